/*
 * Binds each nearby-station row of a home list: the station name, its distance from the last known
 * location, and a container of per-line child views that is rebuilt on every bind. Rows at adapter
 * positions up to 2 get up to two detailed line rows and then one label row for any remaining
 * lines. The detailed rows show live arrival text for the first and second bus and a collect
 * button. All later rows get a single label row listing every line. Station taps open
 * StationDetailActivity, and line taps route through ARouter to the line detail path with station
 * id, line name and line id. Collect taps go to the listener set by setCollectListener, together
 * with the button's current selection.
 */
package com.fenvolin.bustrip.adapter

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.activity.StationDetailActivity
import com.fenvolin.bustrip.bean.BusLiveInfo
import com.fenvolin.bustrip.bean.NearByStationCollectInfo
import com.fenvolin.bustrip.databinding.ItemNearbyStationBinding
import com.fenvolin.bustrip.databinding.ItemNearbyStationLineBinding
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.NearByStationResponse
import com.fenvolin.bustrip.spans.planTimeText
import com.fenvolin.bustrip.utils.DistanceFormatter
import com.fenvolin.bustrip.utils.MapUtils
import com.fenvolin.common.extension.click
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.utils.AppResourceUtils
import com.fenvolin.common.utils.DensityUtils
import com.fenvolin.common.utils.ScreenUtils

/**
 * The layout passed in must inflate to ItemNearbyStationBinding, since convert reads llStation,
 * tvName, tvDistance and llLines from it.
 */
