/*
 * Renders route-plan results as RecyclerView rows, each showing total duration, walking distance,
 * a boarding description, a row of step chips and, for some routes, a live bus status line.
 * convert fills a row and hands the steps to bindStepViews, which takes chip views from a pool
 * that onViewRecycled refills from rows scrolled away. Live status needs lineIdMap and
 * lineDetailMap to be set through the update methods before rows bind. The lookup goes from line
 * name to line code, to detail response, to the best-matching station, to the nearest bus. Rows
 * that fall back to the detail link record their position until clearLiveStatusPositions is
 * called.
 */
package com.fenvolin.bustrip.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.google.android.flexbox.FlexboxLayout
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.databinding.LinePlanResultListItemBinding
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.SubwayLine
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.common.extension.dp2px
import com.fenvolin.bustrip.utils.DistanceFormatter
import com.fenvolin.common.extension.removeParenthesesContent
import com.fenvolin.common.extension.similarityValue
import com.fenvolin.common.utils.ScheduleUtils
import com.fenvolin.common.widget.roundcorner.RCRelativeLayout
import java.util.LinkedList
import java.util.Queue

class LinePlanResultAdapter : BaseQuickAdapter<LinePlanInfo, BaseDataBindingHolder<LinePlanResultListItemBinding>>(R.layout.line_plan_result_list_item) {

    /**
     * Detail responses keyed by line code; a missing key or a null value makes the row show the
     * detail link instead of live data.
     */
    var lineDetailMap: Map<String, LineDetailResponse?>? = null
    /**
     * Keys are matched against a line name by substring. The first entry whose key contains the
     * name wins, so the map's iteration order decides the result when several keys match.
     */
    var lineIdMap: Map<String, String>? = null

    /**
     * Chip views shared by all rows: onViewRecycled fills it, obtainStepView drains it, and
     * detaching from the RecyclerView empties it.
     */
    private val recycledStepViews: Queue<View> = LinkedList<View>()
    /**
     * Bind never removes entries, so binding the same row twice adds its position twice until
     * clearLiveStatusPositions runs.
     */
    private val liveStatusPositions = mutableListOf<Int>()

    /**
     * Pooled views were detached by onViewRecycled's removeAllViews, which matters because a view
     * can have only one parent. Fresh views are inflated without attaching, leaving addView in
     * bindStepViews to do it.
     */
    private fun obtainStepView(parent: ViewGroup): View {
        return recycledStepViews.poll() ?: LayoutInflater.from(context).inflate(R.layout.line_plan_item_step_view, parent, false)
    }

    /**
     * Appends chips without removing existing children, so it relies on flStep being empty, as
     * onViewRecycled leaves it.
     */
    private fun bindStepViews(flexboxLayout: FlexboxLayout, steps: List<LinePlanInfo.LinePlanStepInfo>?) {
        if (steps.isNullOrEmpty()) return
        for (index in steps.indices) {
            val stepInfo = steps[index]
            val transMode = stepInfo.index
            // steps of type 5 get no step view
            if (transMode != 5) {
                val itemView = obtainStepView(flexboxLayout)
                val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
                val ivArrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
                val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
                val vBottomBg = itemView.findViewById<View>(R.id.v_bottom_bg)
                val rcContainer = itemView.findViewById<RCRelativeLayout>(R.id.rc_container)
                // Set on every bind because the view may be a pooled one.
                rcContainer.setRadius(dp2px(4))
                rcContainer.setClipBackground(true)

                // The arrow depends on the position in the list, not among shown chips. For steps
                // [5, 1] the only chip has index 1 and still shows an arrow.
                ivArrow.visibility = if (index != 0) View.VISIBLE else View.GONE

                // Default text; mode 4 overwrites it with the taxi duration when busStep.taxi
                // exists.
                tvContent.text = stepInfo.lineName
                when (transMode) {
                    1 -> {
                        ivIcon.visibility = View.GONE
                        vBottomBg.setBackgroundColor(context.resources.getColor(R.color.theme))
                    }

                    2 -> {
                        ivIcon.visibility = View.VISIBLE
                        // Icon and background come from the SubwayLine entry found for the step
                        // name.
                        stepInfo.lineName?.let { bindSubwayLine(it, ivIcon, vBottomBg) }
                    }

                    3 -> {
                        ivIcon.visibility = View.VISIBLE
                        ivIcon.setImageResource(R.drawable.icon_railway_gray)
                        vBottomBg.setBackgroundColor("#4F679C".toColorInt())
                    }

                    4 -> {
                        ivIcon.visibility = View.VISIBLE
                        ivIcon.setImageResource(R.drawable.icon_taxi_new)

                        stepInfo.busStep?.taxi?.let {
                            tvContent.text = TimeFormatUtils.formatDuration(it.duration.toLong())
                        }
                        vBottomBg.setBackgroundColor("#F67E32".toColorInt())
                    }

                    else -> {
                        ivIcon.visibility = View.GONE
                        vBottomBg.setBackgroundColor("#15AFF7".toColorInt())
                    }
                }
                flexboxLayout.addView(itemView)
            }
        }
    }

