/*
 * Request body extending CommonRequestBody with a password, a verification code and an invite
 * code. Each field has a setter and no getter.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class LoginRequest extends CommonRequestBody {
    private String password;
    private String verifyCode;
    private String inviteCode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
