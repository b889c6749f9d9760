package com.fenvolin.common.model

import java.io.Serializable

class LoginInfo : Serializable {
    var loginToken: String? = null
    var loginAccount: LoginAccountEntity? = null
    var userType = 0
    var status = 0
    var thridUserList: List<ThridUserListEntity>? = null
}
