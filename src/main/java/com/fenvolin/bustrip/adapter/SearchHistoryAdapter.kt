/*
 * Shows saved search history rows, choosing the icon, the texts and the go-here button from the
 * history entry's numeric type. Inside each handled type, every view the row uses is set, so a
 * recycled holder does not keep the previous row's icon, text or button state.
 */
package com.fenvolin.bustrip.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.model.SearchHistoryItem

class SearchHistoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<SearchHistoryItem?, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: SearchHistoryItem?) {
        val imageView = holder.getView<ImageView>(R.id.iv_type)
        val titleText = holder.getView<TextView>(R.id.tv_title)
        val subTitleText = holder.getView<TextView>(R.id.tv_sub_title)
        val llGoHere = holder.getView<LinearLayout>(R.id.ll_go_here)
        val tvGoDesc = holder.getView<TextView>(R.id.tv_go_desc)
        // When the item, its searchHistory or the type is null, or the type is not 1, 2 or 3, no
        // branch runs and the recycled views keep whatever the last bind left in them.
        val history = item?.searchHistory
        when (history?.type) {
            1 -> {
                imageView.setImageResource(R.drawable.icon_search_line)
                llGoHere.visibility = View.GONE
                titleText.text = history.title
                subTitleText.text = history.desc
                tvGoDesc.text = ""
            }

            // Type 2 ignores desc and shows a fixed prompt to open the station's details, with the
            // go-here button visible; types 2 and 3 show the button and type 1 hides it.
            2 -> {
                imageView.setImageResource(R.drawable.icon_search_station)
                llGoHere.visibility = View.VISIBLE
                titleText.text = history.title
                subTitleText.text = "点击查看站点详情"
                tvGoDesc.text = "到这去"
            }

            3 -> {
                imageView.setImageResource(R.drawable.icon_search_poi)
                llGoHere.visibility = View.VISIBLE
                titleText.text = history.title
                subTitleText.text = history.desc
                tvGoDesc.text = "到这去"
            }
        }
    }
}
