/*
 * Request body that adds only a settable password to CommonRequestBody's fields.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class EnterpriseLoginRequest extends CommonRequestBody {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
