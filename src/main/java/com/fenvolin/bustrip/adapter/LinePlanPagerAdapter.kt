/*
 * Supplies the ViewPager with one page per route plan. instantiateItem inflates a page and writes
 * the total duration and a summary line. addStepViews then appends one chip per step to the page's
 * FlexboxLayout, styled by the step's index. Live pages stay in viewList by position from
 * instantiateItem until destroyItem, and getViewAt reads that map.
 */
package com.fenvolin.bustrip.adapter

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import com.google.android.flexbox.FlexboxLayout
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.SubwayLine
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.widget.roundcorner.RCRelativeLayout

class LinePlanPagerAdapter(private val context: Context, private val plans: List<LinePlanInfo>) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds only pages the pager currently has instantiated; entries are added and removed along
     * with the container's views.
     */
    private val viewList = SparseArray<ViewGroup>()

    /**
     * The object returned by instantiateItem is the page view itself, so the match is simple
     * equality.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount() = plans.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val linePlan = plans[position]
        // The page is inflated without a parent and is attached to the container further down.
        val view = inflater.inflate(R.layout.layout_plan_selected, null, false) as ViewGroup

        val travelTime = view.findViewById<TextView>(R.id.travel_time)
        val travelInfo = view.findViewById<TextView>(R.id.travel_info)
        val flStep = view.findViewById<FlexboxLayout>(R.id.fl_step)

        val timeTxt = String.format("全程约%s", TimeFormatUtils.formatDuration(linePlan.duration))
        travelTime.text = timeTxt

        // The summary is the transfer count plus 站 when the count is non-zero, then the first
        // step's direction followed by 上车. A count of 2 and direction X gives "2站 • X上车"; with a
        // count of 0 the text starts with the separator.
        val sb = StringBuilder()
        if (linePlan.transferCount != 0) {
            sb.append(linePlan.transferCount)
            sb.append("站")
        }
        val steps = linePlan.steps
        if (!steps.isNullOrEmpty()) {
            val direction = steps.get(0).direction
            sb.append(" • ")
            sb.append(direction)
            sb.append("上车")
        }
        travelInfo.text = sb

        addStepViews(flStep, steps)

        container.addView(view)
        viewList.put(position, view)
        return view
    }

    /**
     * Appends one chip per step, in list order. A null or empty list adds nothing, and a null
     * element throws at the !! below.
     */
    private fun addStepViews(flexboxLayout: FlexboxLayout, list: List<LinePlanInfo.LinePlanStepInfo>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val size = list.size
        for (i in 0 until size) {
            val bean = list[i]!!
            val index = bean.index
            val stepView: View = LayoutInflater.from(context).inflate(R.layout.line_plan_item_step_detail_view, flexboxLayout, false)
            val tvContent = stepView.findViewById<TextView>(R.id.tv_content)
            val ivArrow = stepView.findViewById<ImageView>(R.id.iv_arrow)
            val ivIcon = stepView.findViewById<ImageView>(R.id.iv_icon)
            val vBottom = stepView.findViewById<View>(R.id.v_bottom_bg)
            val ivWalk = stepView.findViewById<View>(R.id.ll_walk)
            val ivWalkArrow = stepView.findViewById<View>(R.id.iv_walk_arrow)
            val rcContainer = stepView.findViewById<View>(R.id.rc_container) as RCRelativeLayout
            rcContainer.radius = dp2px(4)
            rcContainer.setClipBackground(true)

            // The leading arrow is hidden on the first chip, so arrows appear only between
            // consecutive steps.
            ivArrow.visibility = if (i == 0) View.GONE else View.VISIBLE
            tvContent.text = bean.lineName
            val workStep = bean.busStep
            val walk = workStep?.walk
            // The index picks the chip style. For 2, the subway line is looked up from the line
            // name; if nothing matches, the icon stays visible with the layout's image and the bar
            // keeps its layout colour. For 4, the label becomes the taxi duration when taxi data
            // exists. For 5, the rounded container and walk arrow are hidden. Any other index gets
            // no icon and a blue bar.
            when (index) {
                1 -> {
                    ivWalk.visibility = View.GONE
                    rcContainer.visibility = View.VISIBLE
                    ivIcon.visibility = View.GONE
                    vBottom.setBackgroundColor(context.resources.getColor(R.color.theme))
                }
                2 -> {
                    ivWalk.visibility = View.GONE
                    rcContainer.visibility = View.VISIBLE
                    ivIcon.visibility = View.VISIBLE
                    val subwayLine = bean.lineName?.let { SubwayLine.finder.fromStepName(it) }
                    if (subwayLine != null) {
                        ivIcon.setImageResource(subwayLine.imgRes)
                    }
                    subwayLine?.let { vBottom.setBackgroundColor(Color.parseColor(it.color)) }
                }
                3 -> {
                    ivWalk.visibility = View.GONE
                    rcContainer.visibility = View.VISIBLE
                    ivIcon.visibility = View.VISIBLE
                    ivIcon.setImageResource(R.drawable.icon_railway_gray)
                    vBottom.setBackgroundColor(Color.parseColor("#4F679C"))
                }
                4 -> {
                    ivWalk.visibility = View.GONE
                    rcContainer.visibility = View.VISIBLE
                    ivIcon.visibility = View.VISIBLE
                    ivIcon.setImageResource(R.drawable.icon_taxi_new)
                    val taxi = bean.busStep?.taxi
                    if (taxi != null) {
                        tvContent.text = TimeFormatUtils.formatDuration(taxi.duration.toLong())
                    }
                    vBottom.setBackgroundColor(Color.parseColor("#F67E32"))
                }
                5 -> {
                    rcContainer.visibility = View.GONE
                    ivWalkArrow.visibility = View.GONE
                }
                else -> {
                    ivIcon.visibility = View.GONE
                    vBottom.setBackgroundColor(Color.parseColor("#15AFF7"))
                }

            }
            // This runs after the when block, so the walk segment is shown exactly when the step
            // has walk data, whatever its index.
            ivWalk.visibility = if (walk != null) View.VISIBLE else View.GONE
            flexboxLayout.addView(stepView)
        }
    }

    /**
     * Drops the page from both the container and viewList, so getViewAt no longer finds it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
        viewList.remove(position)
    }

    /**
     * Only positions between instantiateItem and destroyItem are present in viewList.
     */
    fun getViewAt(position: Int): View = viewList[position]
}
