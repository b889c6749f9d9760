/*
 * Builds and binds a grouped search result list. buildItems flattens a SearchData into typed rows
 * (section headers, result rows and dividers), and convert dispatches on the view type to one
 * binder per result kind. The adapter keeps the last SearchData, the keyword and an expanded flag:
 * setSearchData stores them and renders, expandType swaps in one section with every row, and
 * collapse restores the three-per-section view. Titles are highlighted at bind time, so setKeyword
 * must come before the list update to affect it.
 */
package com.fenvolin.bustrip.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.model.SearchData
import com.fenvolin.bustrip.model.TypedItem
import com.fenvolin.bustrip.net.response.SearchedLine
import com.fenvolin.bustrip.net.response.SearchedStation

class SearchResultAdapter : BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder>(null) {

    /**
     * Values 1 to 3 are section headers, 4 to 6 are result rows and 7 is the divider; init
     * registers each one to a layout, and expandType maps a row type back to its header type.
     */
    companion object {
        const val TYPED_DIVIDER = 7
        const val TYPED_TITLE_POI = 1
        const val TYPED_TITLE_STATION = 2
        const val TYPED_TITLE_LINE = 3
        const val TYPED_ITEM_STATION = 5
        const val TYPED_ITEM_POI = 4
        const val TYPED_ITEM_LINE = 6
    }

    /**
     * Read by highlightKeyword during convert, so a change only reaches rows bound afterwards.
     */
    private var keyword: String? = null
    /**
     * True while a single section is shown in full, or after setSearchData was called with expand
     * true; expandType does nothing while it is set.
     */
    private var expanded = false
    private var searchData: SearchData? = null

    /**
     * The three result row types share one layout but keep distinct view types, so convert can
     * still tell them apart through itemViewType.
     */
    init {
        addItemType(TYPED_TITLE_POI, R.layout.search_result_list_poi_title_item)
        addItemType(TYPED_TITLE_STATION, R.layout.search_result_list_station_title_item)
        addItemType(TYPED_TITLE_LINE, R.layout.search_result_list_line_title_item)
        addItemType(TYPED_ITEM_LINE, R.layout.search_result_list_item)
        addItemType(TYPED_ITEM_POI, R.layout.search_result_list_item)
        addItemType(TYPED_ITEM_STATION, R.layout.search_result_list_item)
        addItemType(TYPED_DIVIDER, R.layout.search_result_divider_item)
    }

    private fun bindPoiItem(holder: BaseViewHolder, itemValue: PoiItem?) {
        val imageView = holder.getView<ImageView>(R.id.iv_type)
        val titleText = holder.getView<TextView>(R.id.tv_title)
        val subTitleText = holder.getView<TextView>(R.id.tv_sub_title)
        val llGoHere = holder.getView<LinearLayout>(R.id.ll_go_here)
        val tvGoDesc = holder.getView<TextView>(R.id.tv_go_desc)
        imageView.setImageResource(R.drawable.icon_search_poi)
        titleText.text = highlightKeyword(itemValue!!.title)
        subTitleText.text = itemValue.snippet
        llGoHere.visibility = View.VISIBLE
        tvGoDesc.text = "到这去"
    }

    private fun bindLineItem(holder: BaseViewHolder, itemValue: SearchedLine?) {
        val imageView = holder.getView<ImageView>(R.id.iv_type)
        val titleText = holder.getView<TextView>(R.id.tv_title)
        val subTitleText = holder.getView<TextView>(R.id.tv_sub_title)
        val llGoHere = holder.getView<LinearLayout>(R.id.ll_go_here)
        val tvGoDesc = holder.getView<TextView>(R.id.tv_go_desc)
        imageView.setImageResource(R.drawable.icon_search_station)
        // Line rows use the station icon, show the start and end stations as the subtitle, and
        // hide the go-here button.
        titleText.text = highlightKeyword(itemValue!!.lineNum)
        subTitleText.text =
            String.format("%s - %s", itemValue.startStation, itemValue.endStation)
        llGoHere.visibility = View.GONE
        tvGoDesc.text = ""
    }

    private fun bindStationItem(holder: BaseViewHolder, itemValue: SearchedStation?) {
        val imageView = holder.getView<ImageView>(R.id.iv_type)
        val titleText = holder.getView<TextView>(R.id.tv_title)
        val subTitleText = holder.getView<TextView>(R.id.tv_sub_title)
        val llGoHere = holder.getView<LinearLayout>(R.id.ll_go_here)
        val tvGoDesc = holder.getView<TextView>(R.id.tv_go_desc)
        imageView.setImageResource(R.drawable.icon_search_station)
        titleText.text = highlightKeyword(itemValue!!.stationName)
        subTitleText.text = "点击查看站点详情"
        llGoHere.visibility = View.VISIBLE
        itemValue.latitude
        itemValue.longitude
        tvGoDesc.text = "到这去"
    }

    override fun convert(holder: BaseViewHolder, item: TypedItem) {
        // Dispatches on the holder's view type, which comes from each TypedItem's itemType;
        // divider rows have nothing to bind.
        when (holder.itemViewType) {
            TYPED_TITLE_POI, TYPED_TITLE_STATION, TYPED_TITLE_LINE -> {
                // Header data is a Boolean set by buildItems or expandType: true shows the more
                // link and false hides it.
                val more = item.data as Boolean
                holder.getView<TextView>(R.id.tv_more).visibility =
                    if (more) View.VISIBLE else View.GONE
            }

            // Result rows cast data to the kind their type implies; the binders then assert
            // non-null, so a row with null data throws.
            TYPED_ITEM_POI -> bindPoiItem(holder, item.data as PoiItem?)
            TYPED_ITEM_STATION -> bindStationItem(holder, item.data as SearchedStation?)
            TYPED_ITEM_LINE -> bindLineItem(holder, item.data as SearchedLine?)
        }
    }

