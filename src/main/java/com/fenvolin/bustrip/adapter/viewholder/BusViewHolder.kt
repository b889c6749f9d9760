/*
 * Binds one bus or subway step of a route plan into a list row: the walk or transfer text, the
 * chosen line and its alternatives, stop count, first and last bus times, arrival status and a
 * collapsible list of passed stations. BusViewHolder reads the inherited extraData map, keyed by
 * line id, for live data, plan times and detail ids, and keeps the chosen line in selectedIndex.
 * That index is shared by fillStopViews, bindLineHeader and the line picker. Clicks lead to
 * openLineDetail, the picker (which posts the chosen line id on LiveDataBus) or an external main
 * screen. recycle() hands stop views back to the recycledViews pool, and obtainStopView takes them
 * from it on the next bind.
 */
package com.fenvolin.bustrip.adapter.viewholder

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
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
import com.amap.api.services.route.RouteBusLineItem
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.PlanStepAdapter.PlanStepViewHolder
import com.fenvolin.bustrip.model.LinePlanInfo.LinePlanStepInfo
import com.fenvolin.bustrip.model.SubwayLine
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.BusLineIdRes
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.dialog.createOptionPicker
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.margin
import com.fenvolin.common.extension.radiusBg
import com.fenvolin.common.extension.ringBg
import com.fenvolin.common.extension.subscribeResponse
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.net.XiaomaResponseBody
import com.fenvolin.common.utils.ScheduleUtils

import java.util.Objects

/**
 * 公交步行ViewHolder
 */
class BusViewHolder(itemView: View) : PlanStepViewHolder(itemView) {
    private val entranceLayout: LinearLayout = itemView.findViewById(R.id.ll_entrance)
    private val entrancePoint: View = itemView.findViewById(R.id.v_entrance_point)
    private val entranceName: TextView = itemView.findViewById(R.id.tv_entrance_name)
    private val lineView: View = itemView.findViewById(R.id.v_line)
    private val toView: TextView = itemView.findViewById(R.id.tv_to)
    private val depName: TextView = itemView.findViewById(R.id.tv_depname)
    private val lineInfoLayout: LinearLayout = itemView.findViewById(R.id.ll_line_info)
    private val lineIcon: ImageView = itemView.findViewById(R.id.iv_line)
    private val lineContent: TextView = itemView.findViewById(R.id.tv_line_content)
    private val otherLineContent: TextView = itemView.findViewById(R.id.tv_other_line_content)
    private val endLineInfoLayout: LinearLayout = itemView.findViewById(R.id.ll_end_line_info)
    private val bottomBg: View = itemView.findViewById(R.id.v_bottom_bg)
    private val lineEndStop: TextView = itemView.findViewById(R.id.tv_line_end_stop)
    private val busLiveLayout: LinearLayout = itemView.findViewById(R.id.ll_bus_live)
    private val busLiveIcon: ImageView = itemView.findViewById(R.id.iv_bus_live)
    private val busLiveText: TextView = itemView.findViewById(R.id.tv_bus_live)
    private val totalStopDesc: TextView = itemView.findViewById(R.id.tv_total_stop_desc)
    private val lineTimeInfo: TextView = itemView.findViewById(R.id.tv_line_time_info)
    private val stopContainer: LinearLayout = itemView.findViewById(R.id.ll_stop_container)
    private val arrName: TextView = itemView.findViewById(R.id.tv_arrname)
    private val depIcon: ImageView = itemView.findViewById(R.id.iv_dep)
    private val arrIcon: ImageView = itemView.findViewById(R.id.iv_arr)
    private val transView: View = itemView.findViewById(R.id.trans_view)
    /**
     * transDesc is looked up inside transView rather than itemView, so it is found only if the
     * layout nests it there.
     */
    private val transDesc: TextView = transView.findViewById(R.id.tv_trans_desc)

    /**
     * Index into busStep.busLines of the line shown in this row; bindData resets it on every bind
     * and the picker changes it.
     */
    var selectedIndex = 0