    private fun bindSubwayLine(line: String, iconView: ImageView, colorView: View) {
        val subwayLine = SubwayLine.finder.fromStepName(line)
        iconView.setImageResource(subwayLine.imgRes)
        colorView.setBackgroundColor(subwayLine.color.toColorInt())
    }

    /**
     * targetOrder is the matched station's order, and the caller passes only buses whose order
     * does not exceed it. For a bus at order 3 with target 7 and preTime 5, the text is "约5分钟·4站".
     */
    private fun bindBusArrival(tvContent: TextView, bus: LineDetailBus, targetOrder: Int, imageView: ImageView?) {
        val order = bus.busOrder.toInt()
        if (order == targetOrder) {
            tvContent.setTextColor("#FE6D12".toColorInt())
            // When the bus is already at the station, arrived equal to "1" picks the arrived text;
            // any other value picks the arriving-soon text.
            if (bus.arrived == "1") {
                tvContent.text = "车已到站"
            } else {
                tvContent.text = "即将到站"
            }
            imageView?.visibility = View.GONE
        } else {
            val distance = (targetOrder - order).toString()
            tvContent.setTextColor("#00B076".toColorInt())

            // A preTime of 0 is treated as no estimate, so only the stop count is shown.
            if (bus.preTime != 0) {
                tvContent.text = String.format("约%d分钟·%s站", bus.preTime, distance)
            } else {
                tvContent.text = String.format("%s站", distance)
            }
            if (imageView != null) {
                imageView.visibility = View.VISIBLE
                Glide.with(context).asGif().load(R.drawable.bustrip_ic_loding).into(imageView)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindLiveStatus(
        holder: BaseDataBindingHolder<LinePlanResultListItemBinding>,
        lineName: String,
        startStation: String,
        endStation: String,
        position: Int,
    ) {
        val dataBinding = holder.dataBinding!!

        // Fallback that points the user to the home page for line details and records the row's
        // position.
        fun showDetailLink() {
            dataBinding.llBusLive.visibility = View.VISIBLE
            dataBinding.tvBusLive.text = "点击首页查询线路详情"
            dataBinding.tvBusLive.setTextColor(Color.parseColor("#00B076"))
            dataBinding.ivBusLive.visibility = View.GONE
            liveStatusPositions.add(position)
        }

        @SuppressLint("SetTextI18n")
        fun bindDetailResponse(detailResponse: LineDetailResponse) {
            // Both names go through removeParenthesesContent before comparison. Stations scoring
            // below 0.5 are dropped, and the highest-scoring survivor is kept; if none survive,
            // the detail link is shown.
            val matchedStation = detailResponse.stations
                ?.filter {
                    it.stationName.removeParenthesesContent()
                        .similarityValue(startStation.removeParenthesesContent()) >= 0.5
                }
                ?.maxByOrNull {
                    it.stationName.removeParenthesesContent()
                        .similarityValue(startStation.removeParenthesesContent())
                }

            if (matchedStation == null) {
                showDetailLink()
                return
            }

            val order = matchedStation.order.toInt()
            // Throws if the response has a matched station but a null busInfo.
            val busInfo = detailResponse.busInfo!!.toMutableList()

            // Drops buses already past the station, keeping those at or before its order.
            busInfo.removeAll { it.busOrder.toInt() > order }
            // closest bus (highest order not past the station) first
            busInfo.sortWith(Comparator { o1, o2 ->
                if (o1 == null || o2 == null) return@Comparator 0
                // Sorts by descending order, so for buses at 2, 5 and 4 before a station at 6, the
                // bus at 5 comes first.
                o2.busOrder.toInt() - o1.busOrder.toInt()
            })

            val leadingBus = busInfo.firstOrNull()
            if (leadingBus != null) {
                bindBusArrival(dataBinding.tvBusLive, leadingBus, order, dataBinding.ivBusLive)
                return
            }

            // With no bus approaching, the first planned departure time is shown instead.
            if (!detailResponse.planList.isNullOrEmpty()) {
                dataBinding.ivBusLive.visibility = View.GONE
                val firstPlanTime = detailResponse.planList.first().planStartTime
                dataBinding.tvBusLive.text = "预计${firstPlanTime}发车"
                return
            }

            dataBinding.ivBusLive.visibility = View.GONE
            // The last resort derives a status from the current time and the line's start and end
            // times.
            dataBinding.tvBusLive.text = ScheduleUtils.getLineStatus(System.currentTimeMillis(), detailResponse.line.startTime, detailResponse.line.endTime)
        }

        val lineCode = lineIdMap?.entries?.firstOrNull {
            it.key.contains(lineName)
        }?.value

        // An empty code skips the detail map, so only a non-empty code reaches lineDetailMap.
        val detailResponse = if (lineCode.isNullOrEmpty()) null else lineDetailMap?.get(lineCode)
        if (detailResponse == null) {
            showDetailLink()
            return
        }

        bindDetailResponse(detailResponse)
    }

    fun clearLiveStatusPositions() {
        liveStatusPositions.clear()
    }

    /**
     * Binds one plan row.
     */
    override fun convert(holder: BaseDataBindingHolder<LinePlanResultListItemBinding>, item: LinePlanInfo) {
        val dataBinding = holder.dataBinding!!
        dataBinding.tvCostTime.text = TimeFormatUtils.formatDuration(item.duration)
        dataBinding.tvWalkDistance.text = DistanceFormatter.formatDistance(item.walkDistance)

        dataBinding.tvTag.visibility = if (item.isSelected) View.VISIBLE else View.GONE

        val desc = StringBuilder()
        // The count is shown with the suffix "站" and omitted when zero.
        if (item.transferCount != 0) {
            desc.append(item.transferCount.toString())
            desc.append("站")
        }

        // Hidden by default because holders are reused; it is shown again only when a first line
        // is found below.
        dataBinding.llBusLive.visibility = View.GONE

        // Position is looked up from the item itself and stored for rows that get the detail link.
        val itemPosition = getItemPosition(item)
        val steps = item.steps
        if (!steps.isNullOrEmpty()) {
            val startStepInfo = steps[0]
            // The first step's direction is used as the boarding station, and its stepName is
            // passed as the end station.
            val startStation = startStepInfo.direction
            val endStation = startStepInfo.stepName

            desc.append(" • ")
            desc.append(startStation)
            desc.append("上车")
            var firstLine: String? = null

            // Live status is attempted only when the first step is mode 1, or mode 5 followed by
            // mode 1. The line used is the first lineNames entry of the first mode-1 step.
            val cond1 =
                steps.getOrNull(0)?.index == 1
            val cond2 =
                steps.getOrNull(0)?.index == 5 && steps.getOrNull(1)?.index == 1
            if (cond1 || cond2) {
                firstLine = steps.firstOrNull { it.index == 1 }?.lineNames?.firstOrNull()
            }
            if (firstLine != null && startStation != null && endStation != null) {
                dataBinding.llBusLive.visibility = View.VISIBLE
                bindLiveStatus(holder, firstLine, startStation, endStation, itemPosition)
            }
        }

        dataBinding.tvDesc.text = desc.toString()

        bindStepViews(dataBinding.flStep, steps)
    }

    /**
     * Returns the backing list itself, so later adds and clears show through to the caller.
     */
    fun getLiveStatusPositions(): List<Int> {
        return liveStatusPositions
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Releases pooled chips and the adapter's data once the adapter leaves the RecyclerView.
        recycledStepViews.clear()
        data.clear()
    }

    /**
     * Children are read before removeAllViews so each chip can be queued for reuse. Removing them
     * detaches every chip from its old parent so obtainStepView can hand it to another row.
     */
    override fun onViewRecycled(holder: BaseDataBindingHolder<LinePlanResultListItemBinding>) {
        super.onViewRecycled(holder)
        val dataBinding = holder.dataBinding!!
        val childCount = dataBinding.flStep.childCount
        if (childCount == 0) return
        for (i in 0 until childCount) {
            val itemView = dataBinding.flStep.getChildAt(i)
            recycledStepViews.offer(itemView)
        }
        dataBinding.flStep.removeAllViews()
    }

    /**
     * Takes effect on the next bind; no notify call is made here.
     */
    fun updateLineIdMap(map: Map<String, String>?) {
        lineIdMap = map
    }

    /**
     * Like updateLineIdMap, affects only rows bound after the call.
     */
    fun updateLineDetailMap(map: Map<String, LineDetailResponse>?) {
        lineDetailMap = map
    }
}
