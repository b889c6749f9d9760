package com.fenvolin.common.model

import java.io.Serializable

class LoginAccountEntity : Serializable {
    var loginAccountId: String? = null
    var loginName: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var gender: String? = null
}
