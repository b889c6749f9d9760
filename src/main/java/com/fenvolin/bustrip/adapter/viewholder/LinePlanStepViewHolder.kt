/*
 * Binds one transit step (a bus or subway ride) of a planned route into a list row: the walk or
 * transfer lead-in, the boarding and alighting stations, the line name and colour, the first and
 * last run times, the list of passed stops, which can be expanded, and an optional live-bus badge.
 * bindData drives everything. It fills the stop rows, reads the first bus line of the step, looks
 * up per-line extras keyed by busLineId, then lets bindStepHeader style the row by step index (1
 * bus, 2 subway). Stop rows are taken from and returned to the shared recycledViews pool. They are
 * only appended during binding, so recycle must empty stopContainer before the holder is bound
 * again.
 */
package com.fenvolin.bustrip.adapter.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.route.Doorway
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.PlanStepAdapter
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.SubwayLine
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.radiusBg
import com.fenvolin.common.extension.ringBg
import java.util.Objects

/**
 * The row holder for a single ride step. Expanded and collapsed state lives in checkedStates,
 * keyed by adapter position, so it survives rebinding. Line-specific data (stop number, real line
 * id, line name, stop id, live bus) comes from extraData, keyed by the step's busLineId.
 */
@SuppressLint("SetTextI18n")
class LinePlanStepViewHolder(itemView: View) :
    PlanStepAdapter.PlanStepViewHolder(itemView) {
    //上车站点
    private val entranceLayout: LinearLayout = itemView.findViewById(R.id.ll_entrance)
    private val entrancePointView: View = itemView.findViewById(R.id.v_entrance_point)

    private val entranceNameView: TextView = itemView.findViewById(R.id.tv_entrance_name)

    //线路
    private val lineView: View = itemView.findViewById(R.id.v_line)
    private val tvTo = itemView.findViewById<TextView>(R.id.tv_to)
    private val departureNameView = itemView.findViewById<TextView>(R.id.tv_depname)

    private val lineInfoLayout=itemView.findViewById<LinearLayout>(R.id.ll_line_info)
    private val lineIconView = itemView.findViewById<ImageView>(R.id.iv_line)
    private val lineContentView = itemView.findViewById<TextView>(R.id.tv_line_content)
    private val bottomBgView = itemView.findViewById<View>(R.id.v_bottom_bg)

    private val lineEndStopView = itemView.findViewById<TextView>(R.id.tv_line_end_stop)
    private val busLiveLayout = itemView.findViewById<LinearLayout>(R.id.ll_bus_live)
    private val ivBusLive = itemView.findViewById<ImageView>(R.id.iv_bus_live)
    private val busLiveView = itemView.findViewById<TextView>(R.id.tv_bus_live)
    /**
     * Tapping this toggles stopContainer. Its text is the stop count and ride time, and its
     * right-hand drawable is the fold or expand arrow.
     */
    val totalStopDescView =
        itemView.findViewById<TextView>(R.id.tv_total_stop_desc) //点击展开/折叠

    private val lineTimeInfoView = itemView.findViewById<TextView>(R.id.tv_line_time_info)

    /**
     * Holds one inflated stop row per passed station. It is filled by fillStations and emptied
     * into the pool by recycle.
     */
    val stopContainer = itemView.findViewById<LinearLayout>(R.id.ll_stop_container)

    private val arrivalNameView =
        itemView.findViewById<TextView>(R.id.tv_arrname) //地铁站/公交站
    private val departureIconView = itemView.findViewById<ImageView>(R.id.iv_dep)

    private val arrivalIconView =
        itemView.findViewById<ImageView>(R.id.iv_arr)

    private val transView: View = itemView.findViewById(R.id.trans_view)
    private val transDescView: TextView = transView.findViewById(R.id.tv_trans_desc)

    override fun bindData(
        item: LinePlanInfo.LinePlanStepInfo?,
        nextItem: LinePlanInfo.LinePlanStepInfo?,
        position: Int,
        type: Int
    ) {
        val walkItem = item?.walkItem
        // The first ride of a trip shows the walk that leads to it, and the boarding block too,
        // only when a walk exists. Later rides always show a transfer description built from this
        // step and the next one.
        if (item?.isBusStart == true) { //展示步行信息
            transView.visibility = if (walkItem != null) View.VISIBLE else View.GONE
            entranceLayout.visibility = if (walkItem != null) View.VISIBLE else View.GONE
            transDescView.text = LinePlanUtil.describeWalk(walkItem)
        } else {
            transView.visibility = View.VISIBLE
            transDescView.text = LinePlanUtil.describeTransfer(item, nextItem)
            entranceLayout.visibility = View.GONE
        }
        entranceNameView.text = sourceCity

        // Restores the saved expansion for this position, so a row that scrolls back into view
        // keeps its open or closed stop list.
        val isChecked = checkedStates?.get(position) ?: false
        val drawable = context.getDrawable(
            if (isChecked) {
                R.drawable.icon_arrow_fold
            } else {
                R.drawable.icon_arrow_expand
            }
        )
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the arrow
        // would have zero size and not show.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        //用setCompoundDrawable方法将右边图标显示出来,分别对应左上右下
        totalStopDescView.setCompoundDrawables(null, null, drawable, null)
        stopContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        // Appends one row per passed station. The non-null assertions here and on the next line
        // require every step bound by this holder to carry a busStep.
        fillStations(stopContainer, item!!)
        val busStep = item.busStep!!
        val busLines = busStep.busLines
        if (busLines != null && busLines.isNotEmpty()) {
            val busLineItem = busLines[0]
            // passStationNum is shown plus one, so a line passing 5 stations reads "乘坐6站", with
            // the ride duration formatted alongside.
            val stationCounts = busLineItem.passStationNum
            val lineTimeInfo = busLineItem.duration.toInt()
            val firstBusTime = busLineItem.firstBusTime
            val lastBusTime = busLineItem.lastBusTime
            totalStopDescView.text =
                String.format(
                    "乘坐%d站(%s)",
                    stationCounts + 1,
                    TimeFormatUtils.formatDuration(lineTimeInfo.toLong())
                )

            // Tints the destination label with the subway line colour. For bus steps,
            // bindStepHeader runs later and replaces this tint with the theme colour, so the order
            // of these two steps decides which colour wins.
            val subwayLine = item.lineName?.let { SubwayLine.finder.fromStepName(it) }
            if (subwayLine != null) {
                tvTo.radiusBg(subwayLine.color, 11)
                // Drawable alpha runs from 0 to 255, so 25 leaves the background about 10% opaque
                // behind the fully coloured text.
                tvTo.background.alpha = 25
                tvTo.setTextColor(Color.parseColor(subwayLine.color))
            }

            lineTimeInfoView.text = String.format(
                "首%s 末%s",
                TimeFormatUtils.formatHourMinute(firstBusTime),
                TimeFormatUtils.formatHourMinute(lastBusTime)
            )
            // Both times are formatted even when one is null, but the row is hidden unless both
            // are present.
            lineTimeInfoView.visibility =
                if (firstBusTime != null && lastBusTime != null) View.VISIBLE else View.GONE
            lineEndStopView.text = LinePlanUtil.getBusLineDestination(busLineItem)
            val busLiveId = busLineItem.busLineId
            // Live data is looked up by busLineId. The badge shows only for bus steps (index 1)
            // that actually have a LineDetailBus entry.
            val liveBusData = getBusLiveData(busLiveId)
            bindArrivalText(liveBusData, busLiveView, getStopNo(busLineItem.busLineId))
            busLiveLayout.visibility =
                if (item.index == 1) {
                    liveBusData?.let { View.VISIBLE } ?: View.GONE
                } else {
                    View.GONE
                }
            // The busLineId tag lets both click handlers below find the line's extras without
            // capturing the item.
            lineInfoLayout.tag = busLineItem.busLineId
            busLiveLayout.tag = busLineItem.busLineId
        } else {
            busLiveLayout.visibility = View.GONE
        }

        bindStepHeader(item)

        // Reads the current state from checkedStates rather than the bound value, so repeated taps
        // alternate correctly. The new state is written back for later rebinds.
        totalStopDescView.setOnClickListener {
            val b = checkedStates?.get(position) ?: false
            val expand = !b
            stopContainer.visibility = if (expand) View.VISIBLE else View.GONE
            checkedStates?.put(position, expand)
            val drawable = context.getDrawable(
                if (expand) {
                    R.drawable.icon_arrow_fold
                } else {
                    R.drawable.icon_arrow_expand
                }
            )
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            //用setCompoundDrawable方法将右边图标显示出来,分别对应左上右下
            totalStopDescView.setCompoundDrawables(null, null, drawable, null)
        }

        // Opens the line detail screen only when extraData maps this line to a non-empty
        // realLineId. The stop id and line name fall back to "" when absent.
        lineInfoLayout.setOnClickListener {
            val tag = it.tag
            if (tag is String) {
                val realLineId = getRealLineId(tag)
                if (realLineId.isEmpty()) {
                    return@setOnClickListener
                }
                ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("station_id", getStopId(tag)).withString("line_name", getLineName(tag)).withString("line_id", getRealLineId(tag)).navigation()
            }
        }
        // Same navigation as the line info block, reached by tapping the live-bus badge.
        busLiveLayout.setOnClickListener {
            val tag = it.tag
            if (tag is String) {
                val realLineId = getRealLineId(tag)
                if (realLineId.isEmpty()) {
                    return@setOnClickListener
                }
                ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("station_id", getStopId(tag)).withString("line_name", getLineName(tag)).withString("line_id", getRealLineId(tag)).navigation()
            }

        }
        (Objects.requireNonNull(ivBusLive).drawable as AnimationDrawable).start()
    }

    /**
     * Stops the animation and moves every stop row back into recycledViews before clearing the
     * container, so the next bind starts from an empty container and can reuse those views.
     */
    override fun recycle() {
        super.recycle()
        val drawable = ivBusLive.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
        val childCount = stopContainer.childCount
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            val childAt = stopContainer.getChildAt(i)
            recycledViews?.offer(childAt)
        }
        stopContainer.removeAllViews()
    }

    /**
     * Returns the stopNo entry of this line's extras as text, or "" when extraData, the id or the
     * entry is missing.
     */
    private fun getStopNo(busLineId: String): String {
        return extraData?.let { data ->
            if (!TextUtils.isEmpty(busLineId)) {
                val map = data[busLineId] as Map<String, Any>?
                map?.let {
                    if (it["stopNo"] != null) {
                        return it["stopNo"].toString()
                    }
                }
            }
            ""
        } ?: ""
    }

    /**
     * Reuses a pooled stop row when one is available. Otherwise it inflates a new one with parent
     * for layout params but without attaching, since fillStations adds the view itself.
     */
    private fun obtainStopView(parent: ViewGroup): View {
        return recycledViews?.poll() ?: LayoutInflater.from(context).inflate(
            R.layout.line_plan_detail_stop_view,
            parent,
            false
        )
    }

    /**
     * Returns the lineName entry from this line's extras, or "" when anything on the lookup path
     * is missing.
     */
    private fun getLineName(busLineId: String): String {
        var lineName = ""
        extraData?.let { data ->
            if (!TextUtils.isEmpty(busLineId)) {
                val map = data[busLineId] as Map<String, Any>?
                map?.let {
                    if (it["lineName"] != null) {
                        lineName = it["lineName"] as String
                    }
                }
            }
        }
        return lineName
    }

    /**
     * Returns the realLineId from this line's extras, or "". The click handlers treat "" as "no
     * detail screen to open".
     */
    private fun getRealLineId(busLineId: String): String {
        var realLineId = ""
        extraData?.let { data ->
            if (!TextUtils.isEmpty(busLineId)) {
                val map = data[busLineId] as Map<String, Any>?
                map?.let {
                    if (it["realLineId"] != null) {
                        realLineId = it["realLineId"] as String
                    }
                }
            }
        }
        return realLineId
    }
    /**
     * Returns the stopId from this line's extras, or "".
     */
    private fun getStopId(busLineId: String): String {
        var stopId = ""
        extraData?.let { data ->
            if (!TextUtils.isEmpty(busLineId)) {
                val map = data[busLineId] as Map<String, Any>?
                map?.let {
                    if (it["stopId"] != null) {
                        stopId = it["stopId"] as String
                    }
                }
            }
        }
        return stopId
    }

    /**
     * Returns the busLiveData entry cast to LineDetailBus, or null when there is none. A null
     * result hides the badge in bindData.
     */
    private fun getBusLiveData(busLineId: String): LineDetailBus? {
        var busData: LineDetailBus? = null

        extraData?.let { data ->
            if (!TextUtils.isEmpty(busLineId)) {
                val map = data[busLineId] as Map<String, Any>?
                if (map != null && map["busLiveData"] != null) {
                    busData = map["busLiveData"] as LineDetailBus
                }
            }
        }
        return busData
    }

    /**
     * Shows how far the live bus is from this stop as the gap between stopNo and busOrder. For
     * example, stopNo "8" and busOrder "5" give 3 and read "3站后". A gap of 0 or less reads "已到站"
     * when arrived is 1, otherwise "即将到站".
     */
    private fun bindArrivalText(bus: LineDetailBus?, view: TextView, stopNo: String?) {
        bus ?: return
        try {
            val busOrderInt: Int = Integer.valueOf(bus.busOrder)
            val diff = stopNo!!.toInt() - busOrderInt
            val arrivalStr = if (TextUtils.equals(bus.arrived.toString(), "1")) {
                "已到站"
            } else {
                "即将到站"
            }
            if (diff < 1) {
                view.text = arrivalStr
            } else {
                val format = String.format("%d站后", diff)
                view.text = String.format(format)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one grey-dot row per station in the first bus line's passStations, in route order.
     * Nothing is added when the step has no lines or no stations.
     */
    private fun fillStations(parent: LinearLayout, item: LinePlanInfo.LinePlanStepInfo) {
        item.busStep?.let { bus ->
            val busLines = bus.busLines
            if (busLines != null && busLines.isNotEmpty()) {
                val routeBusLineItem = busLines[0]
                val stations: MutableList<BusStationItem>? = routeBusLineItem.passStations
                if (stations != null && stations.isNotEmpty()) {
                    LinePlanUtil.isRailTransit(routeBusLineItem)
                    val len = stations.size
                    for (i in 0 until len) {
                        val busStationItem = stations[i]
                        val stopView = obtainStopView(parent)
                        val pvPoint = stopView.findViewById<View>(R.id.v_point)
                        val tvStopName = stopView.findViewById<TextView>(R.id.tv_stop_name)
                        tvStopName.text = busStationItem.busStationName
                        pvPoint.setBackgroundResource(R.drawable.point_gray)
                        parent.addView(stopView)
                    }
                }
            }
        }
    }

    /**
     * Styles the header by step index: 1 uses the theme colour and bus icons, 2 uses the matched
     * subway line's colour and icons, and any other index keeps only the defaults set below.
     */
    private fun bindStepHeader(info: LinePlanInfo.LinePlanStepInfo) {
        var showLineIcon = false
        // The default colour, which a subway step replaces only when a matching SubwayLine with a
        // colour is found.
        var lineColor = context.resources.getColor(R.color.theme)

        //根据不同的类型加载不同的视图

        when (info.index) {

            //公交
            1 -> {
                lineView.setBackgroundColor(context.resources.getColor(R.color.theme))
                departureIconView.setImageResource(R.drawable.icon_bus_dep)
                arrivalIconView.ringBg(Color.WHITE, context.resources.getColor(R.color.theme), dp2px(16), dp2px(2))
                tvTo.radiusBg(context.resources.getColor(R.color.theme), 11)
                tvTo.background.alpha = 25
                tvTo.setTextColor(context.resources.getColor(R.color.theme))
                // direction is shown as the boarding station and description as the alighting
                // station.
                departureNameView.text = String.format("%s 公交站", info.direction)
                arrivalNameView.text = String.format("%s 公交站", info.description)
            }
            //地铁
            2 -> {
                val lineName = info.lineName
                val subwayLine = if (lineName != null) {
                    SubwayLine.finder.fromStepName(lineName)
                } else {
                    null
                }
                if (subwayLine != null) {
                    lineIconView.setImageResource(subwayLine.imgRes)
                }
                showLineIcon = true

                subwayLine?.color?.let { lineColor = Color.parseColor(it) }
                bottomBgView.setBackgroundColor(lineColor)
                if (subwayLine != null) {
                    subwayLine.color?.let {
                        lineView.radiusBg(it, dp2px(10))
                    }
                }

                if (subwayLine != null) {
                    departureIconView.setImageResource(subwayLine.roundImgRes)
                }
                if (subwayLine != null) {
                    subwayLine.color?.let {
                        arrivalIconView.ringBg("#FFFFFF", it, dp2px(16), dp2px(2))
                    }
                }

                // For subway steps, the entrance and exit names are appended in brackets. For
                // example, direction "X" with entrance "A" gives "X 地铁站(A)".
                @SuppressLint("SetTextI18n") val entrance: Doorway? = info.entrance
                val exit: Doorway? = info.exit
                val startStation = StringBuilder()
                val endStation = StringBuilder()
                startStation.append(info.direction).append(" 地铁站")
                endStation.append(info.description).append(" 地铁站")
                if (entrance != null) {
                    startStation.append("(").append(entrance.name).append(")")
                }
                if (exit != null) {
                    endStation.append("(").append(exit.name).append(")")
                }
                departureNameView.text = startStation.toString()
                arrivalNameView.text = endStation.toString()

            }
            else -> {
            }
        }
        bottomBgView.setBackgroundColor(lineColor)
        // The round line icon shows only for subway steps, whether or not a matching SubwayLine
        // was found.
        lineIconView.visibility = if (showLineIcon) View.VISIBLE else View.GONE

        var lineContent = ""
        val bus = info.busStep
        val busLines = bus?.busLines
        if (busLines != null && busLines.isNotEmpty()) {
            val routeBusLineItem: BusLineItem = busLines[0]
            lineContent = routeBusLineItem.busLineName
            // Cuts everything from the first ASCII "(" onward, so "1路(A--B)" shows as "1路". A name
            // without "(" is shown whole.
            if (lineContent.contains("(")) {
                val right = lineContent.indexOf("(")
                lineContent = lineContent.substring(0, right)
            }
        }
        lineContentView.text = lineContent

    }
}
