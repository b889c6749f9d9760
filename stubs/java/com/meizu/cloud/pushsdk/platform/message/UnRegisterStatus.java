// Stand-in for Meizu push's UnRegisterStatus (an unregistration status).
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Empty here; Meizu's status objects carry a result code and message.
 */
public class UnRegisterStatus {
}