class NearByStationForHomeAdapter(
    layoutResId: Int
) : BaseQuickAdapter<NearByStationResponse, BaseDataBindingHolder<ItemNearbyStationBinding>>(layoutResId) {

    /**
     * Stays null until setCollectListener is called; while it is null, collect taps build the info
     * and then drop it.
     */
    private var collectListener: CollectListener? = null

    /**
     * Runs on every bind, including rebinds of recycled holders, so each view it touches is reset
     * here and not only when the holder is created.
     */
    override fun convert(
        holder: BaseDataBindingHolder<ItemNearbyStationBinding>,
        item: NearByStationResponse
    ) {
        // The station is built from the row's data when the tap happens; context is cast to
        // Activity, so the adapter must be created with an Activity context.
        holder.dataBinding?.llStation?.setOnClickListener {
            val station = LineDetailStation().apply {
                stationName = item.stationName
                stationId = item.stationId
                latitude = item.latitude
                longitude = item.longitude
            }
            StationDetailActivity.startActivityFromIntent(context as Activity, station)
        }

        holder.dataBinding?.tvName?.text = item.stationName
        // Measures from LocationManager's last stored position to the station, passing longitude
        // before latitude for both points; the meter value is converted to Float before
        // formatting.
        holder.dataBinding?.tvDistance?.text = MapUtils.distanceMeters(LocationManager.getLastLongitude(), LocationManager.getLastLatitude(), item.longitude, item.latitude).let {
            DistanceFormatter.formatDistance(it.toFloat())
        }

        // Must run after tvDistance gets its text, because fitNameWidth measures that text to size
        // the name.
        fitNameWidth(holder.dataBinding?.tvName!!, holder.dataBinding?.tvDistance!!, 100)

        // A recycled holder still holds the line views of the station it showed before, so they
        // are cleared first or the rows would stack up.
        if (holder.dataBinding?.llLines?.childCount != 0) {
            holder.dataBinding?.llLines?.removeAllViews()
        }
        bindLinesView(holder.dataBinding?.llLines, item)

        // Applies any pending binding changes at once, so the row is laid out with its current
        // values.
        holder.dataBinding?.executePendingBindings()
    }

    /**
     * Sets the name width to the screen width minus offset dp minus the measured pixel width of
     * time's text. Example: a 1080 px screen, 100 dp at density 3 (300 px) and a time text
     * measuring 120 px give a name width of 660 px. It uses the screen width, not the parent's, so
     * offset has to cover the row's padding and other views.
     */
    private fun fitNameWidth(name: TextView, time: TextView, offset: Int) {
        val timeWidth = time.paint.measureText(time.text.toString()).toInt()
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val width = screenWidth - DensityUtils.dp2px(context, offset.toFloat()) - timeWidth
        val layoutParams = name.layoutParams
        layoutParams.width = width
        name.layoutParams = layoutParams
    }

    /**
     * Appends child rows to linesView, which convert has already emptied; each inflate passes
     * attachToRoot true, so every new row is added straight to the container.
     */
    private fun bindLinesView(linesView: LinearLayout?,
                              response: NearByStationResponse,
    ) {
        val lines = response.stationLines
        // The branch depends on the response's index in the adapter data, not on the holder.
        val itemPosition = getItemPosition(response)
        // Items near the top show live arrivals for their first two lines; the others only list line names
        if (itemPosition <= 2) {
            // take(2) yields fewer rows when the station has fewer lines; when lines is null, no
            // detailed row is added.
            lines?.take(2)?.forEach {
                val item = DataBindingUtil.inflate<ItemNearbyStationLineBinding>(
                    LayoutInflater.from(linesView?.context),
                    R.layout.item_nearby_station_line, linesView, true)
                item.lineName.text = it.lineName
                // hasPositiveDirWithCollect picks the direction; the same test picks the line id,
                // stop count and plan time below and the bus data for both arrival calls, so the
                // whole row stays on one direction.
                item.lineDirection.text = "开往-${if (it.hasPositiveDirWithCollect()) it.positiveEndStationName else it.negativeEndStationName}"
                val collect = item.ivCollect
                val lastCurrentStationIndex: Int
                val realLineId: String
                val plantTime: String
                if (it.hasPositiveDirWithCollect()) {
                    // Missing ids and plan times become empty strings, so these vals are non-null
                    // for the click handlers.
                    realLineId = it.positiveLineId ?: ""
                    lastCurrentStationIndex = it.positiveStopsFromCurrentStation
                    plantTime = it.positivePlanTime ?: ""
                } else {
                    realLineId = it.negativeLineId ?: ""
                    lastCurrentStationIndex = it.negativeStopsFromCurrentStation
                    plantTime = it.negativePlanTime ?: ""
                }

                // The same layout is used for label rows, so detailed rows set every visibility
                // explicitly instead of relying on the layout defaults.
                item.ivMoreLines.visibility = View.GONE
                item.labelsView.visibility = View.GONE
                item.currentLineInfo.visibility = View.VISIBLE
                item.tvNextArrivalStatus.visibility = View.VISIBLE


                // Runs before bindArrivalStatus writes tvNextArrivalStatus, so it measures
                // whatever text that view has just after inflation.
                fitNameWidth(item.lineDirection, item.tvNextArrivalStatus, 100)

                // First call: the main arrival text for the first bus, with type 0, the first
                // bus-list entry and the stop count from the current station; its icon is the
                // row's ivArrivalStatus.
                this@NearByStationForHomeAdapter.bindArrivalStatus(
                    item.arrivalStatus,
                    item.ivArrivalStatus,
                    if (it.hasPositiveDirWithCollect()) {
                        BusLiveInfo(0,
                                it.positiveBusList?.getOrNull(0)?.preTime,
                                it.positiveStopsFromCurrentStation)
                    } else {
                        BusLiveInfo(0,
                                it.negativeBusList?.getOrNull(0)?.preTime,
                                it.negativeStopsFromCurrentStation)
                    },
                    plantTime)
                // Second call: the following bus, with type 1, the second bus-list entry and the
                // stop count from the next station; it gets a new ImageView that is not in the
                // layout, so its icon changes are never shown.
                this@NearByStationForHomeAdapter.bindArrivalStatus(
                    item.tvNextArrivalStatus,
                    ImageView(context),
                    if (it.hasPositiveDirWithCollect()) {
                        BusLiveInfo(1,
                                it.positiveBusList?.getOrNull(1)?.preTime,
                                it.positiveStopsFromNextStation)
                    } else {
                        BusLiveInfo(1,
                                it.negativeBusList?.getOrNull(1)?.preTime,
                                it.negativeStopsFromNextStation)
                    },
                    plantTime)


                // A current-station count of -2 or lower (the not-departed and service-ended codes
                // in bindArrivalStatus) hides the second-bus text and shrinks the main text to
                // 14sp; otherwise the main text is 16sp.
                if (lastCurrentStationIndex <= -2) {
                    item.tvNextArrivalStatus.visibility = View.GONE
                    item.arrivalStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else {
                    item.tvNextArrivalStatus.visibility = View.VISIBLE
                    item.arrivalStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                // Selection is taken from isCollected() on each bind; the click handler below
                // never flips it, so the icon changes only when the row is rebound with new data.
                collect.isSelected = it.isCollected()
                // Navigates with realLineId, the line id of the direction this row shows.
                item.root.setOnClickListener { _ ->
                    ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                        .withString(
                            "station_id",
                            response.stationId)
                        .withString("line_name", it.lineName)
                        .withString("line_id", realLineId).navigation()
                }
                // Builds the collect info for the shown direction, storing the coordinates as
                // strings.
                item.llCollect.setOnClickListener { _ ->
                    val collectInfo = NearByStationCollectInfo()
                    collectInfo.lineId = realLineId
                    collectInfo.lineName = it.lineName
                    collectInfo.stationId = response.stationId
                    collectInfo.stationName = response.stationName
                    collectInfo.latitude = response.latitude.toString()
                    collectInfo.longitude = response.longitude.toString()
                    collectInfo.endStation =
                        if (it.hasPositiveDirWithCollect()) it.positiveEndStationName else it.negativeEndStationName
                    // Sends the selection as it was at tap time, so true means the line was shown
                    // as collected when it was tapped.
                    val isCollect = collect.isSelected
                    collectListener?.onCollectChanged(isCollect, collectInfo)
                }
            }
            // Lines after the first two go into one extra label row; a station with 7 lines gets 5
            // labels here.
            val labels = lines?.drop(2)?.map { it.lineName }
            if (!labels.isNullOrEmpty()) {
                val item = DataBindingUtil.inflate<ItemNearbyStationLineBinding>(
                    LayoutInflater.from(linesView?.context),
                    R.layout.item_nearby_station_line, linesView, true)

                item.labelsView.visibility = View.VISIBLE
                item.ivMoreLines.visibility = View.VISIBLE
                item.currentLineInfo.visibility = View.GONE
                item.tvNextArrivalStatus.visibility = View.GONE

                // At most five labels are shown; with 8 remaining lines only the first 5 appear
                // and the rest are reached through the station page. ivMoreLines is visible in
                // both cases.
                if (labels.size > 5) {
                    item.labelsView.setLabels(labels.take(5))
                    item.ivMoreLines.visibility = View.VISIBLE
                } else {
                    item.labelsView.setLabels(labels)
                    item.ivMoreLines.visibility = View.VISIBLE
                }

                // Opens the station detail page with the same station fields that the header click
                // uses.
                item.ivMoreLines.click {
                    val station = LineDetailStation().apply {
                        stationName = response.stationName
                        stationId = response.stationId
                        latitude = response.latitude
                        longitude = response.longitude
                    }
                    StationDetailActivity.startActivityFromIntent(context as Activity, station)
                }

                // position indexes into lines.drop(2) because the labels were built from that
                // list. Here the direction test is hasPositiveDir, not hasPositiveDirWithCollect,
                // and it picks the positive or the negative line id.
                item.labelsView.setOnLabelClickListener { _, _, position ->
                    if (lines.drop(2)[position].hasPositiveDir()) {
                        ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                            .withString(
                                "station_id",
                                response.stationId)
                            .withString("line_name", lines.drop(2)[position].lineName)
                            .withString("line_id", lines.drop(2)[position].positiveLineId).navigation()
                    } else {
                        ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                            .withString(
                                "station_id",
                                response.stationId)
                            .withString("line_name", lines.drop(2)[position].lineName)
                            .withString("line_id", lines.drop(2)[position].negativeLineId).navigation()
                    }
                }
            }
        } else {
            // Rows after position 2 show no live data and list every line as a label.
            val labels = lines?.map { it.lineName }
            if (!labels.isNullOrEmpty()) {
                val item = DataBindingUtil.inflate<ItemNearbyStationLineBinding>(
                    LayoutInflater.from(linesView?.context),
                    R.layout.item_nearby_station_line, linesView, true)

                item.labelsView.visibility = View.VISIBLE
                item.ivMoreLines.visibility = View.VISIBLE
                item.currentLineInfo.visibility = View.GONE
                item.tvNextArrivalStatus.visibility = View.GONE

                if (labels.size > 5) {
                    item.labelsView.setLabels(labels.take(5))
                    item.ivMoreLines.visibility = View.VISIBLE
                } else {
                    item.labelsView.setLabels(labels)
                    item.ivMoreLines.visibility = View.VISIBLE
                }
                item.ivMoreLines.click {
                    val station = LineDetailStation().apply {
                        stationName = response.stationName
                        stationId = response.stationId
                        latitude = response.latitude
                        longitude = response.longitude
                    }
                    StationDetailActivity.startActivityFromIntent(context as Activity, station)
                }

                // position maps straight onto lines, because these labels were built from the full
                // list with no offset.
                item.labelsView.setOnLabelClickListener { _, _, position ->
                    if (lines!![position].hasPositiveDir()) {
                        ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                            .withString(
                                "station_id",
                                response.stationId)
                            .withString("line_name", lines[position].lineName)
                            .withString("line_id", lines[position].positiveLineId).navigation()
                    } else {
                        ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                            .withString(
                                "station_id",
                                response.stationId)
                            .withString("line_name", lines[position].lineName)
                            .withString("line_id", lines[position].negativeLineId).navigation()
                    }
                }
            }
        }
    }

    /**
     * Sets the text, color and icon visibility for one bus from its stop count. -3 and -2 are the
     * service-ended and not-departed states, which show the plan time instead when one is given. 0
     * is arrived and -1 is arriving. Any other count shows the live stop count, plus the predicted
     * time when there is one. A null info hides both views.
     */
    private fun bindArrivalStatus(curTextView: TextView,
                                  tvCurPre: ImageView,
                                  btlCurPre: BusLiveInfo?,
                                  planTime: String?) {
        if (btlCurPre == null) {
            curTextView.visibility = View.INVISIBLE
            tvCurPre.visibility = View.INVISIBLE
        } else {
            curTextView.visibility = View.VISIBLE
        }
        // The elvis return ends the method for null info, after both views were made invisible
        // above.
        val stopsFromStation = btlCurPre?.stopsFromStation ?: return
        when (stopsFromStation) {
            -3 -> {
                curTextView.text = "营运结束"
                curTextView.setTextColor(Color.parseColor("#73000000"))
                tvCurPre.visibility = View.INVISIBLE
                // A non-empty plan time replaces the status text with its planTimeText form and
                // keeps the dimmed color.
                if (!planTime.isNullOrEmpty()) {
                    curTextView.text = planTime.planTimeText()
                }
            }
            -2 -> {
                curTextView.text = "暂未发车"
                curTextView.setTextColor(Color.parseColor("#73000000"))
                tvCurPre.visibility = View.INVISIBLE
                if (!planTime.isNullOrEmpty()) {
                    curTextView.text = planTime.planTimeText()
                }
            }
            0 -> {
                curTextView.text = "已到站"
                curTextView.setTextColor(Color.parseColor("#FE6800"))
                tvCurPre.visibility = View.INVISIBLE
            }
            -1 -> {
                curTextView.text = "即将到站"
                curTextView.setTextColor(Color.parseColor("#FE6800"))
                tvCurPre.visibility = View.INVISIBLE
            }
            else -> {
                // The first bus (type 0) gives green text with an animated GIF icon; the second
                // gives grey text with the icon removed from the layout.
                if (btlCurPre!!.type == 0) {
                    curTextView.setTextColor(Color.parseColor("#00B076"))
                    tvCurPre.visibility = View.VISIBLE

                    // Starts a new GIF load into the icon on every bind of a first-bus row, with
                    // the load tied to the adapter's context.
                    Glide.with(context)
                        .asGif()
                        .load(R.drawable.bustrip_ic_loding)
                        .into(tvCurPre)

                    // A preTime that is null or "0" selects the format string that only takes the
                    // stop count. Any other preTime is passed into the format as well.
                    if (btlCurPre.preTime == null || btlCurPre.preTime == "0") {
                        curTextView.text = AppResourceUtils.getStringWithArgs(
                            R.string.bustrip_current_bus_info_without_time,
                            btlCurPre.stopsFromStation)
                    } else {
                        curTextView.text = AppResourceUtils.getStringWithArgs(
                            R.string.bustrip_current_bus_info,
                            btlCurPre.preTime,
                            btlCurPre.stopsFromStation)
                    }
                } else {
                    curTextView.setTextColor(Color.parseColor("#73000000"))
                    tvCurPre.visibility = View.GONE
                    if (btlCurPre.preTime == null || btlCurPre.preTime == "0") {
                        curTextView.text = AppResourceUtils.getStringWithArgs(
                            R.string.bustrip_next_bus_info_without_time,
                            btlCurPre.stopsFromStation)
                    } else {
                        curTextView.text = AppResourceUtils.getStringWithArgs(
                            R.string.bustrip_next_bus_info,
                            btlCurPre.preTime,
                            btlCurPre.stopsFromStation)
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; the adapter keeps only one.
     */
    fun setCollectListener(listener: CollectListener) {
        collectListener = listener
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda to setCollectListener.
     */
    fun interface CollectListener {
        fun onCollectChanged(
            selected: Boolean,
            info: NearByStationCollectInfo
        )
    }

}
