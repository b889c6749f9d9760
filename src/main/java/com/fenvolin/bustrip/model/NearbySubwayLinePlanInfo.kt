/*
 * Groups the route plans found for one point of interest, keyed by its id, with value-based
 * equality, hashing and text over all three fields.
 */
package com.fenvolin.bustrip.model

import com.amap.api.services.core.PoiItem

class NearbySubwayLinePlanInfo(
    val poiId: String,
    val poiItem: PoiItem,
    var linePlanInfos: List<LinePlanInfo>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NearbySubwayLinePlanInfo) return false

        if (poiId != other.poiId) return false
        if (poiItem != other.poiItem) return false
        if (linePlanInfos != other.linePlanInfos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = poiId.hashCode()
        result = 31 * result + poiItem.hashCode()
        // A null plan list hashes to 0, so a holder with no plans yet still hashes without error.
        result = 31 * result + linePlanInfos.hashCode()
        return result
    }

    override fun toString(): String {
        return "NearbySubwayLinePlanInfo(poiId=$poiId, poiItem=$poiItem, linePlanInfo=$linePlanInfos)"
    }
}
