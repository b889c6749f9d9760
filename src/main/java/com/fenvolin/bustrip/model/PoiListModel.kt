/*
 * Carries a list of points of interest plus a flag, true by default, saying whether they are
 * history entries, with equality and hash over both.
 */
package com.fenvolin.bustrip.model

import com.amap.api.services.core.PoiItem

class PoiListModel(val isHistory: Boolean = true, val data: List<PoiItem>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiListModel) return false

        if (isHistory != other.isHistory) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag contributes 1 or 0, and a null list contributes 0.
        var result = if (isHistory) 1 else 0
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PoiListModel(isHistory=$isHistory, data=$data)"
    }


}
