/*
 * Request body that adds only a verifyFlag string to the inherited fields; it stays null until
 * setVerifyFlag is called.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class GetVerificationCodeRequestBody extends CommonRequestBody {
    private String verifyFlag;

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }
}
