/*
 * Request body carrying two password strings, password and modifyPassword, instead of the
 * verification code and flag that ChangePasswordRequest pairs with modifyPassword.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class EnterpriseModifyPwdRequest extends CommonRequestBody {

    private String modifyPassword;
    private String password;

    public String getModifyPassword() {
        return modifyPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setModifyPassword(String modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
