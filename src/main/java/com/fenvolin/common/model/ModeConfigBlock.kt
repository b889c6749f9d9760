package com.fenvolin.common.model

import java.io.Serializable

open class ModeConfigBlock : Serializable {
    var name: String? = null
    var title: String? = null
    var description: String = ""
    var bannerImageUrl: String? = null
    var detailUrl: String? = null
    @get:JvmName("getIsNeedLogin")
    var isNeedLogin = 0
    var updateTime = 0L
    var messageType: String? = null
    var businessType: String? = null
    var lineId: String? = null
    var subwayTag = 0
}
