/*
 * Shows the steps of a route plan in a RecyclerView, picking a row layout and holder class from
 * each step's index. Every holder it creates receives the same checkedStates array and
 * recycledViews queue, so state written by one holder is seen by the others. Holders also get the
 * cities and steps known at their creation time. extraData and label are copied again on each
 * bind, so later changes reach rows as they are rebound. setData stores the caller's list itself,
 * and detaching from the RecyclerView clears that list and drops the context.
 */
package com.fenvolin.bustrip.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.viewholder.BusStepViewHolder
import com.fenvolin.bustrip.adapter.viewholder.BusViewHolder
import com.fenvolin.bustrip.adapter.viewholder.ExitStepViewHolder
import com.fenvolin.bustrip.adapter.viewholder.LinePlanStepViewHolder
import com.fenvolin.bustrip.adapter.viewholder.RailwayStepViewHolder
import com.fenvolin.bustrip.model.LinePlanInfo
import java.util.LinkedList
import java.util.Queue

class PlanStepAdapter(private var context: Context?) : RecyclerView.Adapter<PlanStepAdapter.PlanStepViewHolder>() {
    /**
     * The list given to setData, held by reference; null means no rows.
     */
    private var steps: MutableList<LinePlanInfo.LinePlanStepInfo>? = null
    private val checkedStates = SparseArray<Boolean>()
    private val recycledViews: Queue<View> = LinkedList()
    var sourceCity: String? = null
    var targetCity: String? = null
    var extraData: Map<String, Map<String,Any>>? = null // 保存 extraData
    var label: String? = null
        set(value) {
            field = value ?: ""
        }

    /**
     * The step's index doubles as the view type, which onCreateViewHolder maps to a layout. This
     * is only called for positions below getItemCount, so steps is non-null here.
     */
    override fun getItemViewType(position: Int): Int {
        return steps!![position].index
    }

    /**
     * Resets checks to false for every position; for example, three steps give keys 0, 1 and 2.
     */
    fun setData(newData: MutableList<LinePlanInfo.LinePlanStepInfo>?) {
        steps = newData
        checkedStates.clear()
        if (newData != null) {
            for (i in newData.indices) {
                checkedStates.put(i, false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanStepViewHolder {
        // 1 公交, 2 地铁, 3 铁路, 4 出租车, 其余步行
        val viewHolder = if (viewType == 1) {
            BusViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.plan_detail_step_list_item_bus, parent, false)
            )
        } else if (viewType == 2) {
            LinePlanStepViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.plan_detail_step_list_item_subway, parent, false)
            )
        } else if (viewType == 3) {
            RailwayStepViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.plan_detail_step_list_item_railway, parent, false)
            )
        } else if (viewType == 4) {
            BusStepViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.plan_detail_step_list_item_taxi, parent, false)
            )
        } else {
            ExitStepViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.plan_detail_step_list_item_walk, parent, false)
            )
        }

        // 设置必要的数据到ViewHolder
        viewHolder.checkedStates = checkedStates
        // These are shared by reference, so every holder reads and writes the same queue and state
        // array.
        viewHolder.recycledViews = recycledViews
        viewHolder.sourceCity = sourceCity
        viewHolder.targetCity = targetCity
        viewHolder.setSteps(steps)
        viewHolder.extraData = extraData

        return viewHolder
    }

    override fun onBindViewHolder(holder: PlanStepViewHolder, position: Int) {
        val step = steps!![position]
        // prev is null for position 0, and itemCount is left at its default of 0.
        val prev = if (position > 0) steps!![position - 1] else null
        
        // 确保extraData被正确传递给ViewHolder
        holder.extraData = extraData
        holder.label = label
        
        holder.bindData(step, prev, position)
    }

    override fun onViewRecycled(holder: PlanStepViewHolder) {
        super.onViewRecycled(holder)
        // Lets a holder release per-row state; the base implementation does nothing.
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return if (steps == null) 0 else steps!!.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the list passed to setData, so the caller's list is emptied as well and
        // getItemCount returns 0 afterwards.
        steps?.clear()
        context = null
    }

    /**
     * Base for every step holder. The adapter fills the public fields before calling bindData, and
     * label turns null into an empty string.
     */
    abstract class PlanStepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val context: Context = itemView.context
        var label: String? = null
            set(value) {
                field = value ?: ""
            }
        var checkedStates: SparseArray<Boolean>? = null
        var sourceCity: String? = null
        var targetCity: String? = null
        var extraData: Map<String, Map<String,Any>>? = null // 保存 extraData
        var recycledViews: Queue<View>? = null

        open fun recycle() {}

        fun setSteps(steps: MutableList<LinePlanInfo.LinePlanStepInfo>?) {}
        abstract fun bindData(step: LinePlanInfo.LinePlanStepInfo?, prev: LinePlanInfo.LinePlanStepInfo?, position: Int,itemCount:Int=0)
    }
}
