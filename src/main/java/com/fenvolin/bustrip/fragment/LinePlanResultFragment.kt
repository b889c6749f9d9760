/*
 * Lists the route plans that LinePlanViewModel produces, with a row of strategy tabs above the
 * list, and adds live line data to some plans. Route results arrive through routeLinesLiveData and
 * are kept in source order in allPlans and in display order in displayPlans. The first line name
 * of each plan for which isStartWithBusPlan holds is sent back with queryLinesByGaoDeIds. The
 * details that come back through lineDetailLiveData are matched to each plan's first-step
 * direction, and the resulting (line id, station order) pairs go to queryLinesByXmIds. The answer
 * arrives through xmLineDetailLiveData and is handed to the adapter; taps map display positions
 * back to source positions before opening a plan.
 */
package com.fenvolin.bustrip.fragment

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.LinePlanResultAdapter
import com.fenvolin.bustrip.databinding.FragmentLinePlanResultBinding
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.utils.isStartWithBusPlan
import com.fenvolin.bustrip.viewmodel.LinePlanViewModel
import com.fenvolin.common.base.BaseBindingFragment
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.removeParenthesesContent
import com.fenvolin.common.extension.similarityValue
import com.fenvolin.common.utils.ToastUtils2
import java.util.Collections

class LinePlanResultFragment :
    BaseBindingFragment<FragmentLinePlanResultBinding, LinePlanViewModel>() {

    /**
     * Assigned in initViews, but the observers set up in initData read it, so none of them may
     * deliver before initViews has run.
     */
    private lateinit var adapter: LinePlanResultAdapter
    /**
     * Holds (line id, station order) pairs built from lineDetailLiveData and passed as a whole to
     * queryLinesByXmIds.
     */
    private var stationOrders = mutableListOf<Pair<String, String>>()
    private var stationNames = mutableListOf<String>()
    /**
     * Rows as shown; under strategy 0 this is the sorted copy of allPlans, otherwise the same
     * order.
     */
    private val displayPlans = mutableListOf<LinePlanInfo>()
    /**
     * Plans in the order the view model returned them, so an index here is what openLinePlanDetail
     * expects.
     */
    private val allPlans = mutableListOf<LinePlanInfo>()

    override fun getLayoutRes() = R.layout.fragment_line_plan_result

    override fun initData() {
        mViewModel?.routeLinesLiveData?.observe(this, { lines ->
            if (lines.isNullOrEmpty()) {
                // Live-status positions belong to the previous list, so they are cleared before
                // every setList.
                adapter.clearLiveStatusPositions()
                adapter.setList(null)
                ToastUtils2.showShort("暂时无法规划出具体的线路方案")
            } else {
                displayPlans.clear()
                allPlans.clear()
                allPlans.addAll(lines)
                displayPlans.addAll(lines)
                // Only the first strategy tab re-sorts the results; every other strategy keeps the
                // view model's order.
                if (mViewModel?.strategyIndex == 0) {
                    displayPlans.clear()
                    displayPlans.addAll(sortPlans(lines))
                }
                adapter.clearLiveStatusPositions()
                adapter.setList(displayPlans)
                // Starts the chain of lookups with the plans as displayed; the later observers
                // also walk displayPlans.
                collectStationNames(displayPlans)
            }
        })
        mViewModel?.lineDetailLiveData?.observe(this, { details ->
            details.isNullOrEmpty() && return@observe
            displayPlans.forEach action@{ plan ->
                val stepInfo = plan.steps?.takeIf { steps ->
                    steps.getOrNull(0)?.index == 1 || (steps.getOrNull(0)?.index == 5 && steps.getOrNull(1)?.index == 1)
                }?.firstOrNull { planStep ->
                    planStep.index == 1
                }
                val lineName = stepInfo?.lineNames?.firstOrNull()
                // The direction always comes from the first step, even when that step has index 5
                // and the line step is second.
                val name = plan.steps?.getOrNull(0)?.direction ?: ""
                if (lineName.isNullOrBlank() || name.isNullOrBlank())
                    return@action
                // The first lineIdMap key that contains the line name wins, so a key that contains
                // a shorter name can shadow a longer one.
                val lineId = mViewModel?.lineIdMap?.entries?.firstOrNull {
                    it.key.contains(lineName)
                }?.value
                if (lineId.isNullOrBlank()) return@action
                // Stations whose name, with bracketed parts removed, scores at least 0.5 against
                // the direction are kept, and the best-scoring one is chosen. If none scores that
                // high, maxByOrNull gives null and no pair is added.
                details[lineId]?.stations?.let {
                    val stations = ArrayList<LineDetailStation>()
                    it.forEach { station ->
                        if (station.stationName.removeParenthesesContent().similarityValue(
                                name.removeParenthesesContent()) >= 0.5) {
                            stations.add(station)
                        }
                    }
                    stations.maxByOrNull { it.stationName.removeParenthesesContent().similarityValue(
                        name.removeParenthesesContent()) }
                }?.run {
                    stationOrders.add(
                        Pair(lineId,
                            this.order)
                    )
                }
            }
            // Runs once per delivery, after every displayed plan has been tried.
            mViewModel?.queryLinesByXmIds(stationOrders)
        })
        // Updates the adapter's maps and redraws the same displayPlans with them; the plan list
        // itself is unchanged.
        mViewModel?.xmLineDetailLiveData?.observe(this, { it ->
            adapter.clearLiveStatusPositions()
            adapter.lineDetailMap = it
            adapter.lineIdMap = mViewModel?.lineIdMap
            adapter.setList(displayPlans)
        })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        adapter = LinePlanResultAdapter()
        mBinding.rvPlanList.adapter = adapter
        // Reads mViewModel.strategies, so the view model must already be available here.
        refreshIndicator()
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(quickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, v: View, position: Int) {
                val item = displayPlans[position]
                // indexOf finds the first equal plan in source order. Under strategy 0 a display
                // position can differ from the source position, so it cannot be passed on
                // directly.
                val srcPosition = allPlans.indexOf(item)
                mViewModel?.openLinePlanDetail(srcPosition)
            }
        })
        adapter.addChildClickViewIds(R.id.ll_bus_live)
        adapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, v: View, position: Int) {
                if (v.id == R.id.ll_bus_live) {
                    // Positions the adapter has marked as live launch another app's main activity
                    // by a fixed component name and then finish this activity. Any other tap on
                    // the same view opens the plan detail instead.
                    if (adapter.getLiveStatusPositions().contains(position)) {
                        val intent = Intent()
                        val componentsName = ComponentName(
                            "com.fenvolin.hefeibus",
                            "com.fenvolin.hefeibus.activity.MainActivity"
                        )
                        intent.component = componentsName
                        startActivity(intent)
                        requireActivity().finish()
                    } else {
                        val item = displayPlans[position]
                        val srcPosition = allPlans.indexOf(item)
                        mViewModel?.openLinePlanDetail(srcPosition)
                    }
                }
            }
        })
    }

    override fun getInitVariableId(): Int = 0

    private fun collectStationNames(plans: MutableList<LinePlanInfo>) {
        stationNames.clear()
        // For an empty list takeIf yields null, so the elvis return skips the query entirely.
        plans.takeIf { it.isNotEmpty() }?.forEach { plan ->
            if (plan.isStartWithBusPlan) {
                val lineName = plan.steps?.firstOrNull { it.index == 1 }?.lineNames?.firstOrNull()
                if (!lineName.isNullOrBlank()) {
                    stationNames.add(lineName)
                }
            }
        } ?: return
        // Sends the collected line names, which are still empty if no plan qualified.
        mViewModel?.queryLinesByGaoDeIds(stationNames)
    }

    private fun sortPlans(plans: ArrayList<LinePlanInfo>): List<LinePlanInfo> {
        val sorted = ArrayList(plans)
        // Collections.sort is stable, so plans with equal keys keep their original relative order.
        Collections.sort(sorted, LinePlanInfoComparator)
        return sorted
    }

    // Plans matching the step pattern come first; the rest is ordered by duration.
    private object LinePlanInfoComparator : Comparator<LinePlanInfo> {

        private fun isBusStepPattern(info: LinePlanInfo): Boolean {
            val steps = info.steps ?: emptyList()
            // Steps with only index 1, or with index 1 plus index 5, match: [1, 5, 1] matches and
            // [1, 2] does not. An empty or null step list also matches, because all() is true on
            // an empty list.
            return steps.all { it.index == 1 } || (steps.any { it.index == 1 } && steps.all {
                it.index == 1 || it.index == 5
            })
        }

        /**
         * When both plans match or both do not, compareValues orders them by duration, with a null
         * duration placed before any value.
         */
        override fun compare(o1: LinePlanInfo, o2: LinePlanInfo): Int {
            val firstMatches = isBusStepPattern(o1)
            val lastMatches = isBusStepPattern(o2)
            return when {
                firstMatches && !lastMatches -> -1
                !firstMatches && lastMatches -> 1
                else -> compareValues(o1.duration, o2.duration)
            }
        }
    }

    private fun refreshIndicator() {
        val strategies = mViewModel?.strategies
        // Old tabs are removed first, so calling this again rebuilds the row instead of adding to
        // it.
        mBinding.llIndicator.removeAllViews()
        if (strategies.isNullOrEmpty()) {
            return
        }
        for (index in strategies.indices) {
            val strategy = strategies[index]
            val itemContentView =
                View.inflate(context, R.layout.line_search_indicator_item, null)
            val tvName = itemContentView.findViewById<TextView>(R.id.tv_name)
            val vCurrentTag = itemContentView.findViewById<View>(R.id.v_current_tag)
            // One tab is styled as selected at 16sp, bold, with its marker shown; the others use
            // 14sp, gray and a hidden marker.
            val isSelected = index == mViewModel?.strategyIndex
            tvName.text = strategy.strategyName
            tvName.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (isSelected) 16f else 14f
            )
            tvName.setTextColor(resources.getColor(if (isSelected) R.color.c_text_normal_black else R.color.text_normal_gray))
            tvName.paint.isFakeBoldText = isSelected
            vCurrentTag.visibility = if (isSelected) View.VISIBLE else View.GONE
            // The tab index is stored in the tag, and the click handler reads it back with an Int
            // cast.
            itemContentView.tag = index
            itemContentView.setOnClickListener { v: View ->
                val clickTabIndex = v.tag as Int
                // Tapping the tab that is already selected does nothing.
                if (mViewModel != null && mViewModel?.strategyIndex == clickTabIndex) {
                    return@setOnClickListener
                }
                val tabCount = mBinding.llIndicator.childCount
                // The bounds check keeps getChildAt within the tabs that exist; if it fails,
                // nothing changes, not even the strategy.
                if (mViewModel?.strategyIndex!! < tabCount && clickTabIndex < tabCount) {
                    val oldTabView: View = mBinding.llIndicator.getChildAt(mViewModel?.strategyIndex!!)
                    val curTabView: View = mBinding.llIndicator.getChildAt(clickTabIndex)
                    val oldTxtView = oldTabView.findViewById<TextView>(R.id.tv_name)
                    val oldTagView = oldTabView.findViewById<View>(R.id.v_current_tag)
                    oldTxtView.setTextColor(resources.getColor(R.color.text_normal_gray))
                    oldTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    oldTxtView.paint.isFakeBoldText = false
                    oldTagView.visibility = View.GONE
                    val txtView = curTabView.findViewById<TextView>(R.id.tv_name)
                    val tagView = curTabView.findViewById<View>(R.id.v_current_tag)
                    txtView.setTextColor(resources.getColor(R.color.c_text_normal_black))
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    txtView.paint.isFakeBoldText = true
                    tagView.visibility = View.VISIBLE
                    val crtStrategy = strategies[clickTabIndex]
                    // The search uses the chosen strategy's value, and strategyIndex is updated
                    // only after the call.
                    mViewModel?.searchBusRouteWithMode(crtStrategy.strategyValue)
                    mViewModel?.strategyIndex = clickTabIndex
                }
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            layoutParams.leftMargin = 8.dp2px
            layoutParams.rightMargin = 8.dp2px
            mBinding.llIndicator.addView(itemContentView, layoutParams)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
