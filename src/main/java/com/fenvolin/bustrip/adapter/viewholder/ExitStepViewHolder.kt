/*
 * Binds a trip-plan step row that can show the trip's start entrance, a walk description and the
 * trip's end exit. The entrance row appears only for a step flagged isBusStart, and the exit row
 * only for one flagged isBusEnd, so a single step can show both. The city names from the base
 * class are written on every bind whether or not their rows are visible.
 */
package com.fenvolin.bustrip.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.PlanStepAdapter
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.bustrip.utils.DistanceFormatter

class ExitStepViewHolder(itemView: View) : PlanStepAdapter.PlanStepViewHolder(itemView) {

    private val entranceLayout: LinearLayout = itemView.findViewById(R.id.ll_entrance)
    private val entrancePoint: View = itemView.findViewById(R.id.v_entrance_point)
    private val entranceName: TextView = itemView.findViewById(R.id.tv_entrance_name)
    private val transView: View = itemView.findViewById(R.id.trans_view)
    private val transDesc: TextView = itemView.findViewById(R.id.tv_trans_desc)
    private val exitLayout: LinearLayout = itemView.findViewById(R.id.ll_exit)

    private val exitPoint: View = itemView.findViewById(R.id.v_exit_point)
    private val exitName: TextView = itemView.findViewById(R.id.tv_exit_name)

    override fun bindData(
        planStepInfo: LinePlanInfo.LinePlanStepInfo?,
        nextPlanStepInfo: LinePlanInfo.LinePlanStepInfo?,
        startOrEnd: Int,
        currentItemPos: Int
    ) {
        val walkItem = planStepInfo?.walkItem
        entranceLayout.visibility = if (planStepInfo != null && planStepInfo.isBusStart) View.VISIBLE else View.GONE
        entranceName.text = sourceCity
        exitName.text = targetCity
        exitLayout.visibility = if (planStepInfo != null && planStepInfo.isBusEnd) View.VISIBLE else View.GONE
        // Without a walk item the walk text is left as it was, and this holder never changes the
        // visibility of the walk row.
        if (walkItem != null) {
            // Distance and duration are formatted separately and put into the fixed walk template,
            // with the distance first and the duration inside the parentheses.
            transDesc.text = String.format(
                "步行%s(%s)",
                DistanceFormatter.formatDistance(walkItem.distance),
                TimeFormatUtils.formatDuration(walkItem.duration)
            )
        }
    }
}
