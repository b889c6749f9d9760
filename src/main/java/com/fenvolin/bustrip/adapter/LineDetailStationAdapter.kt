/*
 * Binds each station row of a line's station list, setting the track lines, station icon, check
 * mark and name colour from the row's index compared with currentPosition and an optional
 * selectedPosition. The checks in convert run in a fixed order and later ones override earlier
 * ones, so the current and selected looks win over the start and end icons. setSelectedPosition
 * only stores the index, and rows show it when they are next bound.
 */
package com.fenvolin.bustrip.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.net.response.LineDetailStation

class LineDetailStationAdapter(layoutId: Int, private val currentPosition: Int) : BaseQuickAdapter<LineDetailStation, BaseViewHolder>(layoutId) {

    /**
     * -1 matches no row, so no station looks selected until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: LineDetailStation) {
        val vTopLine = holder.getView<View>(R.id.v_top_line)
        val vBottomLine = holder.getView<View>(R.id.v_bottom_line)
        val statnIcon = holder.getView<ImageView>(R.id.station_icon)
        val ivStationIcon = holder.getView<ImageView>(R.id.iv_station_icon)
        val tvStationName = holder.getView<TextView>(R.id.tv_station_name)
        val ivCheck = holder.getView<ImageView>(R.id.iv_check)

        val position = getItemPosition(item)
        tvStationName.text = item.stationName
        // Every view is reset to the plain waypoint look first, because a recycled holder keeps
        // whatever state the row it last showed left behind.
        vBottomLine.visibility = View.VISIBLE
        vTopLine.visibility = View.VISIBLE
        ivStationIcon.visibility = View.VISIBLE
        statnIcon.visibility = View.GONE
        ivStationIcon.setImageResource(R.drawable.icon_way_indicator)
        if (position == 0) {
            vTopLine.visibility = View.INVISIBLE
            ivStationIcon.visibility = View.GONE
            statnIcon.visibility = View.VISIBLE
            statnIcon.setImageResource(R.drawable.check_station_icon_start)
        }
        if (position == itemCount - 1) {
            vBottomLine.visibility = View.INVISIBLE
            ivStationIcon.visibility = View.GONE
            statnIcon.visibility = View.VISIBLE
            statnIcon.setImageResource(R.drawable.check_station_icon_end)
        }
        if (position == currentPosition) {
            ivStationIcon.visibility = View.GONE
            statnIcon.visibility = View.VISIBLE
            statnIcon.setImageResource(R.drawable.check_station_icon_current)
        }
        // Example with currentPosition 2 in five rows: rows 0 to 2 get the disabled check and
        // semi-transparent black text, and rows 3 and 4 get the enabled check and black text.
        if (position <= currentPosition) {
            ivCheck.setImageResource(R.drawable.icon_check_disable)
            tvStationName.setTextColor(Color.parseColor("#59000000"))
        } else {
            ivCheck.setImageResource(R.drawable.icon_check_enable)
            tvStationName.setTextColor(Color.parseColor("#000000"))
        }
        // A selection at or before currentPosition is ignored and that row stays greyed. With
        // selectedPosition 3 in the example above, row 3 switches to the selected check and the
        // down icon.
        if (selectedPosition == position && position > currentPosition) {
            ivCheck.setImageResource(R.drawable.check_station_icon_selected)
            ivStationIcon.visibility = View.GONE
            statnIcon.visibility = View.VISIBLE
            statnIcon.setImageResource(R.drawable.check_station_icon_down)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
