/*
 * Renders each nearby station as a card with its title and formatted distance, then appends one
 * inflated child row per line plan into the card's container. Each row takes its line name,
 * destination and stop count from the plan step with index 1, and looks up live arrival data
 * through two maps the caller sets beforehand. lineNameMap turns a matching key into a line id,
 * and lineDetailMap turns that id into stations and buses. Among buses whose order does not exceed
 * the boarding stop, the one with the highest order drives the arrival text. Tapping walk
 * navigation posts a NavigationData on LiveDataBus, and tapping the row opens the line detail
 * route once a line id was found.
 */
package com.fenvolin.bustrip.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.databinding.NearbyStationItemChildLayoutBinding
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.NearbySubwayLinePlanInfo
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.bustrip.utils.DistanceFormatter
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.model.NavigationData
import com.fenvolin.common.utils.ScheduleUtils

/**
 * 附近车站列表
 */

class NearbyStationAdapter(layoutITemId:Int) : BaseQuickAdapter<NearbySubwayLinePlanInfo,BaseViewHolder>(layoutITemId){

    /**
     * Writes the arrival status for the bus nearest the boarding stop. When its order equals
     * take_bus_index, the text depends on whether getArrived returns "1", and the loading image is
     * hidden. Otherwise the text shows the stop gap and the animated GIF is loaded into the
     * loading view when one is given; for example, take_bus_index 7 and bus order 4 give "3站后".
     */
    private fun updateBusArrival(tvFrom: TextView, nearestBus: LineDetailBus, take_bus_index: Int, loadingView: ImageView?) {
        val busInfoOrder: Int = nearestBus.getBusOrder().toInt()
        if (busInfoOrder == take_bus_index) {
            tvFrom.setTextColor(Color.parseColor("#FE6D12"))
            if ("1" == nearestBus.getArrived()) {
                tvFrom.text = "车已到站"
            } else {
                tvFrom.text = "即将到站"
            }
            loadingView?.visibility = View.GONE
        } else {
            val count: String = (take_bus_index - busInfoOrder).toString()
            tvFrom.setTextColor(Color.parseColor("#00B076"))
            val text: String = String.format("%s站后", count)
            tvFrom.text = text
            if (loadingView != null) {
                loadingView.visibility = View.VISIBLE
                Glide.with(context).asGif().load(R.drawable.bustrip_ic_loding).into(loadingView)
            }
        }
    }

    /**
     * Sorts buses by busOrder in descending order, so orders 2, 5, 3 become 5, 3, 2; a null on
     * either side compares as equal.
     */
    private class BusOrderComparator : Comparator<LineDetailBus> {
        override fun compare(o1: LineDetailBus?, o2: LineDetailBus?): Int {
            return if (o1 == null || o2 == null) {
                0
            } else o2.busOrder.toInt() - o1.busOrder.toInt()
        }
    }

    /**
     * Keys are matched by substring against a step's last line name, and the value is a line id;
     * when this is null or no key matches, rows show no arrival data and tapping them does
     * nothing.
     */
    var lineNameMap: Map<String, String>? = null
    /**
     * Line details keyed by the line id taken from lineNameMap; this must be non-empty for a row
     * to get a line id.
     */
    var lineDetailMap: Map<String, LineDetailResponse>? = null