    /**
     * extraData maps a line id to a map of per-line values. This getter and the ones below each
     * return a default (null or "") when extraData, the line id or the needed entry is missing.
     */
    private fun getBusLiveData(lineId: String): LineDetailBus? {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["busLiveData"]) stringStringMap["busLiveData"] as LineDetailBus? else null
        }
        return null
    }

    private fun getLineName(lineId: String): String {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["lineName"]) {
                stringStringMap["lineName"] as String
            } else {
                ""
            }
        }
        return ""
    }

    private fun getRealLineId(lineId: String): String {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["realLineId"]) {
                stringStringMap["realLineId"] as String
            } else {
                ""
            }
        }
        return ""
    }

    private fun getStopId(lineId: String): String {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["stopId"]) {
                stringStringMap["stopId"] as String
            } else {
                ""
            }
        }
        return ""
    }

    /**
     * Uses toString() instead of a cast, so a stopNo stored as a number or as a string both come
     * back as text.
     */
    private fun getStopNo(lineId: String): String {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            if (null != stringStringMap && null != stringStringMap["stopNo"]) {
                return stringStringMap["stopNo"].toString()
            }
        }
        return ""
    }

    private fun getStartTime(lineId: String): String? {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["stopId"]) {
                stringStringMap["startTime"] as String?
            } else {
                ""
            }
        }
        return ""
    }

    private fun getEndTime(lineId: String): String? {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringStringMap = extraData!![lineId]
            return if (null != stringStringMap && null != stringStringMap["stopId"]) {
                stringStringMap["endTime"] as String?
            } else {
                ""
            }
        }
        return ""
    }

    /**
     * Matches on the short name, so "12路(A--B)" matches the value "12路". It returns the first
     * matching position, or 0 when nothing matches or the list is empty.
     */
    private fun findLineIndex(value: String, items: List<RouteBusLineItem>?): Int {
        if (items == null || items.isEmpty()) {
            return 0
        }
        for (item in items) {
            if (value == getShortLineName(item)) {
                return items.indexOf(item)
            }
        }
        return 0
    }

    /**
     * Lines whose short name is empty are skipped, so a position in this list need not be the same
     * position in items.
     */
    private fun getLineNames(items: List<RouteBusLineItem>?): List<String> {
        val result = arrayListOf<String>()
        if (items == null || items.isEmpty()) {
            return result
        }
        for (item in items) {
            val name = getShortLineName(item)
            if (!TextUtils.isEmpty(name)) {
                result.add(name)
            }
        }
        return result
    }

    /**
     * Cuts the name at the first "(", for example "12路(A--B)" becomes "12路"; a name without "(" is
     * returned whole.
     */
    private fun getShortLineName(item: RouteBusLineItem): String {
        var name: String = item.busLineName
        if (name.contains("(")) {
            name = name.substring(0, name.indexOf("("))
        }
        return name
    }

    /**
     * The stored value is cast unchecked to List<PlanTime>; the element type is not verified here.
     */
    private fun getPlanTimes(lineId: String): List<PlanTime>? {
        if (null != extraData && !TextUtils.isEmpty(lineId)) {
            val stringListMap = extraData!![lineId]
            return if (null != stringListMap && null != stringListMap["planTime"]) {
                stringListMap["planTime"] as List<PlanTime>?
            } else {
                null
            }
        }
        return null
    }

    /**
     * Falls back to 0 when the id is empty, the list is empty or no busLineId matches, so the
     * first line is shown by default.
     */
    private fun findIndexById(items: List<RouteBusLineItem>?, value: String?): Int {
        if (TextUtils.isEmpty(value) || items == null || items.isEmpty()) {
            return 0
        }
        val size = items.size
        for (index in 0 until size) {
            if (value == items[index].busLineId) {
                return index
            }
        }
        return 0
    }

    /**
     * Fills every view of the row for one step. The selectedIndex argument is stored first and
     * then may be replaced by the line matching label, before the line-dependent views are bound.
     */
    override fun bindData(data: LinePlanStepInfo?, nextData: LinePlanStepInfo?, position: Int, selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        val walkItem = data?.walkItem
        // On the first bus step the walk-in text and the entrance block are shown only when there
        // is a walk item; on later steps the transfer between this step and nextData is described
        // instead.
        if (data?.isBusStart == true) {
            transView.visibility = if (walkItem != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            entranceLayout.visibility = if (walkItem != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            transDesc.text = LinePlanUtil.describeWalk(walkItem)
        } else {
            transView.visibility = View.VISIBLE
            val desc = LinePlanUtil.describeTransfer(data, nextData)
            transDesc.text = desc
            entranceLayout.visibility = View.GONE
        }
        entranceName.text = sourceCity
        // Expanded state is kept per position in checkedStates, so a rebound row keeps its open or
        // closed stop list; missing entries count as collapsed.
        val expand = checkedStates?.get(position) ?: false
        val expandDraw = context.getDrawable(if (expand) R.drawable.icon_arrow_fold else R.drawable.icon_arrow_expand)
        expandDraw?.setBounds(0, 0, expandDraw.intrinsicWidth, expandDraw.intrinsicHeight)
        totalStopDesc.setCompoundDrawables(null, null, expandDraw, null)
        stopContainer.visibility = if (expand) View.VISIBLE else View.GONE
        // data is asserted non-null here, and busStep on the next line, so a step without bus data
        // throws.
        fillStopViews(stopContainer, data!!)
        val busStep = data.busStep!!
        val items = busStep.busLines
        if (null == items || items.isEmpty()) {
            busLiveLayout.visibility = View.GONE
        } else {
            // Replaces the selectedIndex passed in with the index of the line whose id equals the
            // holder label. It falls back to 0 when the tag is empty or matches no line.
            this.selectedIndex = findIndexById(items, this.label)
            val item = items[this.selectedIndex]
            val passStationNum = item.passStationNum
            val duration = item.duration.toInt()
            val firstBusTime = item.firstBusTime
            val lastBusTime = item.lastBusTime

            // Shows ride stops as passStationNum + 1 with the formatted duration, for example 3
            // passed stations gives "乘坐4站(...)".
            totalStopDesc.text = String.format(
                "乘坐%d站(%s)",
                (passStationNum + 1),
                TimeFormatUtils.formatDuration(duration.toLong())
            )

            // Line colours are applied only when lineName is present and SubwayLine.finder finds
            // an entry for it.
            val line = data.lineName?.let { SubwayLine.finder.fromStepName(it) }
            if (line != null) {
                toView.radiusBg(line.color, 11)
                // 0.1 × 255 = 25.5, which toInt truncates to 25, giving the line-coloured chip
                // about 10% opacity.
                toView.background.alpha = 0.1f.times(255).toInt()
                toView.setTextColor(Color.parseColor(line.color))
            }

            lineTimeInfo.text = String.format(
                "首%s 末%s",
                TimeFormatUtils.formatHourMinute(firstBusTime),
                TimeFormatUtils.formatHourMinute(lastBusTime)
            )
            // The text is always formatted but is hidden unless both the first and last bus times
            // are present.
            lineTimeInfo.visibility =
                if (firstBusTime != null && lastBusTime != null) View.VISIBLE else View.GONE
            lineEndStop.text = LinePlanUtil.getBusLineDestination(item)
            val liveData = getBusLiveData(item.busLineId)
            val startTime = getStartTime(item.busLineId)
            val endTime = getEndTime(item.busLineId)
            val planTimes = getPlanTimes(item.busLineId)
            bindArrivalStatus(liveData, busLiveText, getStopNo(item.busLineId), startTime, endTime, busLiveIcon, planTimes)
            // The arrival row is shown only for steps with index 1, which bindLineHeader treats as
            // the bus case.
            busLiveLayout.visibility = if (data.index == 1) View.VISIBLE else View.GONE
            // The line id is stored as the view tag so the click handlers can look up its extra
            // data later.
            lineInfoLayout.tag = item.busLineId
            busLiveLayout.tag = item.busLineId
            // 无实时数据和计划时刻时，点击返回主页
            if (null == liveData && (null == planTimes || planTimes.isEmpty())
            ) {
                // With neither live data nor planned times, the tag "back" makes the arrival row
                // open the external main screen instead of line details.
                busLiveLayout.tag = "back"
            }
        }
        bindLineHeader(data)

        otherLineContent.setOnClickListener {
            val items = data.busStep?.busLines
            if (null != items && items.size > 0) {
                showBusPicker(items)
            }
        }

        // Toggles the stop list and saves the new state in checkedStates, so a later bind of this
        // position shows the same state.
        totalStopDesc.setOnClickListener {
            val status = checkedStates?.get(position) ?: false
            val targetStatus = !status
            stopContainer.visibility = if (targetStatus) View.VISIBLE else View.GONE
            checkedStates?.put(position, targetStatus)
            val drawable = context.getDrawable(if (targetStatus) R.drawable.icon_arrow_fold else R.drawable.icon_arrow_expand)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            totalStopDesc.setCompoundDrawables(null, null, drawable, null)
        }
        lineInfoLayout.setOnClickListener {view ->
            openLineDetail(view)
        }
        busLiveLayout.setOnClickListener {view ->
            if (view.tag == "back") {
                launchHefeiBusMain()
            } else {
                openLineDetail(view)
            }
        }
        // The cast throws if busLiveIcon does not hold an AnimationDrawable; recycle() stops this
        // animation.
        val busRunningDrawable = Objects.requireNonNull(busLiveIcon).drawable as AnimationDrawable
        busRunningDrawable.start()
    }

    private fun openLineDetail(view: View) {
        // A tag that is not a String (including null) ends the click without any action.
        val lineId = view.tag as? String ?: return
        // If a realLineId is already cached in extraData, detail opens at once; otherwise it is
        // fetched over the network first.
        if (!TextUtils.isEmpty(getRealLineId(lineId))) {
            ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                .withString("station_id", getStopId(lineId))
                .withString("line_name", getLineName(lineId))
                .withString("line_id", getRealLineId(lineId))
                .navigation()
            return
        }
        jumpToLineDetail(lineId)
    }

    // 优先复用回收的站点视图
    private fun obtainStopView(parent: ViewGroup): View {
        // recycledViews is the pool that recycle() fills; a new view is inflated only when the
        // pool is empty or absent.
        var stopView = recycledViews?.poll()
        if (stopView == null) {
            // attachToRoot is false because fillStopViews adds the view to the container itself.
            stopView = LayoutInflater.from(context).inflate(R.layout.line_plan_detail_stop_view, parent, false)
        }
        return stopView!!
    }

    private fun fillStopViews(stopContainer: LinearLayout, data: LinePlanStepInfo) {
        val items = data.busStep?.busLines
        if (items == null || items.isEmpty()) {
            return
        }
        // Old children are removed and the pool is emptied, so leftover views are not reused after
        // this point.
        if (stopContainer.childCount != 0) {
            stopContainer.removeAllViews()
            recycledViews?.clear()
        }
        // Stops are taken from the line at the current selectedIndex, the value set at the start
        // of bindData.
        val busLineItem = items[selectedIndex]
        val stationItems = busLineItem.passStations ?: return
        if (stationItems.isEmpty()) {
            return
        }
        LinePlanUtil.isRailTransit(busLineItem)
        val stationSize = stationItems.size
        for (i in 0 until stationSize) {
            val item = stationItems[i]
            val stopView = obtainStopView(stopContainer)
            val point = stopView.findViewById<View>(R.id.v_point)
            val stopName = stopView.findViewById<TextView>(R.id.tv_stop_name)
            stopName.text = item.busStationName
            // Every stop gets the same gray point; no stop is highlighted.
            point.setBackgroundResource(R.drawable.point_gray)
            stopContainer.addView(stopView)
        }
    }

    /**
     * Read-only access to the stop count label and the stop container for code outside this
     * holder.
     */
    val totalStationDesc: TextView
        get() = totalStopDesc
    val stationContainer: LinearLayout
        get() = stopContainer

    private fun jumpToLineDetail(lineId: String) {
        // Asynchronous lookup of the real line id. Navigation happens in the callback and only
        // when the result is non-empty; otherwise the click has no visible effect.
        BusTripServiceImpl.getInstance().getBusLineId(lineId)
            .compose(NetworkScheduler.compose<XiaomaResponseBody<BusLineIdRes>>())
            ?.subscribeResponse {
                val realLineId = it?.realLineId ?: ""
                if (!TextUtils.isEmpty(realLineId)) {
                    ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                        .withString("station_id", getStopId(lineId))
                        .withString("line_name", getLineName(lineId))
                        .withString("line_id", realLineId)
                        .navigation()
                }
            }
    }

    /**
     * Styles the header by step type: index 1 uses the theme colour and bus-stop labels, index 2
     * uses the matched subway line's colour and icons, and any other index keeps the theme colour
     * with no line icon.
     */
    private fun bindLineHeader(data: LinePlanStepInfo) {
        var index = data.index
        var color = context.resources.getColor(R.color.theme)
        var showLine = false
        when (index) {
            1 -> {
                lineView.setBackgroundColor(context.resources.getColor(R.color.theme))
                depIcon.setImageResource(R.drawable.icon_bus_dep)
                arrIcon.ringBg(
                    Color.WHITE,
                    context.resources.getColor(R.color.theme),
                    dp2px(16),
                    dp2px(2)
                )
                toView.radiusBg(context.resources.getColor(R.color.theme), 11)
                toView.background.alpha = 0.1f.times(255).toInt()
                toView.setTextColor(context.resources.getColor(R.color.theme))
                depName.text = String.format("%s 公交站", data.direction)
                arrName.text = String.format("%s 公交站", data.description)
            }
            2 -> {
                showLine = true
                // lineName and the SubwayLine match are both asserted non-null in this branch, so
                // a subway step with no name or an unknown name throws.
                val subwayLine = SubwayLine.finder.fromStepName(data.lineName!!)
                if (null != subwayLine) {
                    lineIcon.setImageResource(subwayLine.imgRes)
                }
                color = Color.parseColor(subwayLine!!.color)
                bottomBg.setBackgroundColor(color)
                lineView.radiusBg(subwayLine.color, dp2px(10))
                depIcon.setImageResource(subwayLine.roundImgRes)
                arrIcon.ringBg(
                    "#FFFFFF",
                    subwayLine.color,
                    dp2px(16),
                    dp2px(2)
                )
                val entrance = data.entrance
                val exit = data.exit
                val start = StringBuilder()
                val end = StringBuilder()
                // Builds labels such as "A 地铁站(B)" when direction is A and the entrance name is B;
                // the bracket part is left off when there is no entrance or exit.
                start.append(data.direction).append(" 地铁站")
                end.append(data.description).append(" 地铁站")
                if (null != entrance) {
                    start.append("(").append(entrance.name).append(")")
                }
                if (null != exit) {
                    end.append("(").append(exit.name).append(")")
                }
                depName.text = start.toString()
                arrName.text = end.toString()
            }
        }
        // Applied after the when block so the bus case and unmatched indexes also get the default
        // theme colour.
        bottomBg.setBackgroundColor(color)
        lineIcon.visibility = if (showLine) View.VISIBLE else View.GONE
        val busLines = data.busStep?.busLines
        var line = ""
        if (null != busLines && busLines.isNotEmpty()) {
            val size = busLines.size
            // With a single line, the header stays in one row with no alternative text and no top
            // margin.
            if (size == 1) {
                lineInfoLayout.orientation = LinearLayout.HORIZONTAL
                endLineInfoLayout.margin(0, 0, 0, 0)
                otherLineContent.visibility = View.GONE
            } else {
                // Shows as the alternative whichever of the first two lines is not selected:
                // busLines[1] when index 0 is chosen, otherwise busLines[0].
                val other: String? = if (selectedIndex == 0) {
                    getShortLineName(busLines[1])
                } else {
                    getShortLineName(busLines[0])
                }
                if (TextUtils.isEmpty(other)) {
                    lineInfoLayout.orientation = LinearLayout.HORIZONTAL
                    endLineInfoLayout.margin(0, 0, 0, 0)
                    otherLineContent.visibility = View.GONE
                } else {
                    lineInfoLayout.orientation = LinearLayout.VERTICAL
                    otherLineContent.visibility = View.VISIBLE
                    endLineInfoLayout.margin(0, 30, 0, 0)
                    otherLineContent.text =
                        "或 " + other + if (size > 2) "等" else ""
                }
            }
            // Trims the selected line's name at "(", the same way getShortLineName does.
            val item = busLines[selectedIndex]
            line = item.busLineName
            if (line.contains("(")) {
                line = line.substring(0, line.indexOf("("))
            }
        }
        lineContent.text = line
    }


    @SuppressLint("SetTextI18n")
    private fun bindArrivalStatus(
        busLiveData: LineDetailBus?,
        busLiveText: TextView,
        stopNo: String?,
        startTime: String?,
        endTime: String?,
        busLiveIcon: ImageView,
        planTimes: List<PlanTime>?
    ) {
        // Order of sources: live bus data first, then the first planned departure, then a status
        // computed from the start and end times, and otherwise a prompt to check on the home page.
        if (null == busLiveData) {
            if (planTimes.isNullOrEmpty()) {
                if (startTime != null && endTime != null) {
                    val desc = ScheduleUtils.getLineStatus(System.currentTimeMillis(), startTime, endTime)
                    busLiveText.text = desc
                } else {
                    busLiveText.text = "点击首页查询线路详情"
                }
            } else {
                // Only the first plan entry is shown, as "预计<time>发车".
                val planItem = planTimes.first()
                busLiveText.text = "预计" + planItem.planStartTime + "发车"
            }
        } else {
            // busOrder and stopNo are parsed as integers, so text that is not numeric throws
            // NumberFormatException here.
            val busOrder = Integer.parseInt(busLiveData.busOrder)
            val index = Integer.parseInt(stopNo!!)
            if (busOrder != index) {
                // The count of stops left is stopNo minus busOrder, for example stop 7 and bus at
                // 4 gives "3"; with preTime 5 the text becomes "约5分钟·3站".
                val lineStatus = (index - busOrder).toString()
                busLiveText.setTextColor(Color.parseColor("#00B076"))
                // A preTime of 0 means no time estimate is shown, only the stop count.
                if (busLiveData.preTime != 0) {
                    busLiveText.text = String.format("约%d分钟·%s站", busLiveData.preTime, lineStatus)
                } else {
                    busLiveText.text = String.format("%s站", lineStatus)
                }
                busLiveIcon.visibility = View.VISIBLE
            } else {
                busLiveText.setTextColor(Color.parseColor("#FE6D12"))
                // When the bus is at this stop, an arrived value of "1" shows "车已到站"; any other
                // value shows "即将到站".
                if (busLiveData.arrived == "1") {
                    busLiveText.text = "车已到站"
                } else {
                    busLiveText.text = "即将到站"
                }
                busLiveIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Stops the icon animation and moves each stop view into the shared pool before removing them,
     * so the next bind can reuse them instead of inflating new ones.
     */
    override fun recycle() {
        super.recycle()
        val drawable = busLiveIcon.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
        val stopCount = stopContainer.childCount
        if (stopCount == 0) {
            return
        }
        for (i in 0 until stopCount) {
            val stopView = stopContainer.getChildAt(i)
            recycledViews?.offer(stopView)
        }
        stopContainer.removeAllViews()
    }

    private fun showBusPicker(items: List<RouteBusLineItem>?) {
        // Without a top activity the picker is not shown.
        val topActivity = BaseApp.getBaseApp()?.topActivity ?: return
        val lineNames = getLineNames(items)
        val pickerView = createOptionPicker(topActivity, lineNames, null, null, OnOptionsSelectListener { options1, option2, options3, v ->
            val index = findLineIndex(lineNames[options1], items)
            // Posts on LINE_PLAN_DETAIL_CHANGE_BUS only when the choice changes; the row is not
            // rebound here, only selectedIndex is updated and the new busLineId is sent.
            if (selectedIndex != index) {
                selectedIndex = index
                val item = items?.get(selectedIndex)
                LiveDataBus.getInstance().getLiveData("LINE_PLAN_DETAIL_CHANGE_BUS", String::class.java).postValue(
                    item?.busLineId ?: ""
                )
            }
        }, null)
        pickerView.show()
    }

    private fun launchHefeiBusMain() {
        val launchIntent = Intent()
        // Uses an explicit component in a separate application package, then finishes the current
        // top activity, so this screen is left after the launch.
        launchIntent.component = ComponentName("com.fenvolin.hefeibus", "com.fenvolin.hefeibus.activity.MainActivity")
        BaseApp.getBaseApp().topActivity.startActivity(launchIntent)
        BaseApp.getBaseApp().topActivity.finish()
    }
}
