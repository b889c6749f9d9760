package com.fenvolin.common;

public final class BuildConfig {
    public static final String alipayPid = "YOUR_ALIPAY_PID";
    public static final String alipayAppId = "YOUR_ALIPAY_APP_ID";
}
