/*
 * Binds one bus-ride step of a trip plan into a list row. The row has a top line saying how the
 * rider reaches this bus, then the boarding stop, the ride duration and the alighting stop. For a
 * step flagged isBusStart, the top line shows the walk to the stop, and only when a walk item
 * exists. For any other step it always shows the transfer from this step to the next one. Empty
 * stop names fall back to fixed labels, and a missing alighting name on an isBusEnd step falls
 * back to the inherited targetCity.
 */
package com.fenvolin.bustrip.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.PlanStepAdapter
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.bustrip.utils.TimeFormatUtils

class BusStepViewHolder(itemView: View) : PlanStepAdapter.PlanStepViewHolder(itemView) {
    private val entranceLayout: LinearLayout = itemView.findViewById(R.id.ll_entrance)
    private val entrancePoint: View = itemView.findViewById(R.id.v_entrance_point)
    private val entranceName: TextView = itemView.findViewById(R.id.tv_entrance_name)
    private val transView: View = itemView.findViewById(R.id.trans_view)
    private val transDesc: TextView = transView.findViewById(R.id.tv_trans_desc)
    private val lineView: View = itemView.findViewById(R.id.v_line)
    private val depName: TextView = itemView.findViewById(R.id.tv_depname)
    private val timeDesc: TextView = itemView.findViewById(R.id.tv_time_desc)
    private val arrName: TextView = itemView.findViewById(R.id.tv_arrname)
    private val depIcon: ImageView = itemView.findViewById(R.id.iv_dep)
    private val arrIcon: ImageView = itemView.findViewById(R.id.iv_arr)

    override fun bindData(
        planStepInfo: LinePlanInfo.LinePlanStepInfo?,
        nextPlanStepInfo: LinePlanInfo.LinePlanStepInfo?,
        startOrEnd: Int,
        currentItemPos: Int
    ) {
        val walk = planStepInfo?.walkItem
        if (planStepInfo != null && planStepInfo.isBusStart) {
            // The walk row and the entrance row depend on the same walk item, so a start step
            // without a walk shows neither; describeWalk still receives the null walk.
            transView.visibility = if (walk != null) View.VISIBLE else View.GONE
            entranceLayout.visibility = if (walk != null) View.VISIBLE else View.GONE
            transDesc.text = LinePlanUtil.describeWalk(walk)
        } else {
            transView.visibility = View.VISIBLE
            // Non-start steps always show this row; nextPlanStepInfo may be null, and
            // describeTransfer decides what that yields.
            transDesc.text = LinePlanUtil.describeTransfer(planStepInfo, nextPlanStepInfo)
            entranceLayout.visibility = View.GONE
        }
        // Written on every bind, even when the entrance row is hidden.
        entranceName.text = sourceCity

        val busStep = planStepInfo?.busStep
        // Precondition: the step and its busStep must be non-null here, because the !! throws
        // otherwise; a null taxi skips the rest of the binding.
        val busLine = busStep!!.taxi

        if (busLine != null) {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the fixed
            // label.
            depName.text = if (TextUtils.isEmpty(busLine.getmSname())) "上车" else busLine.getmSname()
            // The duration is widened to Long before it is formatted.
            timeDesc.text = TimeFormatUtils.formatDuration(busLine.duration.toLong())
            // The arrival name is chosen in this order: the given name, then targetCity for the
            // last bus, then the fixed label.
            arrName.text = if (TextUtils.isEmpty(busLine.getmTname())) {
                if (planStepInfo!!.isBusEnd) targetCity else "下车"
            } else {
                busLine.getmTname()
            }
        }
    }

}
