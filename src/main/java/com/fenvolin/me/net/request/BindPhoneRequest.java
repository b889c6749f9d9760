/*
 * Request body carrying five fields on top of CommonRequestBody: channel, client type, user id,
 * verification code and a verify flag. It only has plain getters and setters, so any field never
 * set reads back as null.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class BindPhoneRequest extends CommonRequestBody {
    /**
     * Unlike the string channelType in the other request bodies here, this one is an Integer, and
     * it stays null until set.
     */
    private Integer channelType; //绑定渠道
    private String clientType; //设备类型
    private String userId;
    private String verifyCode; //验证码
    private String verifyFlag;

    public Integer getChannelType() {
        return channelType;
    }

    public String getClientType() {
        return clientType;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }
}
