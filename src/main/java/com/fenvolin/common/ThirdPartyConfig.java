package com.fenvolin.common;

public class ThirdPartyConfig {
    public static final Integer wechatChannelId = 1;
    public static final Integer alipayChannelId = 2;
}
