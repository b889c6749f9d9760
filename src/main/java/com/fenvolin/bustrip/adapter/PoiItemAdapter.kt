/*
 * Binds each point-of-interest search result from the map services library to a row, putting its
 * title and its snippet into the row's two text views.
 */
package com.fenvolin.bustrip.adapter

import android.widget.TextView

import com.amap.api.services.core.PoiItemV2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R

class PoiItemAdapter(layoutId: Int) : BaseQuickAdapter<PoiItemV2, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: PoiItemV2) {
        val tvPoiName = holder.getView<TextView>(R.id.tv_poi_name)
        val tvPoiDetail = holder.getView<TextView>(R.id.tv_poi_detail)
        tvPoiName.text = item.title
        tvPoiDetail.text = item.snippet
    }
}
