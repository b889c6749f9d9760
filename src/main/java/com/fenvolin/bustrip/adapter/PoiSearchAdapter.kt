/*
 * Binds AMap POI results into data-binding list rows. Each row gets the item, a flag and a
 * formatted straight-line distance from the last known location. Callers replace the whole list
 * through setItems, which stores the flag before setList so every rebound row sees the new value.
 */
package com.fenvolin.bustrip.adapter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.fenvolin.bustrip.BR
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.databinding.SearchPoiItemBinding
import com.fenvolin.bustrip.utils.DistanceFormatter
import com.fenvolin.common.manager.LocationManager

class PoiSearchAdapter : BaseQuickAdapter<PoiItem, BaseDataBindingHolder<SearchPoiItemBinding>>(
    R.layout.search_poi_item
) {

    /**
     * Read by convert for every row, so it applies to the whole list rather than to single items;
     * it is bound to the layout variable isHistory.
     */
    private var showDistance = false

    val isHistoryEmpty: Boolean
        get() = data.isEmpty()

    override fun convert(holder: BaseDataBindingHolder<SearchPoiItemBinding>, item: PoiItem) {
        holder.dataBinding?.setVariable(BR.item, item);
        holder.dataBinding?.setVariable(BR.isHistory, showDistance);

        val latLng = LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude)
        // The device position is read again on each bind, so distances follow LocationManager's
        // latest fix whenever rows are redrawn; calculateLineDistance returns metres.
        val currentLatLng =
            LatLng(LocationManager.getLastLatitude(), LocationManager.getLastLongitude())
        val betweenDistance = AMapUtils.calculateLineDistance(currentLatLng, latLng)
        holder.dataBinding?.setVariable(BR.distance, DistanceFormatter.formatDistance(betweenDistance))
    }

    fun setItems(showDistance: Boolean, poiItems: Collection<PoiItem>?) {
        this.showDistance = showDistance
        setList(poiItems)
    }
}
