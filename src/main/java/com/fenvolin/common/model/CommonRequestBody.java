package com.fenvolin.common.model;

// Fields common to the app server's request bodies; the login token travels as a header.
public class CommonRequestBody {
    private String appKey;
    private String loginName;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
