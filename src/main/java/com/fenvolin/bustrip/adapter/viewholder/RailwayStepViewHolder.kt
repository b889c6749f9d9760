/*
 * Fills one trip-plan list row that describes a railway leg. Views are looked up once when the
 * holder is created. bindData then uses the current step and the next step to choose whether the
 * top section shows a walk to the entrance or a transfer description. It then fills in the line
 * name, segment, stops, duration and a tinted label. bindData needs the current step to carry a
 * busStep and a lineName that SubwayLine.finder can resolve.
 */
package com.fenvolin.bustrip.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.PlanStepAdapter
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.SubwayLine
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.common.extension.radiusBg

class RailwayStepViewHolder(itemView: View) : PlanStepAdapter.PlanStepViewHolder(itemView) {
    private val entranceContainer: LinearLayout = itemView.findViewById(R.id.ll_entrance)
    private val entrancePoint: View = itemView.findViewById(R.id.v_entrance_point)
    private val entranceName: TextView = itemView.findViewById(R.id.tv_entrance_name)
    private val transView: View = itemView.findViewById(R.id.trans_view)
    private val toText: TextView = itemView.findViewById(R.id.tv_to)
    private val transDesc: TextView = transView.findViewById(R.id.tv_trans_desc)
    private val lineDivider: View = itemView.findViewById(R.id.v_line)
    private val departureName: TextView = itemView.findViewById(R.id.tv_depname)
    private val lineInfoContainer: LinearLayout = itemView.findViewById(R.id.ll_line_info)
    private val lineIcon: ImageView = itemView.findViewById(R.id.iv_line)
    private val lineContent: TextView = itemView.findViewById(R.id.tv_line_content)
    private val bottomBg: View = itemView.findViewById(R.id.v_bottom_bg)
    private val endStop: TextView = itemView.findViewById(R.id.tv_line_end_stop)
    private val timeDesc: TextView = itemView.findViewById(R.id.tv_time_desc)
    private val arrivalName: TextView = itemView.findViewById(R.id.tv_arrname)
    private val departureIcon: ImageView = itemView.findViewById(R.id.iv_dep)
    private val arrivalIcon: ImageView = itemView.findViewById(R.id.iv_arr)

    override fun bindData(
        currentStepInfo: LinePlanInfo.LinePlanStepInfo?,
        nextStepInfo: LinePlanInfo.LinePlanStepInfo?,
        index: Int,
        stepCount: Int
    ) {
        val walkStep = currentStepInfo?.walkItem
        // A step flagged as a bus start shows the walk and entrance area only when a walk item
        // exists. Any other step always shows a transfer description built from this step and the
        // next one, and hides the entrance.
        if (currentStepInfo?.isBusStart == true) {
            transView.visibility = if (walkStep != null) View.VISIBLE else View.GONE
            entranceContainer.visibility = if (walkStep != null) View.VISIBLE else View.GONE
            transDesc.text = LinePlanUtil.describeWalk(walkStep)
        } else {
            transView.visibility = View.VISIBLE
            transDesc.text = LinePlanUtil.describeTransfer(currentStepInfo, nextStepInfo)
            entranceContainer.visibility = View.GONE
        }

        entranceName.text = sourceCity

        val busStep = currentStepInfo?.busStep!!
        val busLine = busStep.railway
        val duration = busLine.time
        lineIcon.setImageResource(R.drawable.icon_railway_gray)
        timeDesc.text = LinePlanUtil.formatFriendlyTime(duration)
        var lineName = busLine.name
        if (lineName.contains("(")) {
            lineName = lineName.substring(0, lineName.indexOf("("))
        }

        lineContent.text = lineName
        endStop.text = LinePlanUtil.getRailwaySegment(busLine)

        val departure = busLine.departurestop
        val arrival = busLine.arrivalstop

        // A missing departure or arrival stop leaves that label empty.
        departureName.text = if (departure != null) departure.name else ""
        arrivalName.text = if (arrival != null) arrival.name else ""

        // The color string from the resolved SubwayLine entry is used for the label background
        // and, through Color.parseColor, for its text.
        val lineInfo = currentStepInfo.lineName?.let { SubwayLine.finder.fromStepName(it) }
        toText.radiusBg(lineInfo!!.color, 11)
        val background = toText.background
        // Drawable alpha runs from 0 to 255, so 25 makes the background about a tenth opaque while
        // the text keeps the full color.
        background.alpha = 25
        toText.setTextColor(Color.parseColor(lineInfo.color))
    }

}
