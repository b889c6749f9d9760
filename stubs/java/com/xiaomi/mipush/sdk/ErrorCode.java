// Stand-in for Xiaomi MiPush's ErrorCode: the success code.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
