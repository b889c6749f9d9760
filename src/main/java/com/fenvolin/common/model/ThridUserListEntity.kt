package com.fenvolin.common.model

import java.io.Serializable

class ThridUserListEntity : Serializable {
    var userId: String? = null
    var channelId = 0
}
