package com.fenvolin.common.model

class UniappInfo {
    var appId: String? = null
    var versionCode: String? = null
    var detailUrl: String? = null
}
