/*
 * Shows one bus line as a horizontal list of stops and, for the selected stop, a card with the
 * line's first and last times, fare, the nearest one or two live buses still before that stop,
 * planned departure times when fewer than two buses are live, and forecast minutes. The view model
 * loads line detail, and its LiveData results reach bindLineDetail, which stores the response,
 * takes the view model's current stop index and renders through updateStationInfo and the stations
 * adapter. Tapping a stop goes through selectStation and a reload. A Handler runnable repeats the
 * load every refreshInterval seconds until onDestroy removes all callbacks. A scroll listener
 * tracks whether the selected stop is on screen and shows a floating label on the side it went
 * off.
 */
package com.fenvolin.bustrip.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.LineStationsAdapter
import com.fenvolin.bustrip.databinding.ActivityLineDetailBinding
import com.fenvolin.bustrip.net.response.ForecastBus
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel
import com.fenvolin.bustrip.widget.CenterLayoutManager
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.click
import com.fenvolin.common.utils.ScheduleUtils
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.NetworkUtils
import com.fenvolin.common.utils.ToastUtils2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Route(path = "/linePlan/LineDetailActivity")
class LineDetailActivity :
    BaseBindingActivity<ActivityLineDetailBinding, LineDetailViewModel>(),
    View.OnClickListener, LineStationsAdapter.OnStationClickListener {
    /**
     * Required: initViews finishes the screen when it is empty. Each valid response then replaces
     * it with the loaded line's own id, so after a direction switch it holds the reverse line.
     */
    @Autowired(name = "line_id")
    @JvmField
    var lineId: String? = null

    /**
     * Passed to every loadLineDetail call; selectStation overwrites it with the tapped stop's id,
     * so later reloads and refreshes ask for that stop. The companion starter never sets it, so it
     * starts out null there.
     */
    @Autowired(name = "station_id")
    @JvmField
    var stationId: String? = null

    @Autowired(name = "line_name")
    @JvmField
    var lineName: String? = null

    /**
     * Handed to the stations adapter and to every detail load.
     */
    @Autowired(name = "bus_id")
    @JvmField
    var busId: String? = null
    /**
     * Both are set in updateStationInfo from the rendered stop and read only when building the
     * error-correction link.
     */
    private var currentStationName: String? = null
    private var currentStationId: String? = null
    /**
     * Taken from the response's line.reverseId; when it is empty the switch button only shows a
     * toast.
     */
    private var reverseLineId: String? = null
    /**
     * Flipped on each successful switch tap and never reset by a response; it is sent to the map
     * screen as isLinePositive.
     */
    private var linePositive = true

    private var stationsAdapter: LineStationsAdapter? = null
    /**
     * Last response given to bindLineDetail, kept even when it fails hasValidLineData; click
     * handlers and selectStation check that function before indexing into it.
     */
    private var detailResponse: LineDetailResponse? = null
    /**
     * Replaced on every bind: results from lineDetailLiveData pass null, so plan times from an
     * earlier combined result are dropped.
     */
    private var planTimes: List<PlanTime>? = null
    private var layoutManager: CenterLayoutManager? = null
    /**
     * Zero-based index of the selected stop in detailResponse.stations. updateStationInfo gets it
     * plus one, because bus orders are compared one-based: index 4 is passed as 5.
     */
    private var currentIndex = 0
    /**
     * 0 before the first scroll, so the first onScrolled always reaches updateFloatStopVisibility;
     * afterwards it holds 1, 2 or 3 as described in the scroll listener.
     */
    private var stationVisibility = 0

    private var cardLayout: RelativeLayout? = null
    private var lineNameText: TextView? = null
    private var departNameText: TextView? = null
    private var arriveNameText: TextView? = null
    private var switchLayout: LinearLayout? = null
    private var runTimeText: TextView? = null
    private var firstBusDistanceText: TextView? = null
    private var secondBusDistanceText: TextView? = null
    private var prefixText: TextView? = null
    private var currentStopText: TextView? = null
    private var suffixText: TextView? = null
    private var liveDataLayout: LinearLayout? = null
    private var noDataText: TextView? = null
    private var firstSignalImage: ImageView? = null
    private var firstBusLayout: LinearLayout? = null
    private var firstDistanceText: TextView? = null
    /**
     * Shown only when the first bus's distance text is non-empty; mVSecondDivider follows the
     * second text the same way.
     */
    var mVFirstDivider: View? = null
    private var firstTimeText: TextView? = null
    private var secondSignalImage: ImageView? = null
    private var secondBusLayout: LinearLayout? = null
    private var secondDistanceText: TextView? = null
    var mVSecondDivider: View? = null
    private var secondTimeText: TextView? = null
    private var stationRecyclerView: RecyclerView? = null
    private var leftFloatLayout: LinearLayout? = null
    private var leftFloatText: TextView? = null
    private var rightFloatLayout: LinearLayout? = null
    private var rightFloatText: TextView? = null
    private var collectText: TextView? = null
    private var refreshLayout: LinearLayout? = null
    private var refreshImage: ImageView? = null
    private var remindLayout: LinearLayout? = null
    private var remindImage: ImageView? = null
    private var remindText: TextView? = null
    private var takeBusLayout: LinearLayout? = null
    private var errorCorrectionLayout: LinearLayout? = null

    /**
     * Seconds between automatic reloads: 10 becomes a 10000 ms delay. Zero stops initData from
     * posting the first run.
     */
    private var refreshInterval = 10
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Spins the refresh icon, requests the line again and reposts itself, so the loop runs until
     * onDestroy clears the handler. When lineId is null the load is skipped but the loop keeps
     * going.
     */
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            startRefreshAnimation()
            lineId?.let { id ->
                mViewModel?.loadLineDetail(id, stationId, busId)
            }
            mHandler.postDelayed(this, (refreshInterval * 1000).toLong())
        }
    }

    private inner class MyScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only fully visible positions count, so a half-clipped selected stop is treated as
            // off screen. With first 3, last 7 and currentIndex 2 the result is 1; when no item is
            // fully visible both calls return RecyclerView.NO_POSITION (-1) and any index gives 3.
            val firstVisibleItem = layoutManager!!.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
            val backupVisibility = stationVisibility

            // 1: current stop scrolled off to the left, 3: off to the right, 2: visible
            stationVisibility = when {
                currentIndex < firstVisibleItem -> 1
                currentIndex > lastVisibleItem -> 3
                else -> 2
            }

            // Visibility is touched only when the state changes, not on every scroll frame.
            if (backupVisibility != stationVisibility) {
                updateFloatStopVisibility(stationVisibility)
            }
        }
    }

    /**
     * Read when opening the map screen to pass the current direction.
     */
    fun isLinePositive(): Boolean {
        return linePositive
    }

    /**
     * Shows the loading dialog, which bindLineDetail dismisses, starts the first detail and notice
     * requests, schedules the refresh loop and registers every observer. lineId!! relies on a
     * non-null id.
     */
    override fun initData() {
        showLoadingDialog()

        mViewModel?.prepare()
        mViewModel?.loadLineDetail(lineId!!, stationId, busId)
        mViewModel?.getBusInfoMsg(lineId!!)

        // The first automatic refresh comes one full interval after the initial load, not
        // immediately.
        if (refreshInterval != 0) {
            mHandler.postDelayed(refreshRunnable, (refreshInterval * 1000).toLong())
        }

        // A plain detail result carries no plan times, so null clears any stored ones.
        mViewModel?.lineDetailLiveData?.observe(this) { response ->
            bindLineDetail(response, false, null)
        }

        // A null notice hides the banner; otherwise the banner shows the notice's description.
        mViewModel?.busInfoMsgLiveData?.observe(this) { notices ->
            if (notices == null) {
                showNotice(false)
            } else {
                showNotice(true)
                mBinding.tvNoticeInfo.text = notices.description
            }
        }

        // Combined payload: line detail together with its planned start times, used when fewer
        // than two buses are live.
        mViewModel?.unionInfoLiveData?.observe(this) { payload ->
            bindLineDetail(payload.lineDetail, false, payload.planTimes)
        }

        mViewModel?.collectedLiveData?.observe(this) { collected ->
            updateCollectState(collected)
        }

        // selectStation re-renders the stop, which sets the remind icon from the station's own
        // flag; updateRemindState runs afterwards, so the value delivered here decides what is
        // shown.
        mViewModel?.remindLiveData?.observe(this) { isUpRemind ->
            selectStation(mViewModel?.currentStationIndex!!)
            updateRemindState(isUpRemind)
        }

        // The toast observer is a shared object, so several activities can register the same
        // instance.
        mViewModel?.stationRemindLiveData?.observe(this, RemindToastObserver)

        // Expects detailResponse to be set and to have a station at currentIndex; otherwise the !!
        // or the index throws.
        mViewModel?.forecastLiveData?.observe(this) { busList ->
            val station = detailResponse!!.stations!![currentIndex]
            updateForecastTimes(busList, station)
            if (busList.isEmpty()) {
            }
        }
    }

    /**
     * Injects the routed extras first, so lineName and lineId are filled before the title is set
     * and the id is checked.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)

        val title = titleBar!!
        title.setTitle(lineName.orEmpty())
        initMapButton()

        // With no line id the screen shows a "line Id is empty" toast and closes before any view
        // lookups or listeners are set.
        if (TextUtils.isEmpty(lineId)) {
            ToastUtils2.showShort("线路Id为空")
            finish()
            return
        }

        cardLayout = findViewById(R.id.rl_card)
        lineNameText = findViewById(R.id.tv_line_name)
        departNameText = findViewById(R.id.tv_depart_name)
        arriveNameText = findViewById(R.id.tv_arrive_name)
        switchLayout = findViewById(R.id.ll_switch)
        runTimeText = findViewById(R.id.tv_run_time)
        firstBusDistanceText = findViewById(R.id.tv_first_bus_distance)
        secondBusDistanceText = findViewById(R.id.tv_second_bus_distance)
        prefixText = findViewById(R.id.tv_prefix)
        currentStopText = findViewById(R.id.tv_current_stop)
        suffixText = findViewById(R.id.tv_suffix)
        liveDataLayout = findViewById(R.id.ll_live_data)
        noDataText = findViewById(R.id.tv_nodata_desc)
        firstSignalImage = findViewById(R.id.iv_first_signal)
        firstBusLayout = findViewById(R.id.ll_first_bus)
        firstDistanceText = findViewById(R.id.tv_first_distance)
        mVFirstDivider = findViewById(R.id.v_first_divider)
        firstTimeText = findViewById(R.id.tv_fisrt_time)
        secondSignalImage = findViewById(R.id.iv_second_signal)
        secondDistanceText = findViewById(R.id.tv_second_distance)
        mVSecondDivider = findViewById(R.id.v_second_divider)
        secondTimeText = findViewById(R.id.tv_second_time)
        secondBusLayout = findViewById(R.id.ll_second_bus)
        stationRecyclerView = findViewById(R.id.rv_list)
        leftFloatLayout = findViewById(R.id.ll_left_float_stop)
        leftFloatText = findViewById(R.id.tv_left_float_stop)
        rightFloatLayout = findViewById(R.id.ll_right_float_stop)
        rightFloatText = findViewById(R.id.tv_right_float_stop)
        collectText = findViewById(R.id.tv_collect)
        refreshLayout = findViewById(R.id.ll_refresh)
        refreshImage = findViewById(R.id.iv_refresh)
        remindLayout = findViewById(R.id.ll_remind)
        remindImage = findViewById(R.id.iv_remind)
        remindText = findViewById(R.id.tv_remind)
        takeBusLayout = findViewById(R.id.ll_take_bus)
        errorCorrectionLayout = findViewById(R.id.ll_error_correction)

        switchLayout?.setOnClickListener(this)
        leftFloatLayout?.setOnClickListener(this)
        rightFloatLayout?.setOnClickListener(this)
        collectText?.setOnClickListener(this)
        refreshLayout?.setOnClickListener(this)
        remindLayout?.setOnClickListener(this)
        takeBusLayout?.setOnClickListener(this)
        errorCorrectionLayout?.setOnClickListener(this)

        // Horizontal, so stops run left to right and smoothScrollToPosition scrolls sideways.
        layoutManager = CenterLayoutManager(this)
        layoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        stationRecyclerView?.layoutManager = layoutManager

        // Starts with an empty list; each bind or selection replaces it with the response's
        // stations. The activity also receives item and detail clicks.
        stationsAdapter = LineStationsAdapter(ArrayList(), busId, this)
        stationsAdapter?.listener = this
        stationRecyclerView?.adapter = stationsAdapter
        stationRecyclerView?.addOnScrollListener(MyScrollListener())

        (firstSignalImage!!.drawable as AnimationDrawable).start()
        (secondSignalImage!!.drawable as AnimationDrawable).start()

        // Opens the timetable page with both direction ids and the line's end stations;
        // String.format writes any null value as the text "null".
        mBinding.clPlanTime.click {
            val detailUrl = String.format(
                "busapp://uniapp?appId=__UNI__XXXXXXX&page=pages/timelist/timelist?action=redirect&auth=1&lineName=%s&lineId1=%s&lineId2=%s&startStop=%s&endStop=%s",
                lineName,
                lineId,
                reverseLineId,
                detailResponse?.line?.startStation,
                detailResponse?.line?.endStation
            )
            Log.d(TAG, "detailUrl: $detailUrl")
            AppNavigator.openUniApp(detailUrl)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_line_detail

    /**
     * Tapping the selected stop does nothing. Otherwise both float labels are hidden because the
     * list scrolls to the tapped stop.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position == currentIndex) {
            return
        }
        leftFloatLayout!!.visibility = View.GONE
        rightFloatLayout!!.visibility = View.GONE
        stationRecyclerView!!.smoothScrollToPosition(position)
        // selectStation updates stationId before the reload, so the request below already uses the
        // new stop.
        selectStation(position)
        mViewModel?.loadLineDetail(lineId!!, stationId, busId, true)
    }

    /**
     * Opens the stop's own detail screen; this assumes stations were loaded, since the adapter
     * only has items after a bind.
     */
    override fun onDetailClick(view: View, position: Int) {
        val station = detailResponse!!.stations!![position]
        StationDetailActivity.startActivityFromIntent(this, station)
    }

    /**
     * Clicks for the float labels and the card's action buttons, each dispatched on view id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Either float label scrolls back to the selected stop; once it is fully visible the
            // scroll listener hides the labels.
            R.id.ll_left_float_stop, R.id.ll_right_float_stop ->
                stationRecyclerView!!.smoothScrollToPosition(currentIndex)

            // The selected state reflects the collected flag set in updateCollectState: a
            // collected line goes to checkRemind, an uncollected one is added.
            R.id.tv_collect -> {
                if (!hasValidLineData()) {
                    return
                }
                if (collectText!!.isSelected) {
                    mViewModel?.checkRemind(lineId!!)
                } else {
                    mViewModel?.addCollectedLine(detailResponse, false)
                }
            }

            R.id.ll_refresh -> {
                startRefreshAnimation()
                mViewModel?.loadLineDetail(lineId!!, stationId, busId, true)
            }

            // Toggles the reminder of the selected stop from its current isUpRemind flag; the
            // outcome comes back through remindLiveData and stationRemindLiveData.
            R.id.ll_remind -> {
                if (!hasValidLineData()) {
                    return
                }
                val station = detailResponse!!.stations!![currentIndex]
                if (station.isUpRemind) {
                    mViewModel?.removeUpRemind(
                        detailResponse!!.line!!.lineId!!,
                        station.stationId!!
                    )
                } else {
                    mViewModel?.addUpRemind(
                        detailResponse!!.line!!.lineId!!,
                        station.stationId!!
                    )
                }
            }

            // Without a reverse id the user gets a "no reverse line" toast and nothing changes.
            R.id.ll_switch -> {
                if (TextUtils.isEmpty(reverseLineId)) {
                    ToastUtils2.showShort("该线路无反向线路")
                    return
                }
                // Flipped before the load; the result then passes through bindLineDetail, which
                // adopts the reverse line's id and its own reverseId, so the next tap goes back.
                // stationId is kept.
                linePositive = !linePositive
                mViewModel?.loadLineDetail(reverseLineId!!, stationId, busId)
            }

            // Clears the PICK_LOCATION value before leaving, so whatever observes it sees null
            // first.
            R.id.ll_take_bus -> {
                LiveDataBus.getInstance().getLiveData("PICK_LOCATION", PoiItem::class.java).setValue(null)
                // With a network connection the trip page opens; without one the login flow is
                // started.
                if (NetworkUtils.isConnected()) {
                    AppNavigator.openUniApp("cityapp://uniapp?appId=__UNI__YYYYYYY&page=/pages/loading/loading?action=redirect")
                } else {
                    AppNavigator.login()
                }
            }

            // Links the error report to the line and to the stop last rendered by
            // updateStationInfo.
            R.id.ll_error_correction -> {
                val url = String.format(
                    "%s&lineName=%s&lineId=%s&stationName=%s&stationId=%s",
                    "busapp://uniapp?appId=__UNI__XXXXXXX&page=subpackages/businessClient/lineError/lineError?action=redirect&auth=1",
                    lineName,
                    lineId,
                    currentStationName,
                    currentStationId
                )
                Log.d(TAG, "detailUrl: $url")
                AppNavigator.openUniApp(url)
            }
        }
    }

    override fun onPause() = super.onPause()
    override fun getInitVariableId(): Int = 0
    override fun getTitleBarType(): Int = 2
    override fun getTitleBarMode(): Int = 2

    /**
     * Removing every handler callback ends the refresh loop; the signal animations started in
     * initViews are stopped here before super.onDestroy.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
        executor.shutdown()

        firstSignalImage?.let { signal ->
            val drawable = signal.drawable
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
        }
        secondSignalImage?.let { signal ->
            val drawable = signal.drawable
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
        }
        super.onDestroy()
    }

    override fun onResume() = super.onResume()

    /**
     * Renders the card for one stop. lineIndex is the stop's one-based position, compared with
     * each bus's busOrder. Live buses past the stop are dropped, the rest sorted, and three
     * layouts follow: two or more buses fill both slots; one bus fills the first slot and the
     * first planned start time the second; none fills both slots from the first two planned times.
     * Any slot without data shows ScheduleUtils' status for the current time.
     */
    private fun updateStationInfo(
        detailResponse: LineDetailResponse,
        lineIndex: Int,
        station: LineDetailStation,
        planTimes: List<PlanTime>?
    ) {
        val detailLine = detailResponse.line!!
        var firstBusArrivalTime: String?
        var secondBusArrivalTime: String?
        var stationName = station.stationName
        currentStationId = station.stationId
        currentStationName = stationName
        // Vertical bracket forms for the vertically laid out float stop labels
        if (stationName != null && stationName.contains("(")) {
            stationName = stationName.replace("(", "︵")
        }
        if (stationName != null && stationName.contains("（")) {
            stationName = stationName.replace("（", "︵")
        }
        if (stationName != null && stationName.contains(")")) {
            stationName = stationName.replace(")", "︶")
        }
        if (stationName != null && stationName.contains("）")) {
            stationName = stationName.replace("）", "︶")
        }
        // A trailing opening bracket is dropped: "Park(" becomes "Park︵" and then "Park", while
        // "Park(North)" becomes "Park︵North︶".
        if (stationName != null && stationName.endsWith("︵")) {
            stationName = stationName.substring(0, stationName.length - 1)
        }
        // The card keeps the original name; only the float labels get the converted form.
        currentStopText!!.text = station.stationName
        leftFloatText!!.text = stationName
        rightFloatText!!.text = stationName
        val isUpRemind = station.isUpRemind
        // Same color rule as updateRemindState, applied here so the first distance matches the
        // stop's remind flag.
        firstDistanceText!!.setTextColor(Color.parseColor(if (isUpRemind) "#FE6D12" else "#32CAA6"))
        lineNameText?.text = detailLine.lineNum
        departNameText?.text = detailLine.startStation
        arriveNameText?.text = detailLine.endStation
        firstBusArrivalTime = station.firstBusDistance
        if (firstBusArrivalTime == null) {
            firstBusArrivalTime = ""
        }
        // A null distance becomes "" first; formatDistance also turns "0", "-1" and non-numbers
        // into "".
        firstBusArrivalTime = formatDistance(firstBusArrivalTime)
        val distance: String? = station.secondBusDistance
        secondBusArrivalTime = if (null == distance) "" else distance
        secondBusArrivalTime = formatDistance(secondBusArrivalTime)
        firstTimeText!!.text = firstBusArrivalTime
        // A divider is hidden when its text is empty, so no separator sits next to a blank time.
        mVFirstDivider!!.visibility =
            if (TextUtils.isEmpty(firstBusArrivalTime)) View.GONE else View.VISIBLE
        secondTimeText!!.text = secondBusArrivalTime
        mVSecondDivider!!.visibility =
            if (TextUtils.isEmpty(secondBusArrivalTime)) View.GONE else View.VISIBLE
        // Empty values become "". With start "06:00", end "22:00" and price "2" the text is "首
        // 06:00 末 22:00  |  票价：2"; without a price the part after the times is left out.
        val startTime = if (TextUtils.isEmpty(detailLine.startTime)) "" else detailLine.startTime
        val endTime = if (TextUtils.isEmpty(detailLine.endTime)) "" else detailLine.endTime
        val price = if (TextUtils.isEmpty(detailLine.price)) "" else detailLine.price
        val runTimeString = StringBuffer("首 $startTime 末 $endTime")
        runTimeString.append(if (price.isEmpty()) "" else "  |  票价：$price")
        runTimeText?.text = runTimeString
        // The row is hidden whenever the start time is empty, even if end time and price are set.
        runTimeText!!.visibility = if (TextUtils.isEmpty(startTime)) View.GONE else View.VISIBLE
        val liveBusList: MutableList<LineDetailBus> = ArrayList()
        // Copied into a new list so filtering and sorting leave the response untouched; a null
        // busInfo throws.
        liveBusList.addAll(detailResponse.busInfo!!)
        // Drop buses that have already passed the selected stop
        val iterator = liveBusList.iterator()
        while (iterator.hasNext()) {
            val busOrder = iterator.next()
            // With lineIndex 5 and buses at orders 3, 5 and 7, only the bus at 7 is removed.
            if (busOrder.busOrder.toInt() > lineIndex) {
                iterator.remove()
            }
        }
        // Which two buses count as nearest depends on this comparator's order.
        liveBusList.sortWith(BusOrderComparator)
        // The first two entries after sorting fill both slots.
        if (liveBusList.size > 1) {
            cardLayout!!.setBackgroundResource(R.drawable.bg_line_detail_card)
            liveDataLayout!!.visibility = View.VISIBLE
            noDataText!!.visibility = View.GONE
            prefixText!!.visibility = View.VISIBLE
            suffixText!!.visibility = View.VISIBLE
            suffixText!!.text = "最近2辆"
            secondBusLayout!!.visibility = View.VISIBLE
            mBinding.tvFirstNodata.visibility = View.GONE
            mBinding.tvSecondNodata.visibility = View.GONE
            mBinding.llFirstRealTimeData.visibility = View.VISIBLE
            mBinding.llSecondRealTimeData.visibility = View.VISIBLE
            val depatBus1 = liveBusList[0]
            val depatBus2 = liveBusList[1]
            updateBusArrivalText(firstDistanceText, depatBus1, lineIndex)
            updateBusArrivalText(secondDistanceText, depatBus2, lineIndex)
        } else if (liveBusList.size > 0) {
            cardLayout!!.setBackgroundResource(R.drawable.bg_line_detail_card)
            liveDataLayout!!.visibility = View.VISIBLE
            noDataText!!.visibility = View.GONE
            prefixText!!.visibility = View.VISIBLE
            suffixText!!.visibility = View.VISIBLE
            suffixText!!.text = "最近1辆"
            val depatBus = liveBusList[0]
            secondBusLayout!!.visibility = View.VISIBLE
            updateBusArrivalText(firstDistanceText, depatBus, lineIndex)
            mBinding.tvFirstNodata.visibility = View.GONE
            mBinding.llFirstRealTimeData.visibility = View.VISIBLE
            // Only the first planned start time is used here, since the second slot is the first
            // bus not yet live.
            val rollingBusFirstList = planTimes
            var secondPlanStartTime: String? = null
            if (rollingBusFirstList != null && planTimes!!.getOrNull(0) != null) {
                secondPlanStartTime = planTimes!!.getOrNull(0)!!.planStartTime
            }
            if (secondPlanStartTime != null) {
                mBinding.tvSecondNodata.visibility = View.GONE
                mBinding.llSecondRealTimeData.visibility = View.VISIBLE
                secondDistanceText!!.text = buildPlanTimeText(secondPlanStartTime)
            } else {
                mBinding.tvSecondNodata.visibility = View.VISIBLE
                mBinding.llSecondRealTimeData.visibility = View.GONE
                mBinding.tvSecondNodata.text = ScheduleUtils.getBusStatus(
                    System.currentTimeMillis(),
                    detailLine.startTime,
                    detailLine.endTime
                )
            }
        } else {
            // No live buses: both slots come from planned start times, index 0 for the first and 1
            // for the second.
            cardLayout!!.setBackgroundResource(R.drawable.bg_line_detail_card)
            prefixText!!.visibility = View.VISIBLE
            suffixText!!.visibility = View.VISIBLE
            liveDataLayout!!.visibility = View.VISIBLE
            noDataText!!.visibility = View.GONE
            val rollingBusFirstList = planTimes
            var firstPlanTime: String? = null
            var secondPlanStartTime: String? = null
            if (rollingBusFirstList != null && planTimes!!.getOrNull(0) != null) {
                firstPlanTime = planTimes!!.getOrNull(0)!!.planStartTime
            }
            if (firstPlanTime != null) {
                mBinding.tvFirstNodata.visibility = View.GONE
                mBinding.llFirstRealTimeData.visibility = View.VISIBLE
                firstDistanceText!!.text = buildPlanTimeText(firstPlanTime)
            } else {
                mBinding.tvFirstNodata.visibility = View.VISIBLE
                mBinding.llFirstRealTimeData.visibility = View.GONE
                mBinding.tvFirstNodata.text = ScheduleUtils.getBusStatus(
                    System.currentTimeMillis(),
                    detailLine.startTime,
                    detailLine.endTime
                )
            }
            // A single planned time leaves the second slot on the schedule status.
            if (rollingBusFirstList != null && planTimes!!.getOrNull(1) != null) {
                secondPlanStartTime = planTimes!!.getOrNull(1)!!.planStartTime
            }
            if (secondPlanStartTime != null) {
                mBinding.tvSecondNodata.visibility = View.GONE
                mBinding.llSecondRealTimeData.visibility = View.VISIBLE
                secondDistanceText!!.text = buildPlanTimeText(secondPlanStartTime)
            } else {
                mBinding.tvSecondNodata.visibility = View.VISIBLE
                mBinding.llSecondRealTimeData.visibility = View.GONE
                mBinding.tvSecondNodata.text = ScheduleUtils.getBusStatus(
                    System.currentTimeMillis(),
                    detailLine.startTime,
                    detailLine.endTime
                )
            }
        }
    }

    /**
     * Fills the forecast minutes of up to two buses from the list's first entries; the station
     * argument is not read.
     */
    private fun updateForecastTimes(list: List<ForecastBus>, station: LineDetailStation) {
        if (list.size > 1) {
            mBinding.tvFirstBusRealTime.visibility = View.VISIBLE
            mBinding.tvSecondBusRealTime.visibility = View.VISIBLE
            // A null or "0" forecast keeps the view visible with empty text; "5" gives "预计5分钟到达".
            if (list[0].preTime != null && list[0].preTime != "0") {
                mBinding.tvFirstBusRealTime.text = "预计" + list[0].preTime + "分钟到达"
            } else {
                mBinding.tvFirstBusRealTime.text = ""
            }
            if (list[1].preTime != null && list[1].preTime != "0") {
                mBinding.tvSecondBusRealTime.text = "预计" + list[1].preTime + "分钟到达"
            } else {
                mBinding.tvSecondBusRealTime.text = ""
            }
        } else if (list.size > 0) {
            mBinding.tvFirstBusRealTime.visibility = View.VISIBLE
            mBinding.tvSecondBusRealTime.visibility = View.GONE
            if (list[0].preTime != null && list[0].preTime != "0") {
                mBinding.tvFirstBusRealTime.text = "预计" + list[0].preTime + "分钟到达"
            } else {
                mBinding.tvFirstBusRealTime.text = ""
            }
        } else {
            mBinding.tvFirstBusRealTime.visibility = View.GONE
            mBinding.tvSecondBusRealTime.visibility = View.GONE
        }
    }

    /**
     * Sets the remind icon, button text and selected state, and the first distance color, from one
     * flag.
     */
    private fun updateRemindState(isRemind: Boolean) {
        remindImage?.setImageResource(if (isRemind) R.drawable.icon_remind_focus else R.drawable.icon_remind_default)
        firstDistanceText!!.setTextColor(Color.parseColor(if (isRemind) "#FE6D12" else "#32CAA6"))
        remindText!!.text = if (isRemind) "开启" else "提醒"
        remindLayout!!.isSelected = isRemind
    }

    /**
     * Makes the stop at position the selected one. The view model's index and stationId are
     * written first, so the next reload and bindLineDetail keep this stop; then the card, adapter,
     * collect and remind states are refreshed from the stored response.
     */
    private fun selectStation(position: Int) {
        if (!hasValidLineData()) {
            return
        }
        val station = detailResponse!!.stations!![position]
        mViewModel?.currentStationIndex = position
        stationId = station.stationId
        val latitude = station.latitude
        val longitude = station.longitude!!.toDouble()
        currentIndex = position
        // Plan times stored from the last bind are reused, so a plain detail result leaves the new
        // stop with no planned times.
        updateStationInfo(detailResponse!!, position + 1, station, planTimes)
        if (stationsAdapter != null) {
            stationsAdapter!!.replaceStations(detailResponse!!.stations)
        }
        updateCollectState(station.isCollected)
        updateRemindState(station.isUpRemind)
    }

    /**
     * Treats the value as meters: "800" becomes "约800m" and "1500" becomes "约1.5km"; empty, "0",
     * "-1" or non-numeric input gives "".
     */
    private fun formatDistance(distance: String?): String {
        if (TextUtils.isEmpty(distance) || TextUtils.equals("0", distance) || TextUtils.equals("-1", distance)) {
            return ""
        }
        var result: String
        try {
            val km = distance!!.toInt()
            result = if (km >= 1000) String.format(
                "约%.1fkm",
                km * 1f / 1000
            ) else String.format("约%dm", km)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            result = ""
        }
        return result
    }

    /**
     * The banner and the content margin change together: with the banner the top content moves up
     * 24dp, without it the margin is 4dp.
     */
    private fun showNotice(visit: Boolean) {
        if (visit) {
            mBinding.llNotice.visibility = View.VISIBLE
            var params = mBinding.llTopContent.layoutParams
            params = params as LinearLayout.LayoutParams
            params.topMargin = -dp2px(24)
        } else {
            mBinding.llNotice.visibility = View.GONE
            var params = mBinding.llTopContent.layoutParams
            params = params as LinearLayout.LayoutParams
            params.topMargin = dp2px(4)
        }
    }

    /**
     * Adds a map text button to the title bar. Its click passes the view model's latest line and
     * bus info, the nearest stop name, the direction flag and the current ids to the route map
     * screen.
     */
    private fun initMapButton() {
        val mapTextView = TextView(this)
        mapTextView.text = "地图"
        mapTextView.textSize = 14f
        mapTextView.setTextColor(Color.parseColor("#1C2737"))
        var drawable = mapTextView.resources.getDrawable(R.drawable.bus_live_location_right_icon)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mapTextView.setCompoundDrawables(drawable, null, null, null)
        mapTextView.compoundDrawablePadding = dp2px(7)
        mapTextView.setPadding(0, 0, dp2px(12), 0)
        mapTextView.gravity = Gravity.CENTER
        titleBar?.addRightView(mapTextView)
        // Values are read from LiveData at click time, so the map sees the latest load rather than
        // the one at setup.
        titleBar?.setOnRightClickListener { _, _ ->
            ARouter.getInstance()
                .build("/linePlan/BusLineDetailsActivity")
                .withSerializable("busLine", mViewModel?.lineDetailLiveData?.value?.line)
                .withSerializable("busInfo", mViewModel?.lineDetailLiveData?.value?.busInfo as ArrayList<LineDetailBus>?)
                .withString("busStop", mViewModel?.nearestStationName)
                .withBoolean("isLinePositive", isLinePositive())
                .withString("line_id", lineId)
                .withString("station_id", stationId)
                .withString("bus_id", busId)
                .navigation()
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size here.
     */
    private fun createCollectDrawable(): Drawable {
        val drawable = resources.getDrawable(R.drawable.icon_collect)
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        drawable.setBounds(0, 0, w, h)
        return drawable
    }

    /**
     * The selected state set here is what the collect click reads to choose between checkRemind
     * and adding the line.
     */
    private fun updateCollectState(isCollected: Boolean) {
        collectText!!.isSelected = isCollected
        // A collected line shows no icon and the text "已收藏"; otherwise the icon and "收藏".
        collectText!!.setCompoundDrawables(
            if (isCollected) null else createCollectDrawable(),
            null,
            null,
            null
        )
        collectText!!.text = if (isCollected) "已收藏" else "收藏"
    }

    /**
     * Wraps a planned time as "预计<time>发车" and enlarges and colors only the time. For "08:30" both
     * spans cover characters 2 to 7, just after the two-character prefix.
     */
    private fun buildPlanTimeText(time: String?): SpannableString {
        val timeText = "预计" + time + "发车"
        val builder = SpannableString(timeText)
        // time!! throws on null; both callers check the value first.
        builder.setSpan(AbsoluteSizeSpan(dp2px(18)), 2, 2 + time!!.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FE6D12")),
            2,
            2 + time.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return builder
    }

    /**
     * 1 shows the left label, 3 the right one, and 2 hides both; for 1 and 3 the other label's
     * visibility is left unchanged.
     */
    private fun updateFloatStopVisibility(visibility: Int) {
        when (visibility) {
            2 -> {
                leftFloatLayout!!.visibility = View.GONE
                rightFloatLayout!!.visibility = View.GONE
            }

            1 -> leftFloatLayout!!.visibility = View.VISIBLE
            3 -> rightFloatLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Writes how far a bus is from the stop at one-based currentStationIndex.
     */
    private fun updateBusArrivalText(
        distanceText: TextView?,
        depatBus: LineDetailBus,
        currentStationIndex: Int
    ) {
        val index = depatBus.busOrder.toInt()
        // A bus whose order equals the stop reads "车已到站" when arrived is "1", otherwise "即将到站".
        if (index == currentStationIndex) {
            if (depatBus.arrived == "1") {
                distanceText!!.text = "车已到站"
            } else {
                distanceText!!.text = "即将到站"
            }
        } else {
            // Stop count left: with the stop at 5 and the bus at 3 the text is "2站后", and only "2"
            // is set in 22dp.
            val number = (currentStationIndex - index).toString()
            val text = String.format("%s站后", number)
            distanceText!!.text = text
            val span: Spannable = SpannableString(distanceText.text)
            span.setSpan(
                AbsoluteSizeSpan(dp2px(22)),
                0,
                number.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            distanceText.text = span
        }
    }

    /**
     * Central handler for loaded results: stores the response and plan times, then, when valid,
     * adopts the line's id, name and reverse id and renders the stop at the view model's current
     * index. Afterwards it requests new detail data for that stop, checks whether it is collected
     * and records the line in history.
     */
    private fun bindLineDetail(
        response: LineDetailResponse?,
        autoSelectCurrentStation: Boolean,
        planTimes: List<PlanTime>?
    ) {
        dismissLoadingDialog()
        detailResponse = response
        // Both fields are stored before the validity check, so an empty or null response also
        // replaces the previous data.
        this.planTimes = planTimes
        if (!hasValidLineData()) {
            return
        }
        val detailResponse = detailResponse!!
        lineId = detailResponse.line!!.lineId
        lineName = detailResponse.line.lineNum
        reverseLineId = detailResponse.line.reverseId
        // The view model's index must lie inside the new station list, including after a direction
        // switch.
        val currentIndex = mViewModel?.currentStationIndex!!
        val station = detailResponse.stations!![currentIndex]
        this.currentIndex = currentIndex

        updateStationInfo(this.detailResponse!!, currentIndex + 1, station, planTimes)
        if (stationsAdapter != null) {
            stationsAdapter!!.replaceStations(this.detailResponse!!.stations)
        }
        // Both shown callers pass false, so every bind scrolls the list to the selected stop.
        if (!autoSelectCurrentStation) {
            stationRecyclerView!!.smoothScrollToPosition(currentIndex)
        }
        // The planned-time card follows the line's linePlanShow flag.
        if (response != null && response.line != null) {
            if (response.line.linePlanShow) {
                mBinding.clPlanTime.visibility = View.VISIBLE
            } else {
                mBinding.clPlanTime.visibility = View.GONE
            }
        }
        // These follow-up requests use the freshly adopted lineId and the rendered station.
        mViewModel?.loadNewDetailData(station.order, lineId!!)

        mViewModel?.checkAsCollected(lineId, station.stationId)

        mViewModel?.addHistoryLine(detailResponse.line!!)
    }

    /**
     * A linear interpolator keeps the rotation speed constant; called from the refresh button and
     * from each automatic refresh.
     */
    private fun startRefreshAnimation() {
        val operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate)
        val lin = LinearInterpolator()
        operatingAnim.interpolator = lin
        refreshImage!!.startAnimation(operatingAnim)
    }

    /**
     * Data counts as valid only with a response, a line and at least one station; callers return
     * early otherwise.
     */
    private fun hasValidLineData(): Boolean {
        return detailResponse != null
                && detailResponse!!.line != null
                && detailResponse!!.stations != null
                && !detailResponse!!.stations!!.isEmpty()
    }

    companion object {
        /**
         * Starts the screen with a plain Intent; ARouter's inject still reads these extras, and
         * station_id stays unset.
         */
        @JvmStatic
        fun startActivityNoStation(activity: Activity, lineId: String?, lineName: String?) = activity.startActivity(
            Intent(activity, LineDetailActivity::class.java).putExtra("line_id", lineId).putExtra("line_name", lineName))
    }
}