    /**
     * Sections come in the order lines, POIs, stations, each as a header followed by its rows,
     * capped at three rows unless expand is true. For example, 5 lines, 2 POIs and no stations,
     * collapsed, give a divider, the line header, 3 lines, the POI header and 2 POIs: 8 rows. Null
     * data returns an empty list.
     */
    private fun buildItems(data: SearchData?, expand: Boolean): MutableList<TypedItem> {
        val newData = mutableListOf<TypedItem>()
        data ?: return newData
        val poiItems = data.poiItems
        val stations = data.searchedStations
        val lines = data.searchedLines
        val havePoi = !poiItems.isNullOrEmpty()
        val haveLine = !lines.isNullOrEmpty()
        val haveStation = !stations.isNullOrEmpty()

        // A divider comes before the line section whenever another section exists, so it becomes
        // the first row; stations get a divider only when POIs come before them.
        if (haveLine) {
            if (havePoi || haveStation) {
                newData.add(TypedItem(TYPED_DIVIDER))
            }
            val lineTitleType = TypedItem(TYPED_TITLE_LINE)
            // Headers offer more whenever the list is collapsed, even when the section has three
            // rows or fewer.
            lineTitleType.data = !expand
            newData.add(lineTitleType)
            val size = lines!!.size
            for (i in 0 until if (expand) size else Math.min(3, size)) {
                val lineTypedItem = TypedItem(TYPED_ITEM_LINE)
                lineTypedItem.data = lines[i]
                newData.add(lineTypedItem)
            }
        }

        if (havePoi) {
            val poiTypeTitle = TypedItem(TYPED_TITLE_POI)
            poiTypeTitle.data = !expand
            newData.add(poiTypeTitle)
            val size = poiItems!!.size
            for (i in 0 until if (expand) size else Math.min(3, size)) {
                val poiTypedItem = TypedItem(TYPED_ITEM_POI)
                poiTypedItem.data = poiItems[i]
                newData.add(poiTypedItem)
            }
        }

        if (haveStation) {
            if (havePoi) {
                newData.add(TypedItem(TYPED_DIVIDER))
            }
            val stationTypeTitle = TypedItem(TYPED_TITLE_STATION)
            stationTypeTitle.data = !expand
            newData.add(stationTypeTitle)
            val size = stations!!.size
            for (i in 0 until if (expand) size else Math.min(3, size)) {
                val stationTypedItem = TypedItem(TYPED_ITEM_STATION)
                stationTypedItem.data = stations[i]
                newData.add(stationTypedItem)
            }
        }
        return newData
    }

    /**
     * Colours the first case-insensitive match of keyword in the title. For example, title Central
     * Park with keyword park gives index 8 and end 12, so characters 8 to 11 turn common_primary.
     * An empty title yields an empty span, and an empty keyword returns the plain title.
     */
    private fun highlightKeyword(title: String?): CharSequence {
        if (TextUtils.isEmpty(title)) {
            return SpannableString("")
        }
        val spannableString = SpannableString(title)
        if (TextUtils.isEmpty(keyword)) {
            return spannableString
        }
        val indexOfKeyword = title!!.indexOf(keyword!!, 0, true)
        if (indexOfKeyword >= 0) {
            val end = indexOfKeyword + keyword!!.length
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.common_primary)),
                indexOfKeyword,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Accepts only the result row types 4, 5 and 6; header and divider types return without
     * change. It rebuilds the full list from searchData, keeps just that type and puts a header
     * without more in front, so 10 POIs give 11 rows. If that section is empty the list is
     * cleared, and expanded still becomes true.
     */
    fun expandType(type: Int) {
        if (expanded) {
            return
        }
        val oldData = buildItems(searchData, true)
        if (oldData.isEmpty()) {
            return
        }
        if (type != TYPED_ITEM_STATION && type != TYPED_ITEM_LINE && type != TYPED_ITEM_POI) {
            return
        }
        val newData = mutableListOf<TypedItem>()
        for (item in oldData) {
            if (item.itemType == type) {
                newData.add(item)
            }
        }
        if (!newData.isNullOrEmpty()) {
            val headType = when (type) {
                TYPED_ITEM_STATION -> TYPED_TITLE_STATION
                TYPED_ITEM_POI -> TYPED_TITLE_POI
                else -> TYPED_TITLE_LINE
            }
            val header = TypedItem(headType)
            header.data = false
            newData.add(0, header)
        }
        setList(newData)
        expanded = true
    }

    /**
     * Rebuilds the collapsed three-per-section view from the stored searchData; it returns early
     * unless expanded is set.
     */
    fun collapse() {
        if (!expanded) {
            return;
        }
        setList(buildItems(searchData, false))
        expanded = false
    }

    fun getExpanded(): Boolean {
        return expanded
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Replaces the stored data and renders it. With expand true, every section is shown in full
     * with no more links, and expandType is blocked until collapse is called.
     */
    fun setSearchData(data: SearchData?, expand: Boolean) {
        expanded = expand
        searchData = data
        setList(buildItems(data, expand))
    }
}
