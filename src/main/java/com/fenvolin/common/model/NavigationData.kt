/*
 * Carries optional, mutable start and destination names and coordinates for a route.
 */
package com.fenvolin.common.model

import com.amap.api.services.core.LatLonPoint

data class NavigationData(
    var startName: String? = null,
    var destName: String? = null,
    var from: LatLonPoint?=null,
    var to: LatLonPoint?=null,
) {
}
