/*
 * Lets DiffUtil match nearby-station rows by stationId, then decide whether a matched row must be
 * rebound by comparing its stationLines pairwise.
 */
package com.fenvolin.bustrip.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenvolin.bustrip.net.response.NearByStationResponse
import com.fenvolin.bustrip.net.response.StationLineInfo

class NearByStationDiffCallback : DiffUtil.ItemCallback<NearByStationResponse>() {

    override fun areItemsTheSame(oldItem: NearByStationResponse, newItem: NearByStationResponse): Boolean {
        return oldItem.stationId == newItem.stationId
    }

    override fun areContentsTheSame(oldItem: NearByStationResponse, newItem: NearByStationResponse): Boolean {
        val oList = oldItem.stationLines
        val nList = newItem.stationLines
        return areStationLinesEqual(oList, nList)
    }

    private fun areStationLinesEqual(list1: List<StationLineInfo>?, list2: List<StationLineInfo>?): Boolean {
        // Null or empty on either side counts as changed, so a station with no lines is rebound on
        // every diff, even when both lists are empty.
        if (list1.isNullOrEmpty() || list2.isNullOrEmpty()) {
            return false
        }
        if (list1.size != list2.size) {
            return false
        }
        for (i in list1.indices) {
            val bean1 = list1[i]
            val bean2 = list2[i]
            // Compares with equals in list order, so the same lines in a different order also
            // count as changed.
            if (bean1 != bean2) {
                return false
            }
        }
        return true
    }

}
