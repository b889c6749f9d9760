/*
 * Holds search results of three kinds, lines, stations and points of interest, and can be passed
 * through a Parcel.
 */
package com.fenvolin.bustrip.model

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.net.response.SearchedLine
import com.fenvolin.bustrip.net.response.SearchedStation

class SearchData : Parcelable {
    var searchedLines: List<SearchedLine>? = null
    var searchedStations: List<SearchedStation>? = null
    var poiItems: List<PoiItem>? = null

    constructor()

    /**
     * Only poiItems is read back, so after a parcel round trip searchedLines and searchedStations
     * are null.
     */
    constructor(parcel: Parcel) : this() {
        poiItems = parcel.createTypedArrayList(PoiItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(poiItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    class SearchDataCreator : Parcelable.Creator<SearchData> {
        override fun createFromParcel(parcel: Parcel): SearchData {
            return SearchData(parcel)
        }

        override fun newArray(size: Int): Array<SearchData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes this a static field so Android can find the creator by reflection.
         */
        @JvmField
        val CREATOR = SearchDataCreator()
    }
}
