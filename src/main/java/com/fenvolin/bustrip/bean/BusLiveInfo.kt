/*
 * Immutable holder for one live-bus reading; equality, hash and text form all cover the three
 * fields, so two readings with the same values compare equal.
 */
package com.fenvolin.bustrip.bean

class BusLiveInfo(val type: Int, val preTime: String?, val stopsFromStation: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BusLiveInfo) return false
        return type == other.type &&
                preTime == other.preTime &&
                stopsFromStation == other.stopsFromStation
    }

    override fun hashCode(): Int {
        var result = type
        // A null preTime adds 0. For example, type 1, a null preTime and 3 stops give 1, then 31,
        // then 964.
        result = 31 * result + (preTime?.hashCode() ?: 0)
        result = 31 * result + stopsFromStation
        return result
    }

    override fun toString(): String {
        return "BusLiveInfo(type=$type, preTime=$preTime, stopsFromStation=$stopsFromStation)"
    }
}
