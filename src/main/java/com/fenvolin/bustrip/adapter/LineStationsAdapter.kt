/*
 * Binds a line's ordered stations to a RecyclerView as vertical station cells showing the route
 * line, station name, bus counts, bus-type badges, transfer chips and facility icons.
 * onCreateViewHolder inflates each cell from the stored Activity, and onBindViewHolder fills it
 * from one LineDetailStation, resetting every view so recycled cells carry no stale state. The
 * Activity reference supplies resources, inflation, Glide loads and marquee factories, so the
 * secondary constructor must be used before any cell is created. replaceStations swaps the backing
 * list and redraws everything, and clicks are forwarded to the optional listener with the bound
 * position.
 */
package com.fenvolin.bustrip.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gongwen.marqueen.SimpleMarqueeView
import com.google.android.flexbox.FlexboxLayout
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.TransferInfo
import com.fenvolin.common.extension.click
import com.fenvolin.common.extension.sp2px
import com.fenvolin.common.utils.DensityUtils
import com.fenvolin.common.widget.VerticalTextView
import java.lang.ref.WeakReference

/**
 * The list passed in becomes the adapter's own backing list: replaceStations clears and refills
 * this same instance, so callers sharing it see those changes.
 */
class LineStationsAdapter(private val stations: MutableList<LineDetailStation>) :
    RecyclerView.Adapter<LineStationsAdapter.StationViewHolder>() {

    private var lineDirection: String? = null
    /**
     * Held weakly so the adapter does not keep the Activity alive.
     */
    private var mActivityRef: WeakReference<Activity>? = null

    var listener: OnStationClickListener? = null
    /**
     * Together with type, selects the one cell whose bus numbers scroll in a marquee: type 2 is
     * for arrived buses and type 3 is for departed buses.
     */
    private var highlightedPosition: Int = -1
    private var type: Int = -1

    /**
     * Use this constructor to supply the Activity that inflation, colour lookups and image loading
     * read from mActivityRef.
     */
    constructor(
        lineDetailStations: MutableList<LineDetailStation>,
        lineId: String?,
        baseActivity: Activity
    ) : this(lineDetailStations) {
        this.mActivityRef = WeakReference(baseActivity)
        this.lineDirection = lineId
    }

    /**
     * Builds one transfer chip for the FlexboxLayout. It is inflated without a parent, so its
     * layout params are set here, with a 3dp top margin between wrapped rows. The icon loads only
     * while the Activity is still reachable, and the label is set either way.
     */
    private fun createTransferView(transferInfo: TransferInfo): View {
        val item = View.inflate(
            mActivityRef?.get(),
            R.layout.bustrip_item_transfer_info,
            null
        )
        val mTransferImg: ImageView = item.findViewById(R.id.iv_subway)
        val mTransferStation: TextView = item.findViewById(R.id.tv_subway)
        mTransferStation.text = transferInfo.subwayLineNo
        mActivityRef?.get()?.let {
            Glide.with(it).load(transferInfo.iconUrl).into(mTransferImg)
        }
        val spaceV3 = DensityUtils.dp2px(mActivityRef?.get(), 3f)
        item.layoutParams =
            FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                setMargins(0, spaceV3, 0, 0)
            }
        return item
    }

    private fun getBusIcon(type: Int): Int {
        return R.drawable.bus_live_icon_bus
    }

    /**
     * Derives start and end from the position, so the first and last cells get terminal icons and
     * route-line stubs whatever the station data says.
     */
    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        val station = stations[position]
        var isStart = false
        var isEnd = false
        if (position == 0) {
            isStart = true
        }
        if (position == itemCount - 1) {
            isEnd = true
        }
        holder.stationLayout.setOnClickListener { listener?.onItemClick(it, position) }
        // VerticalTextView draws text top to bottom, so ASCII and full-width brackets become the
        // vertical presentation forms. A trailing opener is dropped, so "Stop(" becomes "Stop︵"
        // and then "Stop". Only one trailing character is removed.
        var stationName = station.stationName
        if (stationName?.contains("(") == true) {
            stationName = stationName.replace("(", "︵")
        }
        if (stationName?.contains("（") == true) {
            stationName = stationName.replace("（", "︵")
        }
        if (stationName?.contains(")") == true) {
            stationName = stationName.replace(")", "︶")
        }
        if (stationName?.contains("）") == true) {
            stationName = stationName.replace("）", "︶")
        }
        if (stationName?.endsWith("︵") == true) {
            stationName = stationName.substring(0, stationName.length - 1)
        }

        holder.stationNameText.setText(stationName)
        val leavedBusNum = station.getLeavedBusNum()
        val arrivedBusNum = station.getArrivedBusNum()
        val isPassed = station.isPassed
        val isNearest = station.isNearest
        // The count label appears only for two or more buses: one bus shows just the icon, and 3
        // buses show the icon plus "3". INVISIBLE rather than GONE keeps the cell's layout stable.
        if (leavedBusNum > 0) {
            holder.leaveBusIcon.visibility = View.VISIBLE
            holder.leaveBusCount.text = leavedBusNum.toString()
            holder.leaveBusCount.visibility =
                if (leavedBusNum > 1) View.VISIBLE else View.INVISIBLE
        } else {
            holder.leaveBusIcon.visibility = View.INVISIBLE
            holder.leaveBusCount.visibility = View.INVISIBLE
        }
        if (arrivedBusNum > 0) {
            holder.arriveBusIcon.visibility = View.VISIBLE
            holder.arriveBusCount.text = arrivedBusNum.toString()
            holder.arriveBusCount.visibility =
                if (arrivedBusNum > 1) View.VISIBLE else View.INVISIBLE
        } else {
            holder.arriveBusIcon.visibility = View.INVISIBLE
            holder.arriveBusCount.visibility = View.INVISIBLE
        }

        // Both badges start hidden, so a type other than the two listed, or null, leaves no badge
        // from a previous binding.
        holder.arriveBusTypeIcon.visibility = View.INVISIBLE
        holder.leaveBusTypeIcon.visibility = View.INVISIBLE
        when (station.getBusTypeArrived()) {
            // 无障碍车
            "ACCESSIBLE_LINE" -> {
                holder.arriveBusTypeIcon.visibility = View.VISIBLE
                holder.arriveBusTypeIcon.setImageResource(R.drawable.icon_accessible_line)
            }
            // 定制车
            "SPECIAL_LINE" -> {
                holder.arriveBusTypeIcon.visibility = View.VISIBLE
                holder.arriveBusTypeIcon.setImageResource(R.drawable.icon_special_line)
            }
        }
        when (station.getBusTypeLeaved()) {
            // 无障碍车
            "ACCESSIBLE_LINE" -> {
                holder.leaveBusTypeIcon.visibility = View.VISIBLE
                holder.leaveBusTypeIcon.setImageResource(R.drawable.icon_accessible_line)
            }
            // 定制车
            "SPECIAL_LINE" -> {
                holder.leaveBusTypeIcon.visibility = View.VISIBLE
                holder.leaveBusTypeIcon.setImageResource(R.drawable.icon_special_line)
            }
        }

        var leftLineColor: Int
        val rightLineColor: Int
        var stationNameColor: Int
        var arriveBusIcon = 2
        var leaveBusIcon = 2
        // Colours split the cell around the nearest station: the segment before it uses the theme
        // colour and the segment after it is disabled. Passed stations are fully disabled, and
        // stations still ahead use the theme colour on both sides. For the nearest station, the
        // name colour depends on the station's isUpRemind flag.
        if (isNearest) {
            leftLineColor = mActivityRef?.get()!!.resources.getColor(R.color.theme)
            rightLineColor = mActivityRef?.get()!!.resources.getColor(R.color.app_disable)
            val isUpRemind = station.isUpRemind
            stationNameColor = if (isUpRemind) Color.parseColor("#FE6D12") else Color.parseColor("#2D3D52")
            leaveBusIcon = 3
        } else if (isPassed) {
            leftLineColor = mActivityRef?.get()!!.resources.getColor(R.color.app_disable)
            rightLineColor = mActivityRef?.get()!!.resources.getColor(R.color.app_disable)
            stationNameColor = mActivityRef?.get()!!.resources.getColor(R.color.text_normal_gray)
            arriveBusIcon = 3
            leaveBusIcon = 3
        } else {
            leftLineColor = mActivityRef?.get()!!.resources.getColor(R.color.theme)
            rightLineColor = mActivityRef?.get()!!.resources.getColor(R.color.theme)
            stationNameColor = Color.parseColor("#495776")
        }
        holder.stationNameText.setTextColor(stationNameColor)
        // The nearest station is drawn larger and faux-bold. Both branches set size and boldness,
        // so a recycled cell always gets reset.
        if (isNearest) {
            holder.stationNameText.setTextSize(sp2px(16))
            holder.stationNameText.textPaint.setFakeBoldText(true)
        } else {
            holder.stationNameText.setTextSize(sp2px(14))
            holder.stationNameText.textPaint.setFakeBoldText(false)
        }
        holder.stationDetailIcon.visibility = if (isNearest) View.VISIBLE else View.GONE
        holder.arriveBusIcon.setImageResource(getBusIcon(arriveBusIcon))
        holder.leaveBusIcon.setImageResource(getBusIcon(leaveBusIcon))
        holder.leftLine.setBackgroundColor(leftLineColor)
        holder.rightLine.setBackgroundColor(rightLineColor)
        holder.leftLine.visibility = if (isStart) View.INVISIBLE else View.VISIBLE
        // The last station has no segment after it and no departing bus, so those views collapse
        // even if they were set visible above.
        holder.rightLine.visibility = if (isEnd) View.GONE else View.VISIBLE
        if (isEnd) {
            holder.leaveBusIcon.visibility = View.GONE
            holder.leaveBusCount.visibility = View.GONE
        }

        holder.stationDetailIcon.click {
            listener?.onDetailClick(it, position)
        }

        // Icon priority is start, then end, then nearest, then the plain arrow. So if the nearest
        // station is also a terminal, it gets the terminal icon.
        val icon: Int = if (isStart) {
            R.drawable.icon_start_station
        } else if (isEnd) {
            R.drawable.icon_end_station
        } else if (isNearest) {
            if (station.isUpRemind) {
                R.drawable.icon_current_station_remind
            } else {
                R.drawable.icon_current_station_normal
            }
        } else {
            R.drawable.icon_station_arrow
        }

        holder.nearestTag.visibility = if (station.isRealyNearest) View.VISIBLE else View.GONE
        holder.stationIcon.setImageResource(icon)

        if (!lineDirection.isNullOrEmpty() && station.isShowArrivedBUs) {
            holder.arriveBusCarNo.visibility = View.VISIBLE
        } else {
            holder.arriveBusCarNo.visibility = View.GONE
        }
        if (!lineDirection.isNullOrEmpty() && station.isShowLeavedBus) {
            holder.leaveBusCarNo.visibility = View.VISIBLE
        } else {
            holder.leaveBusCarNo.visibility = View.GONE
        }
        // The marquee for arrived buses is filled only on the highlighted cell. It flips only when
        // there is more than one bus. Every other cell hides it and stops flipping, so a recycled
        // view does not keep animating.
        if (position == highlightedPosition && station.arrivedBusNum > 0 && type == 2) {
            val arrayList = ArrayList<String>()
            for (i in 0 until station.arrivedBusId.size) {
                arrayList.add(station.arrivedBusId[i])
            }
            holder.arriveBusCarNo.visibility = View.VISIBLE
            val marqueeFactory = com.gongwen.marqueen.SimpleMF<String>(mActivityRef!!.get())
            marqueeFactory.setData(arrayList)
            holder.arriveBusCarNo.setMarqueeFactory(marqueeFactory)
            if (station.arrivedBusNum > 1) {
                holder.arriveBusCarNo.startFlipping()
            } else {
                holder.arriveBusCarNo.stopFlipping()
            }
        } else {
            holder.arriveBusCarNo.visibility = View.GONE
            holder.arriveBusCarNo.stopFlipping()
        }
        // This is the same marquee logic for departed buses, keyed on type 3.
        if (position == highlightedPosition && station.leavedBusNum > 0 && type == 3) {
            val arrayList = ArrayList<String>()
            for (i in 0 until station.leavedBusId.size) {
                arrayList.add(station.leavedBusId[i])
            }
            val marqueeFactory2 = com.gongwen.marqueen.SimpleMF<String>(mActivityRef!!.get())
            marqueeFactory2.setData(arrayList)
            holder.leaveBusCarNo.setMarqueeFactory(marqueeFactory2)
            if (station.leavedBusNum > 1) {
                holder.leaveBusCarNo.startFlipping()
            } else {
                holder.leaveBusCarNo.stopFlipping()
            }
            holder.leaveBusCarNo.visibility = View.VISIBLE
        } else {
            holder.leaveBusCarNo.visibility = View.GONE
            holder.leaveBusCarNo.stopFlipping()
        }

        val platformType = station.getPlatformType()
        // A blank platform type, or the value "1", hides the station-type tag. Any other value
        // shows the name from getPlatformTypeName.
        if (platformType.isNullOrBlank() || platformType == "1") {
            holder.stationTypeLayout.visibility = View.GONE
        } else {
            holder.stationTypeLayout.visibility = View.VISIBLE
            holder.stationTypeText.setText(station.getPlatformTypeName())
        }

        // The chip layout is always cleared before it is filled or hidden, because recycled cells
        // would otherwise keep the chips of the station they showed before.
        val transferInfos = station.getTransferInfos()
        if (transferInfos == null) {
            holder.transferInfoLayout.removeAllViews()
            holder.transferInfoLayout.visibility = View.GONE
        } else if (transferInfos.isNotEmpty()) {
            holder.transferInfoLayout.visibility = View.VISIBLE
            holder.transferInfoLayout.removeAllViews()
            transferInfos.forEach {
                holder.transferInfoLayout.addView(createTransferView(it))
            }
        } else {
            holder.transferInfoLayout.removeAllViews()
            holder.transferInfoLayout.visibility = View.GONE
        }
        // Each facility icon shows only when its ext value is non-empty and converts to the
        // integer 1. A missing ext hides both icons.
        val ext = station.getExt()
        if (ext != null) {
            val railway = ext.railway
            holder.railwayIcon.visibility =
                if (railway.isNullOrEmpty() || railway.toInt() != 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            val hospital = ext.hospital
            holder.hospitalIcon.visibility =
                if (hospital.isNullOrEmpty() || hospital.toInt() != 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } else {
            holder.hospitalIcon.visibility = View.GONE
            holder.railwayIcon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder =
        StationViewHolder(
            LayoutInflater.from(mActivityRef!!.get()).inflate(
                R.layout.station_list_item,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = stations.size

    /**
     * The copy is taken before the clear, so passing the adapter's own backing list still works:
     * otherwise clear would empty the source before addAll reads it. The full redraw rebinds every
     * cell, including the highlighted one.
     */
    fun replaceStations(newStations: List<LineDetailStation>) {
        val copy = newStations.toList()
        stations.clear()
        stations.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * Receives clicks on the whole station cell and on the detail icon. The detail icon is only
     * visible on the nearest station. Both callbacks pass the position the cell was bound with.
     */
    interface OnStationClickListener {
        fun onDetailClick(view: View, position: Int)
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Caches every subview lookup once per inflated cell, so that binding does no findViewById
     * work.
     */
    class StationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val arriveBusIcon: ImageView = view.findViewById(R.id.iv_arrive_bus)
        val arriveBusCount: TextView = view.findViewById(R.id.tv_arrive_bus_count)
        val leaveBusIcon: ImageView = view.findViewById(R.id.iv_leave_bus)
        val leaveBusCount: TextView = view.findViewById(R.id.tv_leave_bus_count)
        val leftLine: View = view.findViewById(R.id.v_left_line)
        val rightLine: View = view.findViewById(R.id.v_right_line)
        val stationLayout: LinearLayout = view.findViewById(R.id.ll_station)
        val stationIcon: ImageView = view.findViewById(R.id.iv_station)
        val stationNameText: VerticalTextView = view.findViewById(R.id.tv_station_name)
        private val collectedIcon: ImageView = view.findViewById(R.id.iv_tag_collected)
        val nearestTag: ImageView = view.findViewById(R.id.iv_tag_nearest)
        val arriveBusCarNo: SimpleMarqueeView<String> = view.findViewById(R.id.tv_arrive_bus_carno)
        val leaveBusCarNo: SimpleMarqueeView<String> = view.findViewById(R.id.tv_leave_bus_carno)
        val transferInfoLayout: FlexboxLayout = view.findViewById(R.id.fl_transfer_info)
        val stationTypeLayout: ConstraintLayout = view.findViewById(R.id.cl_station_type)
        val stationTypeText: VerticalTextView = view.findViewById(R.id.tv_station_type)
        val stationDetailIcon: ImageView = view.findViewById(R.id.iv_station_detail)
        val railwayIcon: ImageView = view.findViewById(R.id.iv_railway)
        val hospitalIcon: ImageView = view.findViewById(R.id.iv_hospital)
        val arriveBusTypeIcon: ImageView = view.findViewById(R.id.iv_arrive_bus_type)
        val leaveBusTypeIcon: ImageView = view.findViewById(R.id.iv_leave_bus_type)
    }
}
