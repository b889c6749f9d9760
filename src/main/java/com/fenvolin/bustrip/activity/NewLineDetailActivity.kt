/*
 * Shows a bus line's detail screen: an AMap map with the route, stations and live bus markers,
 * above a draggable bottom sheet that hosts LineDetailFragment. Data comes from
 * LineDetailViewModel LiveData and LiveDataBus events. Observers keep the latest line detail and
 * bus list, rebuild a BusLineOverlayManager when a route item arrives, and redraw bus markers when
 * a forecast names the nearest bus. The sheet's state sets mSheetHeight, which sets the map
 * wrapper height, and camera zoom decides how much overlay detail is drawn. While the screen is
 * resumed, a Handler loop reloads the line detail at a user-set interval, and dialogs show the
 * timetable, navigation choices and the alight-reminder station picker.
 */
package com.fenvolin.bustrip.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.LineDetailStationAdapter
import com.fenvolin.bustrip.database.entity.DownRemindLine
import com.fenvolin.bustrip.databinding.ActivityNewLineDetailBinding
import com.fenvolin.bustrip.databinding.DialogCheckDownStationBinding
import com.fenvolin.common.databinding.DialogNaviInfoBinding
import com.fenvolin.bustrip.databinding.DialogTimetableInfoBinding
import com.fenvolin.bustrip.databinding.TimetableListItemBinding
import com.fenvolin.bustrip.fragment.LineDetailFragment
import com.fenvolin.bustrip.map.BusLineOverlayManager
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.utils.TimeUtils
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.extension.buildCustomViewDialog
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.isInstallApk
import com.fenvolin.common.extension.printLog
import com.fenvolin.common.extension.windowHeight
import com.fenvolin.common.extension.click
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.ToastUtils2
import com.fenvolin.common.utils.AppSettingsUtils
import java.util.Random

