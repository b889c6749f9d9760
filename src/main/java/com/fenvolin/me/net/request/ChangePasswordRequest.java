/*
 * Request body pairing a new password with a verification code and a verify flag. Each value is
 * stored exactly as given, and a getter returns null for any field never set.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class ChangePasswordRequest extends CommonRequestBody {
    /**
     * Kept as passed in; nothing here hashes or checks it.
     */
    private String modifyPassword;
    private String verifyCode;
    private String verifyFlag;


    public String getModifyPassword() {
        return modifyPassword;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setModifyPassword(String modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }
}
