// Stand-in for Meizu push's SubTagsStatus (a tag subscription status).
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Empty here; Meizu's status objects carry a result code and message.
 */
public class SubTagsStatus {
}