    @SuppressLint("SetTextI18n")
    private fun addChildStep(
        parent_layout: LinearLayout,
        it: LinePlanInfo,
        item: PoiItem
    ) {
        val nearbyStationItemChildLayoutBinding: NearbyStationItemChildLayoutBinding =
            NearbyStationItemChildLayoutBinding.inflate(LayoutInflater.from(parent_layout.context))
        // The step with index 1 supplies the line name, destination, boarding station and
        // direction; if no such step exists, the live lookup below is skipped.
        val busLineInfo: LinePlanInfo.LinePlanStepInfo? =
            it.steps?.firstOrNull { planStepInfo -> planStepInfo.index == 1 }
        val lineAllName: String? =
            busLineInfo?.busStepV2?.busLines?.get(0)?.let { busLine ->
                LinePlanUtil.getBusLineDestination(busLine)
            }
        val line_name = busLineInfo?.stationNames?.firstOrNull() ?: ""
        // Set only when both maps yield a match, and read by the row click listener, which ignores
        // clicks while it is still null.
        var line_id: String? = null

        nearbyStationItemChildLayoutBinding.tvDestination.setText("开往 $lineAllName")
        nearbyStationItemChildLayoutBinding.tvLineName.text =
            line_name
        nearbyStationItemChildLayoutBinding.tvTakeBusStationCount.text = it.transferCount.toString() + "站"
        nearbyStationItemChildLayoutBinding.tvBusStationName.text = busLineInfo?.description.toString()

        val arrivalStationName: String? = busLineInfo?.lineNames?.lastOrNull()

        val takeStationName: String? = busLineInfo?.direction

        // The walk route runs from the boarding step's location to this station's point.
        nearbyStationItemChildLayoutBinding.tvWalkNavigation.setOnClickListener {
            val data = NavigationData()
            data.startName = busLineInfo?.description
            data.destName = item.title
            data.from = busLineInfo?.location
            data.to = item.latLonPoint
            LiveDataBus.getInstance()
                .getLiveData("navigate_to_near_subway_station", NavigationData::class.java)
                .postValue(data)
        }

        // Live data needs the last line name, used to find the line id, and the direction, used to
        // find the boarding stop in the line's station list.
        if (null != arrivalStationName && null != takeStationName) {
            val line = lineNameMap?.entries?.firstOrNull { entry ->
                entry.key.contains(arrivalStationName)
            }
            if (line != null && line.value.isNotEmpty()) {
                lineDetailMap?.let { lineDetailMap ->
                    if(lineDetailMap.isNotEmpty()) {
                        line_id = line.value
                        val lineInfo = lineDetailMap[line.value]
                        lineInfo?.let { lineInfo ->
                            val take_bus_index = lineInfo.stations.firstOrNull { bus ->
                                bus.stationName.contains(takeStationName)
                            }
                            // takeIndex is the boarding stop's order, and buses with a larger
                            // order are dropped as already past it. With takeIndex 6 and buses at
                            // 2, 5 and 8, only 2 and 5 remain, and 5 is chosen after sorting.
                            take_bus_index?.let { take_bus_index ->
                                val takeIndex = take_bus_index.getOrder().toInt()
                                val busesBefore: MutableList<LineDetailBus> = ArrayList<LineDetailBus>()
                                // Copies into a new list so that removing and sorting leave the
                                // response's busInfo unchanged.
                                busesBefore.addAll(lineInfo.busInfo!!)
                                busesBefore.removeAll { bus ->
                                    bus.busOrder.toInt() > takeIndex
                                }
                                busesBefore.sortWith(BusOrderComparator())
                                // After the descending sort, the first element has the highest
                                // order, i.e. the bus closest to the stop.
                                val nearestBus = if (busesBefore.isEmpty()) null else busesBefore[0]
                                if (nearestBus != null) {
                                    updateBusArrival(
                                        nearbyStationItemChildLayoutBinding.tvFromDistance,
                                        nearestBus,
                                        takeIndex,
                                        nearbyStationItemChildLayoutBinding.ivLoading
                                    )
                                } else {
                                    // With no bus before the stop, the loading image is hidden and
                                    // the text comes from ScheduleUtils.getBusStatus, given the
                                    // current time and the line's start and end times.
                                    nearbyStationItemChildLayoutBinding.ivLoading.visibility =
                                        View.GONE
                                    lineInfo.line.let { line ->
                                        nearbyStationItemChildLayoutBinding.tvFromDistance.text =
                                            ScheduleUtils.getBusStatus(
                                                System.currentTimeMillis(),
                                                line.startTime,
                                                line.endTime
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A step with index 5 flagged isBusEnd adds the walking distance to the transfer and the
        // station's snippet; otherwise these views keep their inflated content.
        val busEndStepInfo = it.steps?.firstOrNull { planStepInfo ->
            planStepInfo.index == 5
        }
        busEndStepInfo?.let { intent ->
            if(intent.isBusEnd){
                val walkInfo = intent.walkItem
                nearbyStationItemChildLayoutBinding.tvWalkInfo.text = "步行${
                    walkInfo?.let { walk ->
                        DistanceFormatter.formatDistance(walk.distance)
                    }
                }可换乘"
                nearbyStationItemChildLayoutBinding.tvSubwayLineName.text = item.snippet
            }
        }

        var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT, WRAP_CONTENT
        )
        // The bottom margin of 9 dp separates stacked rows.
        layoutParams.setMargins(0, 0, 0, dp2px(9))
        nearbyStationItemChildLayoutBinding.root.setOnClickListener {
            if (line_id != null) {
                ARouter.getInstance()
                    .build("/linePlan/NewLineDetailActivity")
                    .withString("line_name", line_name)
                    .withString("line_id", line_id)
                    .navigation()
            }
        }
        parent_layout.addView(nearbyStationItemChildLayoutBinding.root, layoutParams)
    }

    override fun convert(holder: BaseViewHolder, item: NearbySubwayLinePlanInfo) {
        val tvSubwayStationName = holder.getView<TextView>(R.id.tv_subway_station_name)
        val tvDistance = holder.getView<TextView>(R.id.tv_distance)
        val ll_child_container = holder.getView<LinearLayout>(R.id.ll_child_container)
        // Holders are reused, so rows appended for an earlier station must be removed before this
        // station's rows are added.
        ll_child_container.removeAllViews()
        tvDistance.text = DistanceFormatter.formatDistance(item.poiItem.distance.toFloat())
        tvSubwayStationName.text = item.poiItem.title

        // Each line plan becomes one child row; a null or empty list leaves only the station
        // header.
        item.linePlanInfos?.let { it ->
            if(it.isNotEmpty()) {
                it.forEach { linePlanInfo ->
                    addChildStep(ll_child_container, linePlanInfo, item.poiItem)
                }
            }
        }
    }
}
