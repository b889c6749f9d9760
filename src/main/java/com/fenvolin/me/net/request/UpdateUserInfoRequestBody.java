/*
 * Request body extending CommonRequestBody with avatar, nickname and gender, all strings. Each has
 * a setter only, and any field not set stays null.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class UpdateUserInfoRequestBody extends CommonRequestBody {
    private String avatar;
    private String nickName;
    private String gender;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