@Route(path = "/linePlan/NewLineDetailActivity")
class NewLineDetailActivity : BaseBindingActivity<ActivityNewLineDetailBinding, LineDetailViewModel>(),
    View.OnClickListener, AMap.OnCameraChangeListener {

    // bus id -> (distance text, predicted minutes) of the nearest bus
    private var nearestCarInfo: MutableMap<String, Pair<String, String>> = LinkedHashMap()
    /**
     * Set when a station on the drawn route appears within the view model's nearest station name;
     * while it is false, the route observer centres the map on the first or last station instead.
     */
    var isStationMatched = false

    /**
     * Request code of the last disclaimer launch, which onActivityResult compares against; it
     * starts at 0 and is set to a value from 1 to 60000 when the disclaimer screen is opened.
     */
    private var declaimerRequestCode = 0

    @JvmField
    @Autowired(name = "line_id")
    var lineId: String? = null

    @JvmField
    @Autowired(name = "station_id")
    var stationId: String? = null

    @JvmField
    @Autowired(name = "line_name")
    var lineName: String? = null

    @JvmField
    @Autowired(name = "bus_id")
    var busId: String? = null

    /**
     * Buses handed to the overlay manager; the union-info and route observers clear and refill it,
     * and each forecast update passes it again.
     */
    val busList = arrayListOf<LineDetailBus>()
    /**
     * Latest line detail from the union info; the dialogs and remind actions read its stations and
     * line through !!, so they rely on this being set first.
     */
    private var mLineDetailResponse: LineDetailResponse? = null
    /**
     * Bus list from the line detail LiveData, used when the route is drawn in the forward
     * direction.
     */
    private var busInfoList: ArrayList<LineDetailBus>? = null
    /**
     * Rebuilt each time a route arrives; the camera and forecast callbacks reach it through ?., so
     * they do nothing before the first route.
     */
    var mapHelper: BusLineOverlayManager? = null

    private var mMap: AMap? = null
    /**
     * Set only when a non-empty crowd URL arrives; an empty value hides the icon but leaves the
     * previous URL here.
     */
    private var mCrowdUrl: String? = null

    private var behavior: BottomSheetBehavior<*>? = null

    /**
     * Direction of the last sheet drag, found by comparing with the previous offset; the top bar
     * click uses it to send a half-expanded sheet up or down.
     */
    private var isUpward = true

    private var lastSlideOffset = 0f

    /**
     * Peek height measured from the fragment content; the collapsed state uses it as the sheet
     * height in the map calculation.
     */
    private var lineInfoHeight = 0
    /**
     * Sheet height in pixels used by updateMapHeight: two thirds of the window when half-expanded,
     * lineInfoHeight when collapsed.
     */
    private var mSheetHeight = 0f

    override fun initViews(savedInstanceState: Bundle?) {

        // Must run before the arguments bundle below is built, because the route extras reach
        // lineId, stationId, lineName and busId only through this injection.
        ARouter.getInstance().inject(this)

        // The AMap MapView needs its lifecycle forwarded; this call and the onResume, onPause,
        // onDestroy and onSaveInstanceState overrides below do that.
        mBinding.mapView.onCreate(savedInstanceState)

        // Both placeholders get the same LayoutParams instance, sized to the status bar height, so
        // each reserves the same space at the top.
        val layoutParams = mBinding.vPlaceholder.layoutParams
        layoutParams.height = getStatusBarHeight()
        mBinding.vPlaceholder.layoutParams = layoutParams

        mBinding.vPlaceholder2.layoutParams = layoutParams

        mBinding.topBar.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.ivReturn.setOnClickListener(this)
        mBinding.llRefresh.setOnClickListener(this)
        mBinding.llErrorCorrection.setOnClickListener(this)
        mBinding.tvUpRemind.setOnClickListener(this)
        mBinding.tvDownloadRemind.setOnClickListener(this)
        mBinding.ivCrowdUrl.setOnClickListener(this)

        val bundle = Bundle().apply {
            putString("line_id", lineId)
            putString("station_id", stationId)
            putString("line_name", lineName)
            putString("bus_id", busId)
        }
        val fragment = LineDetailFragment()
        fragment.arguments = bundle
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fm_new_line_detail, fragment, "LineDetail")
        beginTransaction.commit()

        // The peek height depends on measured views inside the fragment, so the code waits for
        // that fragment's view and posts the measurement to run after layout, when the heights are
        // no longer zero. Other fragments are ignored.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                if (fragment == f) {
                    v.post { updateBottomSheetPeekHeight(v) }
                }
            }
        }, false)

        // The sheet and the map are set up here, before initData registers observers that use
        // behavior and mMap.
        setupBottomSheet()

        setupMap()
    }

    override fun getInitVariableId(): Int {
        return 0
    }

    override fun getTitleBarType(): Int {
        return 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_new_line_detail
    }

    override fun initData() {

        // A null or empty URL hides the crowd icon; any other value is kept for the click handler
        // and the icon is shown.
        mViewModel?.crowdUrlLiveData?.observe(this) {
            if (it.isNullOrEmpty()) {
                mBinding.ivCrowdUrl.visibility = View.GONE
            } else {
                mCrowdUrl = it
                mBinding.ivCrowdUrl.visibility = View.VISIBLE
            }
        }

        // Each new line detail triggers a station list request for the view model's current line
        // id, and its bus list is kept for drawing in the forward direction.
        mViewModel?.lineDetailLiveData?.observe(this) {
            val currentLineId = mViewModel?.lineId
            if (currentLineId != null) {
                mViewModel?.getStationsList(currentLineId)
            }
            busInfoList = it.busInfo as ArrayList<LineDetailBus>
        }

        // Keeps the union response for the dialogs and remind actions and replaces busList with
        // its buses; a null bus list leaves busList empty.
        mViewModel?.unionInfoLiveData?.observe(this) {
            mLineDetailResponse = it.lineDetail
            busList.clear()
            val busInfo = it.lineDetail?.busInfo
            if (busInfo != null) {
                busList.addAll(busInfo)
            }
        }
        // Redraws the route from scratch: it clears the map and busList, picks the buses for the
        // current direction and builds a new overlay manager, which draws the line and stations
        // with the nearest-car info. It then moves the camera at zoom 16.
        mViewModel?.busLineItemLiveData?.observe(this) { line ->
            mMap?.clear()

            busList.clear()

            // The forward direction uses the list from the line detail; otherwise the view model's
            // upward bus list is used.
            val data = if (mViewModel!!.forwardLiveData.value == true) {
                busInfoList
            } else {
                mViewModel!!.upBusInfoList.value
            }
            if (data != null) {
                busList.addAll(data)
            }
            mapHelper = BusLineOverlayManager(
                mMap, line, busList,
                mViewModel?.currentStationIndex!!, lineName!!
            )
            mapHelper?.clearOverlays()

            mapHelper?.setRealTimeInfo(nearestCarInfo)

            mapHelper?.drawLineAndStations()

            // Every station whose name appears inside nearestStationName triggers a camera move;
            // with several matches, the last move requested wins.
            line.busStations?.forEach {
                if (mViewModel?.nearestStationName!!
                        .contains(it.busStationName)
                ) {
                    isStationMatched = true
                    updateMapHeight()
                    mMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude),
                            16f
                        )
                    )
                }
            }
            Log.i(TAG, "initData: " + mViewModel?.forwardLiveData!!.value)
            // With no matched station, the camera goes to the first station when going forward and
            // to the last one otherwise.
            if (!isStationMatched) {
                val busStationItem =
                    if (mViewModel?.forwardLiveData?.value!!) {
                        line.busStations.first()
                    } else {
                        line.busStations.last()
                    }
                mMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(busStationItem.latLonPoint.latitude, busStationItem.latLonPoint.longitude),
                        16f
                    )
                )
            }
        }

        // Subscribes an observer that ignores every value, so nothing on this screen reacts to
        // this LiveData.
        mViewModel?.refreshColorResult?.observe(
            this,
            noopObserver
        )

        // True marks the alight-reminder button selected, with the cancel label in blue; false
        // restores the white default label. The click handler reads isSelected to choose between
        // clearing and adding a reminder.
        mViewModel?.downRemindLiveData?.observe(this) {
            if (it) {
                mBinding.tvDownloadRemind.isSelected = true
                mBinding.tvDownloadRemind.text = "取消提醒"
                mBinding.tvDownloadRemind.setTextColor(Color.parseColor("#15AFF7"))
            } else {
                mBinding.tvDownloadRemind.isSelected = false
                mBinding.tvDownloadRemind.text = "下车提醒"
                mBinding.tvDownloadRemind.setTextColor(Color.WHITE)
            }
        }

        // Each true event adds 48 dp to the current peek height to make room for the notice, so
        // repeated events keep adding to it.
        LiveDataBus.getInstance().getLiveData("HAS_NOTICE_INFO", Boolean::class.java)
            .observe(this) { aBoolean ->
                if (aBoolean == true) {
                    val defaultHeight = behavior!!.peekHeight
                    behavior!!.peekHeight = defaultHeight + dp2px(48)
                }
            }

        // Same selected/label/colour toggle as the alight reminder, driven by a bus event for the
        // boarding reminder.
        LiveDataBus.getInstance().getLiveData("UP_REMIND_STATUS", Boolean::class.java).observe(this) {
            if (it == true) {
                mBinding.tvUpRemind.isSelected = true
                mBinding.tvUpRemind.text = "取消提醒"
                mBinding.tvUpRemind.setTextColor(Color.parseColor("#15AFF7"))
            } else {
                mBinding.tvUpRemind.isSelected = false
                mBinding.tvUpRemind.text = "上车提醒"
                mBinding.tvUpRemind.setTextColor(Color.WHITE)
            }
        }

        // Any REFRESH event reloads the line detail for the current line, using the injected
        // station and bus ids.
        LiveDataBus.getInstance().getLiveData("REFRESH", Boolean::class.java).observe(this) {
            val currentLineId = mViewModel?.lineId
            if (currentLineId != null) {
                mViewModel?.loadLineDetail(currentLineId, stationId, busId)
            }
        }

        // A non-empty timetable opens the dialog, with the line's start and end times as the outer
        // bounds; a null or empty list shows a toast.
        mViewModel?.timetableLiveData?.observe(this) { planTimeList ->
            if (!planTimeList.isNullOrEmpty()) {
                showTimetableDialog(
                    planTimeList,
                    mLineDetailResponse!!.line!!.startTime,
                    mLineDetailResponse!!.line!!.endTime
                )
            } else {
                ToastUtils2.showShort("暂未获取到时刻表数据")
            }
        }

        // Only the first forecast entry is used, as the nearest bus. When its order equals the
        // current station's order, the label is arrived or arriving, depending on the arrived
        // flag. Otherwise it is the order difference: station order "8" and bus order "5" give
        // "3".
        mViewModel?.forecastLiveData?.observe(this) { data ->
            if (data.isNotEmpty()) {
                val lineDetailResponse = mLineDetailResponse!!
                val stations = lineDetailResponse.stations!!
                val currentStation = stations[mViewModel?.currentStationIndex!!]
                var distance = if (currentStation.order == data[0].busOrder) {
                    if (data[0].arrived == "1") "已到站" else "即将到站"
                } else {
                    "${currentStation.order.toInt() - data[0].busOrder.toInt()}"
                }
                val busId = data[0].busId
                // nearestCarInfo holds a single entry, replaced on each forecast, and the bus
                // markers are then redrawn from busList with it.
                nearestCarInfo.clear()
                nearestCarInfo[busId] = Pair(distance, data[0].preTime)
                mapHelper?.clearBusMarkers()
                mapHelper?.setBusList(busList)
                mapHelper?.setRealTimeInfo(nearestCarInfo)
                mapHelper?.addBusMarkers()
                refreshMapLayout()
                printLog(
                    "最近一辆车[$busId]的数据time: ${data[0].preTime}分钟, distance: $distance, lat:[${data[0].latitude}], lng:[${data[0].longitude}]",
                    "AAA"
                )
            }
        }

        LiveDataBus.getInstance().getLiveData("SHOW_NAVI_CHOICE", LineDetailStation::class.java).observe(this) { station ->
            if (station != null) {
                showNaviChoiceDialog(station)
            }
        }

        // Sets the down reminder state to false, which the observer above turns into the
        // unselected button.
        LiveDataBus.getInstance().getLiveData("CLICK_DOWN_NOTIFY", Boolean::class.java).observe(this) {
            mViewModel?.downRemindLiveData?.value = false
        }
    }

    /**
     * Starts the sheet half-expanded and tracks drag direction and state changes, which switch the
     * top bar icon, padding and title bar, and resize the map.
     */
    private fun setupBottomSheet() {
        // A 2400 px window gives 1600 px.
        this.mSheetHeight = 1f * windowHeight * 2 / 3
        // Top padding is the status bar plus 44 dp, leaving room for the title bar.
        mBinding.bottomSheet.setPadding(0, getStatusBarHeight() + dp2px(44), 0, 0)
        behavior = BottomSheetBehavior.from(mBinding.bottomSheet)
        behavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        behavior!!.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                isUpward = slideOffset > lastSlideOffset
                lastSlideOffset = slideOffset
            }

            // Half-expanded and collapsed set mSheetHeight and resize the map; expanded only shows
            // the title bar and prompt and leaves the map height as it was.
            override fun onStateChanged(sheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> mBinding.apply {
                        topBar.setImageResource(R.drawable.icon_top_bar_middle)
                        bottomSheet.setPadding(0, getStatusBarHeight() + dp2px(44), 0, 0)
                        clTopTitleBar.visibility = View.GONE
                        tvPrompt.visibility = View.GONE
                        this@NewLineDetailActivity.mSheetHeight = 1f * this@NewLineDetailActivity.windowHeight * 2 / 3
                        refreshMapLayout()
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> mBinding.apply {
                        clTopTitleBar.visibility = View.VISIBLE
                        tvPrompt.visibility = View.VISIBLE
                        bottomSheet.setPadding(0, getStatusBarHeight() + dp2px(44), 0, 0)
                        topBar.setImageResource(R.drawable.icon_top_bar_top)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> mBinding.apply {
                        topBar.setImageResource(R.drawable.icon_top_bar_bottom)
                        // Collapsed drops the 44 dp and keeps only the status bar as padding.
                        bottomSheet.setPadding(0, getStatusBarHeight(), 0, 0)
                        clTopTitleBar.visibility = View.GONE
                        tvPrompt.visibility = View.GONE
                        this@NewLineDetailActivity.mSheetHeight = this@NewLineDetailActivity.lineInfoHeight * 1f
                        refreshMapLayout()
                    }
                }
            }
        })
    }

    /**
     * Peek height is 10 dp + 4 dp + notice height + top content height + 44 dp; at 3 px per dp, a
     * 0 px notice and 200 px of top content give 30 + 12 + 0 + 200 + 132 = 374 px.
     */
    private fun updateBottomSheetPeekHeight(bottomSheet: View) {
        val llNotice = bottomSheet.findViewById<LinearLayout>(R.id.ll_notice)
        val llTopContent = bottomSheet.findViewById<LinearLayout>(R.id.ll_top_content)
        lineInfoHeight = dp2px(10) + dp2px(4) + (llNotice.height + llTopContent.height + dp2px(44))
        behavior!!.peekHeight = lineInfoHeight
    }

    /**
     * Map height is the window height minus the sheet height, plus 44 dp and the status bar. For
     * example, 2400 - 1600 + 132 + 72 = 1004 px when 44 dp is 132 px and the status bar is 72 px.
     */
    private fun updateMapHeight() {
        val params = mBinding.mapWrapper.layoutParams as CoordinatorLayout.LayoutParams
        params.height = windowHeight - this.mSheetHeight.toInt() + dp2px(44) + getStatusBarHeight()
        mBinding.mapWrapper.layoutParams = params
    }

    /**
     * Hides the zoom buttons, turns off rotation and tilt, keeps the scale bar, turns on traffic
     * and registers this activity for camera events, so zoom changes redraw the overlays.
     */
    private fun setupMap() {
        mMap = mBinding.mapView.map
        mMap?.let {
            it.uiSettings.isZoomControlsEnabled = false
            it.uiSettings.isScaleControlsEnabled = true
            it.uiSettings.isRotateGesturesEnabled = false
            it.uiSettings.isTiltGesturesEnabled = false
        }
        mMap?.isTrafficEnabled = true
        mMap?.setOnMarkerClickListener(null)
        mMap?.setInfoWindowAdapter(null)

        mMap?.setOnCameraChangeListener(this)
    }

    override fun onPause() {
        // Removing the runnable here pairs with the post in onResume, so only one refresh loop
        // runs while the screen is visible.
        mHandler.removeCallbacks(refreshRunnable)
        mBinding.mapView.onPause()
        super.onPause()
    }

    /**
     * Seconds between automatic reloads, read from settings in onResume; 0 turns the loop off.
     */
    private var mRefreshInterval: Int = 10 // seconds
    /**
     * Spins the refresh icon, reloads the line detail and reposts itself; an interval of 10
     * reposts after 10000 ms.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            startRefreshAnimation()
            val lineId = mViewModel?.lineId
            if (lineId != null) {
                mViewModel?.loadLineDetail(lineId, stationId, busId)
            }
            mHandler.postDelayed(this, mRefreshInterval * 1000L)
        }
    }

    override fun onResume() {
        // Read again on every resume, so a changed setting takes effect the next time the screen
        // is shown.
        mRefreshInterval = AppSettingsUtils.getUserCenterRefresh(this)
        if (mRefreshInterval != 0) {
            mHandler.postDelayed(refreshRunnable, mRefreshInterval * 1000L)
        }
        mBinding.mapView.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mBinding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle?) {
        mBinding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Handles only a result with the stored code and RESULT_OK; the station picker opens when the
     * disclaimer returns DECLAIMER_RESULT as true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == declaimerRequestCode && resultCode == RESULT_OK) {
            if (data?.getBooleanExtra("DECLAIMER_RESULT", false)!!) {
                showCheckDownStation()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    /**
     * Picks overlay detail by zoom: above 16 shows names and icons, between 14 and 16 shows icons
     * only, and 14 or less shows neither. Exactly 16 leaves the overlays as they are, and zoom 15
     * redraws with icons but no names. Each redraw clears the overlays and passes the nearest-car
     * info again.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        printLog("当前地图缩放级别: ${cameraPosition.zoom}", "AAAA")
        cameraPosition.let {
            when {
                it.zoom == 16f -> {
                }

                it.zoom > 16f -> {
                    mapHelper?.setShowStationNames(true)
                    mapHelper?.setShowStationIcons(true)
                    mapHelper?.clearOverlays()

                    mapHelper?.setRealTimeInfo(nearestCarInfo)

                    mapHelper?.drawLineAndStations()
                }

                it.zoom > 14 -> {
                    mapHelper?.setShowStationNames(false)
                    mapHelper?.setShowStationIcons(true)
                    mapHelper?.clearOverlays()

                    mapHelper?.setRealTimeInfo(nearestCarInfo)

                    mapHelper?.drawLineAndStations()
                }

                else -> {
                    mapHelper?.setShowStationNames(false)
                    mapHelper?.setShowStationIcons(false)
                    mapHelper?.clearOverlays()

                    mapHelper?.setRealTimeInfo(nearestCarInfo)
                    mapHelper?.drawLineAndStations()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back, R.id.iv_return -> {
                finish()
            }

            // The manual refresh passes true as a fourth argument, unlike the timed and REFRESH
            // reloads.
            R.id.ll_refresh -> {
                startRefreshAnimation()
                val currentLineId = mViewModel?.lineId
                mViewModel?.loadLineDetail(currentLineId!!, stationId, busId, true)
            }

            // Opens an in-app page through AppNavigator, appending the line name, line id and the
            // nearest station's name and id as query parameters.
            R.id.ll_error_correction -> {
                val detailUrl = String.format(
                    "%s&lineName=%s&lineId=%s&stationName=%s&stationId=%s",
                    "hefeibus://uniapp?appId=__UNI__YOUR_APP_ID&page=subpackages/businessClient/lineError/lineError?action=redirect&auth=1",
                    lineName,
                    lineId,
                    mViewModel?.nearestStationName,
                    mViewModel?.nearestStationId
                )
                Log.d(TAG, "detailUrl: $detailUrl")
                AppNavigator.openUrl(detailUrl)
            }

            // Adds or removes the boarding reminder for the station at currentStationIndex,
            // depending on that station's isUpRemind flag.
            R.id.tv_up_remind -> {
                val currentStationIdx = mViewModel?.currentStationIndex
                val station = mLineDetailResponse!!.stations!![currentStationIdx!!]
                if (station.isUpRemind) {
                    mViewModel?.removeUpRemind(mLineDetailResponse!!.line?.lineId!!, station.stationId!!)
                } else {
                    mViewModel?.addUpRemind(mLineDetailResponse!!.line?.lineId!!, station.stationId!!)
                }
            }

            // Once the disclaimer is accepted, a selected button clears the reminder and an
            // unselected one opens the station picker. Otherwise the disclaimer screen opens for a
            // result, with a random code from 1 to 60000.
            R.id.tv_download_remind -> {
                if (AppSettingsUtils.isDeclaimerChecked(this)) {
                    if (mBinding.tvDownloadRemind.isSelected) {
                        mViewModel?.clearDownRemind()
                    } else {
                        showCheckDownStation()
                    }
                } else {
                    declaimerRequestCode = Random().nextInt(60000) + 1
                    ARouter.getInstance().build("/linePlan/DeclaimerActivity").navigation(
                        this@NewLineDetailActivity,
                        declaimerRequestCode
                    )
                }
            }

            // A half-expanded sheet goes to expanded if the last drag was upward and to collapsed
            // otherwise; collapsed and expanded both return to half-expanded.
            R.id.top_bar -> {
                when (behavior?.state) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        behavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> if (isUpward) {
                        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        behavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }

            // Opens a mini-program page with the stored crowd URL as a query parameter; nothing
            // happens if no URL has arrived.
            R.id.iv_crowd_url -> {
                mCrowdUrl?.let {
                    AppNavigator.openUrl("hefeibus://wxminiapp?appId=YOUR_MINI_PROGRAM_ID&page=subpackages/customizeBus/lineGroupWxCode/index?groupQrCodeUrl=$it")
                }
            }
        }
    }

    private fun refreshMapLayout() {
        updateMapHeight()
    }

    /**
     * Linear interpolation keeps the refresh icon spinning at a constant speed.
     */
    private fun startRefreshAnimation() {
        val operatingAnim = AnimationUtils.loadAnimation(this@NewLineDetailActivity, R.anim.image_rotate)
        val lin = LinearInterpolator()
        operatingAnim.interpolator = lin
        mBinding.ivRefresh.startAnimation(operatingAnim)
    }

    /**
     * Full-screen picker for the alight-reminder station. The adapter is built with
     * currentStationIndex, and each tap stores the position, marks it selected and reloads the
     * station list.
     */
    private fun showCheckDownStation() {

        // 创建一个数组来保存当前选中的位置
        val selectedPosition = intArrayOf(0) // 使用数组使其可变

        val dialogBinding = DialogCheckDownStationBinding.inflate(LayoutInflater.from(this))
        val commonDialog = buildCustomViewDialog(this) {
            setContentView(dialogBinding.root)
            setPosition(3)
            setWidth(-1)
            setHeight(-1)
        }
        dialogBinding.root.setPadding(0, getStatusBarHeight() + dp2px(54), 0, 0)
        val checkDownStationAdapter =
            LineDetailStationAdapter(
                R.layout.check_down_station_item,
                mViewModel!!.currentStationIndex
            )
        dialogBinding.rvStationList.adapter = checkDownStationAdapter
        checkDownStationAdapter.setOnItemClickListener { _, _, position ->
            selectedPosition[0] = position
            checkDownStationAdapter.setSelectedPosition(position)
            checkDownStationAdapter.setList(mLineDetailResponse?.stations)
        }
        dialogBinding.btnConfirm.click {
            // Reads the station at the picked position minus one; position 0 gives index -1,
            // getOrNull returns null and the dialog stays open. A valid pick builds a
            // DownRemindLine stamped with the current time and passes it to replaceDownRemindLine.
            val station = mLineDetailResponse?.stations?.getOrNull(selectedPosition[0] - 1)
            station?.let {
                val nowTime = System.currentTimeMillis()
                val downRemindLine = DownRemindLine().apply {
                    this.lineId = mViewModel?.lineId!!
                    this.stationId = it.stationId
                    this.stationName = it.stationName
                    this.updateTime = nowTime
                    this.latitude = it.latitude
                    this.longitude = it.longitude
                    this.lineName = this@NewLineDetailActivity.lineName!!
                }
                mViewModel?.replaceDownRemindLine(downRemindLine)
                commonDialog.dismiss()
            }
        }
        checkDownStationAdapter.setList(mLineDetailResponse?.stations)
        dialogBinding.ivClose.click {
            commonDialog.dismiss()
        }
        dialogBinding.tvLineName.text = lineName
        dialogBinding.tvLineDestination.text = "开往: ${mLineDetailResponse!!.line!!.endStation}"
        commonDialog.showDialog(supportFragmentManager)
    }

    /**
     * Bottom dialog offering two navigation apps. Each option checks by package name that the app
     * is installed, then launches a VIEW intent with the station's coordinates and name, or shows
     * a toast if it is missing. The dialog is dismissed right after subscribing, without waiting
     * for the check's result.
     */
    @SuppressLint("SetTextI18n")
    private fun showNaviChoiceDialog(station: LineDetailStation) {
        val dialogBinding = DialogNaviInfoBinding.inflate(LayoutInflater.from(this))
        val commonDialog = buildCustomViewDialog(this) {
            setContentView(dialogBinding.root)
            setPosition(3)
            setWidth(-1)
            setHeight(-2)
        }
        dialogBinding.tvDestination.text = "导航到 ${station.stationName}"
        dialogBinding.llGaodeMap.setOnClickListener {
            isInstallApk("com.autonavi.minimap").subscribe { installed -> if (installed) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = String.format(
                    "amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=2",
                    station.latitude,
                    station.longitude,
                    station.stationName
                )
                val uri = Uri.parse(url)
                intent.data = uri
                startActivity(intent)
            } else {
                ToastUtils2.showShort("未安装高德地图")
            } }
            commonDialog.dismiss()
        }
        dialogBinding.llBaiduMap.setOnClickListener {
            isInstallApk("com.baidu.BaiduMap").subscribe { installed -> if (installed) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = String.format(
                    "baidumap://map/navi?location=%s,%s&query=%s&src=com.fenvolin.hefeibus&coord_type=gcj02",
                    station.latitude,
                    station.longitude,
                    station.stationName
                )
                val uri = Uri.parse(url)
                intent.data = uri
                startActivity(intent)
            } else {
                ToastUtils2.showShort("未安装百度地图")
            } }
            commonDialog.dismiss()
        }
        dialogBinding.llCancel.setOnClickListener {
            commonDialog.dismiss()
        }
        commonDialog.showDialog(supportFragmentManager)
    }

    /**
     * Full-screen timetable with four rows split at 09:00, 17:00 and 19:00 between the line's
     * start and end times. A start of 06:00 and an end of 22:00 give 06:00-09:00, 09:00-17:00,
     * 17:00-19:00 and 19:00-22:00.
     */
    private fun showTimetableDialog(planTimeList: List<PlanTime>, startTime: String, endTime: String) {
        val dialogBinding = DialogTimetableInfoBinding.inflate(LayoutInflater.from(this))
        val commonDialog = buildCustomViewDialog(this) {
            setContentView(dialogBinding.root)
            setPosition(3)
            setWidth(-1)
            setHeight(-1)
        }
        dialogBinding.root.setPadding(0, getStatusBarHeight() + dp2px(54), 0, 0)
        dialogBinding.ivClose.click {
            commonDialog.dismiss()
        }
        dialogBinding.tvLineName.text = lineName
        dialogBinding.tvStartStation.text = mLineDetailResponse!!.line!!.startStation
        dialogBinding.tvEndStationStation.text = mLineDetailResponse!!.line!!.endStation

        val container = dialogBinding.llTimetableContainer
        //早高峰
        addTimetableRow(container, startTime, "09:00", planTimeList)
        //平峰
        addTimetableRow(container, "09:00", "17:00", planTimeList)
        //晚高峰
        addTimetableRow(container, "17:00", "19:00", planTimeList)
        //第四段
        addTimetableRow(container, "19:00", endTime, planTimeList)

        // Listeners are attached after all rows are added, so child index i matches the row order
        // passed to toggleTimetableDetail.
        for (i in 0..<container.childCount) {
            container.getChildAt(i).setOnClickListener {
                toggleTimetableDetail(container, i)
            }
        }
        commonDialog.showDialog(supportFragmentManager)
    }

    /**
     * Works as an accordion: the tapped row toggles between expanded (close icon, green span text)
     * and collapsed, while every other row is collapsed with the expand icon and black text.
     */
    private fun toggleTimetableDetail(parent: LinearLayout, index: Int) {
        for (i in 0 until parent.childCount) {
            if (i == index) {
                val timetableDetail = parent.getChildAt(i).findViewById<LinearLayout>(R.id.ll_timetable_detail)
                if (timetableDetail.visibility == View.VISIBLE) {
                    timetableDetail.visibility = View.GONE
                    parent.getChildAt(i).findViewById<ImageView>(R.id.iv_expand_close)
                        .setImageResource(R.drawable.icon_timetable_expand)
                    parent.getChildAt(i).findViewById<TextView>(R.id.tv_time_span).setTextColor(Color.BLACK)
                } else {
                    timetableDetail.visibility = View.VISIBLE
                    parent.getChildAt(i).findViewById<ImageView>(R.id.iv_expand_close)
                        .setImageResource(R.drawable.icon_timetable_close)
                    parent.getChildAt(i).findViewById<TextView>(R.id.tv_time_span)
                        .setTextColor(Color.parseColor("#00B076"))
                }
            } else {
                val content = parent.getChildAt(i).findViewById<LinearLayout>(R.id.ll_timetable_detail)
                content.visibility =
                    View.GONE
                parent.getChildAt(i).findViewById<ImageView>(R.id.iv_expand_close)
                    .setImageResource(R.drawable.icon_timetable_expand)
                parent.getChildAt(i).findViewById<TextView>(R.id.tv_time_span).setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * Width 0 with weight 1 gives each cell an equal share of the row, at 34 dp high. The cell
     * equal to nextCar turns green only in a row flagged as current.
     */
    private fun addTimeCell(parent: GridLayout, text: String, nextCar: String?, isManual: Boolean) {
        val textView = TextView(this)
        textView.text = text
        val params = GridLayout.LayoutParams()
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.BLACK)
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        if (isManual) {
            nextCar?.let {
                if (text == nextCar) {
                    textView.setTextColor(Color.parseColor("#00B076"))
                }
            }
        }
        params.width = 0
        params.height = dp2px(34)
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        parent.addView(textView, params)
    }

    /**
     * Builds one timetable row. An end of "09:00" tags the morning peak and a start of "17:00"
     * tags the evening peak. When TimeUtils.isNowInRange is true, the row starts expanded with the
     * next-car text and a green span. Plan start times are filtered to the range,
     * nextDepartureTime picks the next one, and each non-empty time becomes a grid cell.
     */
    @SuppressLint("SetTextI18n")
    private fun addTimetableRow(parent: LinearLayout, startTime: String, endTime: String, planTimeList: List<PlanTime>) {
        val timetableItemBinding = TimetableListItemBinding.inflate(LayoutInflater.from(parent.context))
        timetableItemBinding.tvTimeSpan.text = "$startTime-$endTime"
        if (endTime == "09:00") {
            timetableItemBinding.tvRushHourTag.visibility = View.VISIBLE
            timetableItemBinding.tvRushHourTag.text = "早高峰"
        }
        if (startTime == "17:00") {
            timetableItemBinding.tvRushHourTag.visibility = View.VISIBLE
            timetableItemBinding.tvRushHourTag.text = "晚高峰"
        }
        val isLocal = TimeUtils.isNowInRange(startTime, endTime)
        if (isLocal) {
            timetableItemBinding.llTimetableDetail.visibility = View.VISIBLE
            timetableItemBinding.tvNextCarInfo.visibility = View.VISIBLE
            timetableItemBinding.tvTimeSpan.setTextColor(Color.parseColor("#00B076"))
            timetableItemBinding.ivExpandClose.setImageResource(R.drawable.icon_timetable_close)
        }
        val planTimes = planTimeList.map { it.planStartTime }
        val timeSlot = TimeUtils.filterTimesInRange(planTimes, startTime, endTime)
        var nearestTime: String? =
            TimeUtils.nextDepartureTime(timeSlot)
        printLog("nearestTime: $nearestTime", "AAA")
        nearestTime?.let {
            timetableItemBinding.tvNextCarInfo.text = buildNextCarText(it)
        }
        timeSlot.forEach { time ->
            if (time.isNotEmpty()) {
                addTimeCell(timetableItemBinding.gridLayout, time, nearestTime, isLocal)
            }
        }
        parent.addView(timetableItemBinding.root)
    }

    /**
     * Observer that ignores every value, used for refreshColorResult.
     */
    private val noopObserver: Observer<Boolean> = Observer<Boolean> {}

    /**
     * Bold and 18 dp size cover only the time; "07:30" spans characters 6 to 11, because the
     * prefix with its trailing space is 6 characters long.
     */
    private fun buildNextCarText(text: String): SpannableString {
        val content = "下班车预计 $text 从首站发车"
        val spannableString = SpannableString(content)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            "下班车预计 ".length,
            ("下班车预计 $text").length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(
                18,
                true
            ), "下班车预计 ".length, ("下班车预计 $text").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
