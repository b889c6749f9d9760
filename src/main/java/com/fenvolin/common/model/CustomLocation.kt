package com.fenvolin.common.model

import java.io.Serializable

class CustomLocation : Serializable {
    var province: String? = null
    var city: String? = null
    var cityCode: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var district: String? = null
    var adCode: String? = null
    var address: String? = null
    var aoiName: String? = null
    var poiName: String? = null
}
