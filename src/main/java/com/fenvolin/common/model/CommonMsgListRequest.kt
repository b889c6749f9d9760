package com.fenvolin.common.model

class CommonMsgListRequest : CommonRequestBody() {
    var limit = 0
    var page = 0
    var code: String? = null
    var lineId: String? = null
}
