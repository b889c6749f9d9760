/*
 * Shows one bus line in real time: a horizontal strip of its stations, a card for the selected
 * station with up to two approaching buses or planned departures, and an AMap map of the route
 * drawn through BusLineOverlayManager beneath a draggable bottom sheet. initViews wires the map,
 * sheet, strip and clicks, then initData starts the loads and observes the view model's LiveData.
 * The unionInfo result goes to showLineDetail, and on the first load it also requests the route
 * geometry; that geometry, through busLineItemLiveData, rebuilds the map overlay and centres the
 * camera. Station taps, the refresh button and the self-reposting refreshTask reload the detail,
 * and selectStation and showStationDetail redraw the card from the shared lineDetail, planTimes,
 * currentIndex and the view model's currentStationIndex. Dialogs cover the timetable, choosing a
 * station for the alighting reminder, and navigation in external map apps.
 */
package com.fenvolin.bustrip.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.busline.BusStationItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ktx.statusBarHeight
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.LineDetailStationAdapter
import com.fenvolin.bustrip.adapter.LineStationsAdapter
import com.fenvolin.bustrip.database.entity.DownRemindLine
import com.fenvolin.bustrip.databinding.ActivityRebuildLineDetailBinding
import com.fenvolin.bustrip.databinding.DialogCheckDownStationBinding
import com.fenvolin.bustrip.databinding.DialogTimetableInfoBinding
import com.fenvolin.bustrip.databinding.TimetableListItemBinding
import com.fenvolin.bustrip.map.BusLineOverlayManager
import com.fenvolin.bustrip.net.response.ForecastBus
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.utils.DistanceFormatter
import com.fenvolin.bustrip.utils.TimeFormatUtils
import com.fenvolin.bustrip.utils.TimeUtils
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.databinding.DialogNaviInfoBinding
import com.fenvolin.common.extension.buildCustomViewDialog
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.isInstallApk
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.extension.removeParenthesesContent
import com.fenvolin.common.extension.scrollToCenter
import com.fenvolin.common.extension.click
import com.fenvolin.common.extension.similarityValue
import com.fenvolin.common.extension.windowHeight
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.AppSettingsUtils
import com.fenvolin.common.utils.DensityUtils
import com.fenvolin.common.utils.ScheduleUtils
import com.fenvolin.common.utils.ScreenUtils
import com.fenvolin.common.utils.SpUtils
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import java.util.Random

@Route(path = "/linePlan/NewLineDetailActivity")
class RebuildLineDetailActivity : BaseBindingActivity<ActivityRebuildLineDetailBinding, LineDetailViewModel>(), View.OnClickListener, AMap.OnCameraChangeListener {

    /**
     * Comes from the "line_id" extra, and initData dereferences it with !!, so opening without it
     * throws. showLineDetail later overwrites it with the loaded line's id, so after a direction
     * switch it names the reverse line.
     */
    @Autowired(name = "line_id")
    @JvmField var lineId: String? = null
    /**
     * Passed to every detail load. selectStation replaces it with the tapped station's id, so
     * later refreshes ask for that station.
     */
    @Autowired(name = "station_id")
    @JvmField var stationId: String? = null
    /**
     * showLineDetail replaces it with the loaded lineNum. It feeds the overlay, the dialog headers
     * and the alighting-reminder record, which reads it with !!.
     */
    @Autowired(name = "line_name")
    @JvmField var lineName: String? = null
    /**
     * Forwarded unchanged to every load and to the station strip adapter.
     */
    @Autowired(name = "bus_id")
    @JvmField var busId: String? = null

    private var stationAdapter: LineStationsAdapter? = null
    private var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Stays null when mapView.map returns null, which is why every map call goes through ?.
     */
    private var aMap: AMap? = null
    /**
     * The latest detail response. Most handlers assume it has a line and a non-empty station list,
     * and they guard that with hasLineData before indexing into it.
     */
    private var lineDetail: LineDetailResponse? = null
    /**
     * Taken from line.reverseId. When it is empty, the switch button only shows a toast.
     */
    private var reverseLineId: String? = null
    /**
     * Built anew each time busLineItemLiveData emits. Until then it is null, so the redraw calls
     * in the forecast and camera handlers do nothing.
     */
    private var busOverlay: BusLineOverlayManager? = null

    /**
     * Previous slide offset of the sheet. onSlide compares each new offset with it to set
     * isUpward, and the top-bar toggle uses isUpward to leave the half-expanded state in the
     * direction of the last drag.
     */
    private var lastSlideOffset = 0f
    private var isUpward = true
    /**
     * Index into lineDetail.stations of the station the card shows. The scroll listener, the
     * float-stop buttons and the forecast observer all read it.
     */
    private var currentIndex = 0
    /**
     * 1 means the current station is off to the left of the fully visible items, 2 means it is
     * visible and 3 means it is off to the right. It starts at 0, a value the listener never
     * computes, so the first scroll always updates the float stops.
     */
    private var scrollState = 0
    /**
     * True until the first unionInfo result is handled, and set back to true by the direction
     * switch. While true, the next result scrolls the strip to the station and requests the route
     * geometry again.
     */
    private var firstLoad = true
    /**
     * Height the map wrapper leaves room for, as half of this value. Example: with a 2000 px
     * window it is 0.67 × 2000 = 1340, so the map wrapper is 2000 − 670 = 1330 px tall.
     */
    private var sheetHeight = 0f
    /**
     * Last settled sheet state as recorded by onStateChanged. The camera moves only when a new
     * state differs from this one.
     */
    private var sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED

    /**
     * Polling period in seconds. onResume reloads it from settings, and a value of 0 turns polling
     * off.
     */
    private var refreshInterval = 10
    /**
     * Reposts itself at the end of every run, so the detail reloads every refreshInterval seconds
     * (10 gives 10000 ms) until onPause removes it from mHandler.
     */
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            startRefreshAnimation()
            // Uses the view model's lineId, so nothing loads while that is null. Unlike the button
            // refresh, it omits the fourth argument.
            mViewModel?.lineId?.let { mViewModel?.loadLineDetail(it, stationId, busId) }
            mHandler.postDelayed(this, (refreshInterval * 1000).toLong())
        }
    }

    private var planTimes: List<PlanTime>? = null

    /**
     * Stations from the route-geometry result. They come from a different source than
     * lineDetail.stations, so code links the two lists by comparing station names, not by index.
     */
    private val gaodeStations = ArrayList<BusStationItem>()
    /**
     * Becomes true once the camera has centred on a name-matched station. Nothing resets it, so
     * after the first match later emissions skip the first-or-last-station fallback.
     */
    private var hasCenteredOnBus = false

    override fun getInitVariableId() = 0
    override fun getLayoutRes() = R.layout.activity_rebuild_line_detail
    override fun getTitleBarType() = 0

    /**
     * Issues the first detail load and then registers every observer. Results that arrive later
     * are delivered to these observers on the main thread for as long as the activity is active.
     */
    override fun initData() {
        // lineId!! throws here if the route extra was missing.
        mViewModel?.getBusInfoMsg(lineId!!)
        // The stored privacy-consent flag decides between loadLineDetailWithPermission and the
        // plain loadLineDetail. Both calls pass the same arguments and true as the last one.
        if (SpUtils.getBoolean(this, "is_agree_privacy")) {
            lineId?.let { mViewModel?.loadLineDetailWithPermission(it, stationId, busId, true) }
        } else {
            lineId?.let { mViewModel?.loadLineDetail(it, stationId, busId, true) }
        }
        // A non-null message shows the notice banner. setNoticeVisible also moves the top content
        // and changes the sheet's peek height, so the banner affects the layout and not only its
        // own visibility.
        mViewModel?.busInfoMsgLiveData?.observe(this, Observer {
            if (it != null) {
                setNoticeVisible(true)
                val tips = it.description
                val sourceString = tips.replace("", "")
                mBinding.tvNoticeInfo.setText(sourceString)
            } else {
                setNoticeVisible(false)
            }
        })
        // Keeps the URL for the iv_crowd_url click. An empty or null value hides the icon, and the
        // previously stored URL is left in place.
        mViewModel?.crowdUrlLiveData?.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                mBinding.ivCrowdUrl.visibility = View.GONE
            } else {
                crowdUrl = it
                mBinding.ivCrowdUrl.visibility = View.VISIBLE
            }
        })
        mViewModel?.specialLiveData?.observe(this, Observer {
            mBinding.ivSsTag.visibility = if (it) View.VISIBLE else View.GONE
        })
        // Main detail result. firstLoad is passed as scrollRv, so only the first result, or the
        // first one after a switch, scrolls the strip. Periodic refreshes leave the strip where
        // the user scrolled it.
        mViewModel?.unionInfoLiveData?.observe(this, Observer {
            dismissLoadingDialog()
            lineDetail = it.lineDetail
            showLineDetail(it.lineDetail, firstLoad, it.planTimes)
            if (firstLoad) {
                val id = mViewModel?.lineId
                if (id != null) {
                    mViewModel?.loadBusLineByRid(id)
                }
            }
            firstLoad = false
        })
        // Each emission clears the whole map and gaodeStations before redrawing, so overlays never
        // pile up across reloads. A null result leaves both empty.
        mViewModel?.busLineItemLiveData?.observe(this, Observer {
            aMap?.clear()
            gaodeStations.clear()
            if (it != null)
                gaodeStations.addAll(it.busStations ?: mutableListOf())
            // Candidates are stations whose name, with parenthesised parts removed, scores at
            // least 0.5 similarity against the view model's nearest station name. The loop below
            // keeps the highest score, and the strict < keeps the earlier station on a tie.
            // Example: scores 0.6, 0.8, 0.8 select the second station.
            val findResults = gaodeStations.filter { item -> item.busStationName.removeParenthesesContent().similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent()) >= 0.5 }
            val resultIterator = findResults.iterator()
            var nearesBusStation: BusStationItem? = null
            if (resultIterator.hasNext()) {
                val firstStation = resultIterator.next()
                nearesBusStation = firstStation
                if (resultIterator.hasNext()) {
                    val stationName = firstStation.busStationName.removeParenthesesContent()
                    var maxSimilarityValue = stationName.similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent())
                    while (resultIterator.hasNext()) {
                        val nextStation = resultIterator.next()
                        val nextStationName = nextStation.busStationName.removeParenthesesContent()
                        val nextStationSimilarityValue = nextStationName.similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent())
                        if (maxSimilarityValue < nextStationSimilarityValue) {
                            maxSimilarityValue = nextStationSimilarityValue
                            nearesBusStation = nextStation
                        }
                    }
                }
            }
            // The overlay starts from the best-matching station's index in gaodeStations. Without
            // a match it falls back to the view model's currentStationIndex.
            var startIndex = 0
            if (nearesBusStation != null) {
                startIndex = gaodeStations.indexOf(nearesBusStation)
            } else {
                startIndex = mViewModel?.currentStationIndex ?: 0
            }
            // The new overlay gets the current busInfoList and nearestCarInfo, so a forecast
            // handled earlier keeps its marker label after the route is redrawn.
            busOverlay = BusLineOverlayManager(aMap, it, busInfoList, startIndex, lineName)
            busOverlay?.clearOverlays()
            busOverlay?.setRealTimeInfo(nearestCarInfo)
            busOverlay?.drawLineAndStations()
            // Repeats the same highest-similarity selection over the emitted station list to
            // choose where the camera goes.
            var focusStation: BusStationItem? = null
            val lineStations = it?.busStations
            if (lineStations != null) {
                val lineResults = lineStations.filter { item: BusStationItem -> item.busStationName.removeParenthesesContent().similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent()) >= 0.5 }
                val lineIterator = lineResults.iterator()
                if (lineIterator.hasNext()) {
                    val firstStation = lineIterator.next()
                    focusStation = firstStation
                    if (lineIterator.hasNext()) {
                        val stationName = firstStation.busStationName.removeParenthesesContent()
                        var maxSimilarityValue = stationName.similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent())  // 选取一个初始比较项
                        while (lineIterator.hasNext()) {
                            val nextStation = lineIterator.next()
                            val nextStationName = nextStation.busStationName.removeParenthesesContent()
                            val nextStationSimilarityValue = nextStationName.similarityValue((mViewModel?.nearestStationName ?: "").removeParenthesesContent())
                            if (maxSimilarityValue < nextStationSimilarityValue) {
                                maxSimilarityValue = nextStationSimilarityValue
                                focusStation = nextStation
                            }
                        }
                    }
                }
            }
            val firstOrNull = focusStation
            if (firstOrNull != null) {
                // Recording the match here stops the fallback below from overriding this camera
                // move.
                hasCenteredOnBus = true
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            firstOrNull.latLonPoint.latitude,
                            firstOrNull.latLonPoint.longitude
                        ), 16f
                    )
                )
            }
            Log.i(TAG, "initData: ${mViewModel?.forwardLiveData!!.value}")
            // With no name match so far, the camera goes to the first station when forwardLiveData
            // is true and to the last one otherwise. Both !! throw if that LiveData or its value
            // is missing.
            if (!hasCenteredOnBus) {
                val targetStation = if (mViewModel?.forwardLiveData!!.value!!) {
                    it?.busStations?.firstOrNull()
                } else {
                    it?.busStations?.lastOrNull()
                }

                targetStation?.let { station ->
                    aMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(station.latLonPoint.latitude, station.latLonPoint.longitude),
                            16f
                        )
                    )
                }
            }
        })
        mViewModel?.collectedLiveData?.observe(this, Observer {
            setCollectState(it)
        })
        // Reads the station at currentIndex, so it depends on lineDetail being loaded before the
        // first forecast arrives.
        mViewModel?.forecastLiveData?.observe(this, Observer {
            val station = lineDetail!!.stations!![currentIndex]
            showForecastBuses(it, station)
        })
        // The pair's first value is the distance and its second the duration. Above 2000 the
        // walking row is hidden; otherwise both values are formatted into it.
        mViewModel?.walkRouteLiveData?.observe(this, Observer {
            if (it.first > 2000f) {
                mBinding.llWalkDescription.visibility = View.GONE
            } else {
                mBinding.llWalkDescription.visibility = View.VISIBLE
                mBinding.tvWalkStationTime.text = String.format("", TimeFormatUtils.formatDuration(it.second))
                mBinding.tvWalkStationDistance.text = DistanceFormatter.formatDistance(it.first)
            }
        })
        // An empty or null timetable shows a toast. Otherwise the dialog opens with the line's
        // start and end times, which bound its first and last rows.
        mViewModel?.timetableLiveData?.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                ToastUtils2.showShort("暂未获取到时刻表数据")
            } else {
                showTimetableDialog(it, lineDetail!!.line!!.startTime, lineDetail!!.line!!.endTime)
            }
        })
        // The selected state set here is what the reminder click reads to choose between clearing
        // the reminder and opening the station picker.
        mViewModel?.downRemindLiveData?.observe(this, Observer {
            if (it) {
                mBinding.tvDownloadRemind.isSelected = true
                mBinding.tvDownloadRemind.text = ""
                mBinding.tvDownloadRemind.setTextColor(Color.parseColor("#FF6600"))
            } else {
                mBinding.tvDownloadRemind.isSelected = false
                mBinding.tvDownloadRemind.text = ""
                mBinding.tvDownloadRemind.setTextColor(Color.WHITE)
            }
        })
        // Also redraws the current strip item, so its reminder marking follows the new state.
        mViewModel?.remindLiveData?.observe(this, Observer {
            setUpRemindState(it)
            stationAdapter?.notifyItemChanged(currentIndex)
        })
    }

    private var crowdUrl: String? = null
    /**
     * The order matters. inject fills the route fields before anything reads them, and
     * mapView.onCreate has to run before initMap asks for the map. initBottomSheet sets
     * sheetHeight before resizeMapWrapper reads it.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        mBinding.mapView.onCreate(savedInstanceState)
        // 动态设置顶部栏的padding
        mBinding.llTopBar.setPadding(
            0,
            (this as Activity).statusBarHeight,
            0,
            0
        )
        // Both bars are pushed below the status bar by its height.
        mBinding.llTopTitleBar.setPadding(
            0,
            (this as Activity).statusBarHeight,
            0,
            0
        )
        // Starts the frame animations of the two signal icons. The cast throws if the drawable is
        // not an AnimationDrawable.
        val firstSignalAnimation = Objects.requireNonNull(mBinding.ivFirstSignal).drawable as AnimationDrawable
        firstSignalAnimation.start()
        val secondSignalAnimation = Objects.requireNonNull(mBinding.ivSecondSignal).drawable as AnimationDrawable
        secondSignalAnimation.start()

        initMap()
        initBottomSheet()
        resizeMapWrapper()
        initStationList()

        mBinding.llRefresh.setOnClickListener(this)
        mBinding.llSwitch.setOnClickListener(this)
        mBinding.tvCollect.setOnClickListener(this)
        mBinding.llErrorCorrection.setOnClickListener(this)
        mBinding.tvUpRemind.setOnClickListener(this)
        mBinding.tvDownloadRemind.setOnClickListener(this)
        mBinding.ivCrowdUrl.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.ivReturn.setOnClickListener(this)
        mBinding.llRightFloatStop.setOnClickListener(this)
        mBinding.llLeftFloatStop.setOnClickListener(this)
        mBinding.scrollTopBar.setOnClickListener(this)
        mBinding.clPlanTime.setOnClickListener(this)
        mBinding.tvWalkStationName.setOnClickListener(this)
    }

    /**
     * The strip scrolls horizontally. Its scroll listener and click listener keep the float-stop
     * buttons, the card and the map in step with the selected station.
     */
    private fun initStationList() {
        stationAdapter = LineStationsAdapter(ArrayList(), busId, this)
        mBinding.rvList.adapter = stationAdapter
        val linearLayoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        mBinding.rvList.layoutManager = linearLayoutManager
        mBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Works out where currentIndex sits relative to the fully visible items. Example:
            // current 3 with items 5 to 9 fully visible gives 1, which shows the left float stop.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                val oldState = scrollState
                scrollState = when {
                    currentIndex < firstVisibleItemPosition -> 1
                    currentIndex > lastVisibleItemPosition -> 3
                    else -> 2
                }
                // Repeated scroll events in the same state return early, so visibility changes
                // only when the state changes.
                if (oldState == scrollState) {
                    return
                }
                updateFloatStops(scrollState)
            }
        })

        stationAdapter?.listener = object : LineStationsAdapter.OnStationClickListener {
            // Hides both float stops because the tapped item is about to be centred. The scroll is
            // posted so it runs after the current layout pass. selectStation updates the card at
            // once, and the reload then fetches data for the new stationId.
            override fun onItemClick(itemView: View, position: Int) {
                mBinding.llLeftFloatStop.visibility = View.GONE
                mBinding.llRightFloatStop.visibility = View.GONE
                mBinding.rvList.post {
                    mBinding.rvList.scrollToCenter(position)
                }
                selectStation(position)
                mViewModel?.loadLineDetail(lineId!!, stationId, busId, true)
            }

            override fun onDetailClick(itemView: View, position: Int) {
                // Opens the station detail for the tapped position, which throws if lineDetail or
                // its stations are still null.
                StationDetailActivity.startActivityFromIntent(this@RebuildLineDetailActivity, lineDetail!!.stations!![position])
            }
        }
    }

    /**
     * Only the known states 1 to 3 change anything, and at most one float stop is visible at a
     * time.
     */
    private fun updateFloatStops(state: Int) {
        when (state) {
            1 -> {
                mBinding.llLeftFloatStop.visibility = View.VISIBLE
                mBinding.llRightFloatStop.visibility = View.GONE
            }

            2 -> {
                mBinding.llLeftFloatStop.visibility = View.GONE
                mBinding.llRightFloatStop.visibility = View.GONE
            }

            3 -> {
                mBinding.llRightFloatStop.visibility = View.VISIBLE
                mBinding.llLeftFloatStop.visibility = View.GONE
            }
        }
    }

    /**
     * Moves the selection to a strip position. It updates both view model indices and stationId,
     * redraws the card, and focuses the map on the matching route station.
     */
    private fun selectStation(position: Int) {
        if (!hasLineData()) return
        val station = lineDetail!!.stations!![position]
        mViewModel?.nearestStationIndex = position
        mViewModel?.currentStationIndex = position
        stationId = station.stationId
        val latitude = station.latitude
        val longitude = station.longitude
        currentIndex = position
        mBinding.tvWalkStationName.text = station.stationName
        showStationDetail(lineDetail, currentIndex + 1, station, planTimes)
        stationAdapter?.replaceStations(lineDetail!!.stations)
        setCollectState(station.isCollected)
        setUpRemindState(station.isUpRemind)
        // This match uses substring containment in either direction, not the similarity score used
        // elsewhere. The first hit wins.
        val findResults = gaodeStations.filter { item -> station.stationName.contains(item.busStationName) || item.busStationName.contains(station.stationName) }
        val item = if (findResults.isNotEmpty()) findResults[0] else null
        // When no name matches, the strip position itself is used as the map index.
        val focusIndex: Int = if (item != null) {
            // Looks the index up by name, so when two route stations share a name the earlier one
            // is used.
            gaodeStations.indexOfFirst { it.busStationName == item.busStationName }
        } else {
            position
        }
        // The old focus index has to be read before setFocusIndex stores the new one, since
        // updateFocusedStation receives both.
        busOverlay?.updateFocusedStation(busOverlay!!.getFocusIndex(), focusIndex)
        busOverlay?.setFocusIndex(focusIndex)
        if (item != null) {
            aMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        item.latLonPoint.latitude,
                        item.latLonPoint.longitude
                    ), 16f
                )
            )
        }
    }

    /**
     * Stores the response and plan times and refreshes busInfoList, which the overlay reads, and
     * it does this even when the response lacks line data. Only after the hasLineData check does
     * it overwrite lineId, lineName and reverseLineId and show the station at the view model's
     * currentStationIndex.
     */
    private fun showLineDetail(lineDetail: LineDetailResponse?, scrollRv: Boolean, planTimes: List<PlanTime>?) {
        dismissLoadingDialog()
        this.lineDetail = lineDetail
        this.planTimes = planTimes
        busInfoList.clear()
        if (lineDetail != null && lineDetail.busInfo != null) {
            busInfoList.addAll(lineDetail.busInfo!!)
        }
        if (!hasLineData()) return
        lineId = this.lineDetail!!.line?.lineId
        lineName = this.lineDetail!!.line?.lineNum
        reverseLineId = this.lineDetail!!.line?.reverseId
        // Throws if the view model index is null, and the lookup below throws if the index lies
        // outside the station list.
        val index = mViewModel?.currentStationIndex!!
        val station = this.lineDetail!!.stations!![index]
        currentIndex = index
        showStationDetail(this.lineDetail, index + 1, station, this.planTimes)
        stationAdapter?.replaceStations(this.lineDetail!!.stations)
        if (scrollRv) {
            mBinding.rvList.post {
                mBinding.rvList.scrollToCenter(index)
            }
        }
        mBinding.tvWalkStationName.text = mViewModel?.nearestStationName
        lineDetail?.line?.let {
            if (it.linePlanShow) {
                mBinding.clPlanTime.visibility = View.VISIBLE
            } else {
                mBinding.clPlanTime.visibility = View.GONE
            }
        }
        // Each of these checks reports back through its LiveData, handled by the observers in
        // initData.
        mViewModel?.checkDownRemindState()  //检查该线路是否添加下车提醒
        mViewModel?.checkRemindState()  //检查上车提醒
        mViewModel?.checkAsCollected(
            lineId,
            station.stationId
        )  //检查当前站点是否已收藏
        // Runs on every successful load, including the periodic refresh, so addHistoryLine is
        // called repeatedly for the same line.
        mViewModel?.addHistoryLine(this.lineDetail?.line!!)
    }

    /**
     * Fills the card from the given station. The order is 1-based, so currentStationOrder is the
     * strip index plus 1.
     */
    private fun showStationDetail(lineDetail: LineDetailResponse?, currentStationOrder: Int, station: LineDetailStation, planTimes: List<PlanTime>?) {
        val line = lineDetail!!.line!!
        var stationId = station.stationId
        var stationName = station.stationName
        // Removes parentheses from the name. The cleaned name goes only to the two float labels,
        // while tvCurrentStop shows the raw name.
        if (stationName != null && stationName.contains("(")) {
            stationName = stationName.replace("(", "")
        }
        if (stationName != null && stationName.contains("")) {
            stationName = stationName.replace("", "")
        }
        if (stationName != null && stationName.contains(")")) {
            stationName = stationName.replace(")", "")
        }
        if (stationName != null && stationName.contains("")) {
            stationName = stationName.replace("", "")
        }
        if (stationName != null && stationName.endsWith("")) {
            stationName = stationName.substring(0, stationName.length - 1)
        }

        mBinding.tvCurrentStop.text = station.stationName
        mBinding.tvLeftFloatStop.text = stationName
        mBinding.tvRightFloatStop.text = stationName
        // The first distance turns orange when an up-reminder is set for this station and blue
        // otherwise.
        mBinding.tvFirstDistance.setTextColor(Color.parseColor(if (station.isUpRemind) "#FF6600" else "#0066FF"))

        // 设置线路名称
        mBinding.tvLineName.text = line.lineNum
        mBinding.tvLineName.isSelected = true
        // Measures after the line name is set, so it caps the name's width to the space beside the
        // timetable label.
        fitLineNameWidth(mBinding.tvLineName, mBinding.tvTimeTable, 120)

        // 设置起终站
        mBinding.tvDepartName.text = line.startStation
        mBinding.tvArriveName.text = line.endStation

        // A missing value is formatted as an empty string rather than null.
        val firstTime = formatDistance(station.firstBusDistance ?: "")
        val secondTime = formatDistance(station.secondBusDistance ?: "")

        mBinding.tvFirstTime.text = firstTime
        mBinding.tvSecondTime.text = secondTime
        mBinding.vFirstDivider.visibility = if (TextUtils.isEmpty(firstTime)) View.GONE else View.VISIBLE
        mBinding.vSecondDivider.visibility = if (TextUtils.isEmpty(secondTime)) View.GONE else View.VISIBLE

        val timeLeft = if (TextUtils.isEmpty(line.startTime)) "" else line.startTime
        val timeRight = if (TextUtils.isEmpty(line.endTime)) "" else line.endTime
        val price = if (TextUtils.isEmpty(line.price)) "" else line.price
        var scheduleInfo = StringBuffer("" + timeLeft + "" + timeRight)
        if (!price.isNullOrEmpty()) scheduleInfo.append("" + price)
        // departureTimes, when present, replaces the text built from start time, end time and
        // price. The row is hidden whenever the start time is empty.
        mBinding.tvRunTime.text = if (TextUtils.isEmpty(line.departureTimes)) scheduleInfo else line.departureTimes
        mBinding.tvRunTime.visibility = if (TextUtils.isEmpty(timeLeft)) View.GONE else View.VISIBLE

        // Keeps only buses at or before this station (busOrder ≤ currentStationOrder) and sorts
        // them by ascending order. Example: station order 5 with buses at 2, 6 and 4 keeps [2, 4],
        // so the first slot shows the bus 3 stops back. A non-numeric busOrder throws
        // NumberFormatException.
        val temList: MutableList<LineDetailBus> = ArrayList()
        temList.addAll(lineDetail.busInfo!!)
        val iterator = temList.iterator()
        while (iterator.hasNext()) {
            val lineDetailBus = iterator.next()
            if (Integer.parseInt(lineDetailBus.busOrder) > currentStationOrder) {
                iterator.remove()
            }
        }
        temList.sortWith { o1: LineDetailBus, o2: LineDetailBus -> Integer.parseInt(o1.busOrder) - Integer.parseInt(o2.busOrder) }

        // 设置顶部实时距离
        mBinding.rlCard.setBackgroundResource(R.drawable.bg_line_detail_card)
        mBinding.llLiveData.visibility = View.VISIBLE
        mBinding.tvNodataDesc.visibility = View.GONE
        mBinding.tvPrefix.visibility = View.VISIBLE
        // Two or more buses fill both slots with live data. A single bus fills the first slot, and
        // the second shows the first plan time or, without one, the schedule status from
        // ScheduleUtils. With no buses, both slots come from plan times 0 and 1 or from that
        // status.
        if (temList.size > 1) {
            mBinding.tvSuffix.text = ""
            mBinding.llSecondBus.visibility = View.VISIBLE
            mBinding.tvFirstNodata.visibility = View.GONE
            mBinding.tvSecondNodata.visibility = View.GONE
            mBinding.llFirstRealTimeData.visibility = View.VISIBLE
            mBinding.llSecondRealTimeData.visibility = View.VISIBLE
            val lineDetailBus1 = temList[0]
            val lineDetailBus2 = temList[1]
            bindBusDistance(mBinding.tvFirstDistance, lineDetailBus1, currentStationOrder, mBinding.ivFirstSignal)
            bindBusDistance(mBinding.tvSecondDistance, lineDetailBus2, currentStationOrder, mBinding.ivSecondSignal)
        } else if (temList.size > 0) {
            mBinding.tvSuffix.text = ""
            val lineDetailBus1 = temList[0]
            bindBusDistance(mBinding.tvFirstDistance, lineDetailBus1, currentStationOrder, mBinding.ivFirstSignal)
            mBinding.llSecondBus.visibility = View.VISIBLE
            mBinding.tvFirstNodata.visibility = View.GONE
            mBinding.llFirstRealTimeData.visibility = View.VISIBLE
            val nextPlanTime = planTimes?.getOrNull(0)?.planStartTime
            if (nextPlanTime != null) {
                mBinding.tvSecondNodata.visibility = View.GONE
                mBinding.llSecondRealTimeData.visibility = View.VISIBLE
                mBinding.tvSecondDistance.text = buildPlanTimeText(planTimes[0]!!.planStartTime)
            } else {
                mBinding.tvSecondNodata.visibility = View.VISIBLE
                mBinding.llSecondRealTimeData.visibility = View.GONE
                mBinding.tvSecondNodata.text = ScheduleUtils.getBusStatus(System.currentTimeMillis(), line.startTime, line.endTime)
            }
        } else {
            val firstPlanTime = planTimes?.getOrNull(0)?.planStartTime
            if (firstPlanTime != null) {
                mBinding.tvFirstNodata.visibility = View.GONE
                mBinding.llFirstRealTimeData.visibility = View.VISIBLE
                mBinding.tvFirstDistance.text = buildPlanTimeText(planTimes[0]!!.planStartTime)
            } else {
                mBinding.tvFirstNodata.visibility = View.VISIBLE
                mBinding.llFirstRealTimeData.visibility = View.GONE
                mBinding.tvFirstNodata.text = ScheduleUtils.getBusStatus(System.currentTimeMillis(), line.startTime, line.endTime)
            }
            val secondPlanTime = planTimes?.getOrNull(1)?.planStartTime
            if (secondPlanTime != null) {
                mBinding.tvSecondNodata.visibility = View.GONE
                mBinding.llSecondRealTimeData.visibility = View.VISIBLE
                mBinding.tvSecondDistance.text = buildPlanTimeText(planTimes[1]!!.planStartTime)
            } else {
                mBinding.tvSecondNodata.visibility = View.VISIBLE
                mBinding.llSecondRealTimeData.visibility = View.GONE
                mBinding.tvSecondNodata.text = ScheduleUtils.getBusStatus(System.currentTimeMillis(), line.startTime, line.endTime)
            }
        }
    }

    /**
     * Holds one entry at most, the nearest forecast bus id mapped to (stops away, predicted time).
     * Every overlay redraw passes it back in.
     */
    private var nearestCarInfo = mutableMapOf<String, Pair<String, String>>()
    private var busInfoList = mutableListOf<LineDetailBus>()
    @SuppressLint("")
    private fun showForecastBuses(forecastBuses: List<ForecastBus>, station: LineDetailStation) {
        if (forecastBuses.size > 1) {
            mBinding.tvFirstBusRealTime.visibility = View.VISIBLE
            mBinding.tvSecondBusRealTime.visibility = View.VISIBLE
            if (forecastBuses[0].preTime != null && forecastBuses[0].preTime != "0")
                mBinding.tvFirstBusRealTime.text =
                    "" + forecastBuses[0].preTime + ""
            else
                mBinding.tvFirstBusRealTime.text = ""
            if (forecastBuses[1].preTime != null && forecastBuses[1].preTime != "0")
                mBinding.tvSecondBusRealTime.text =
                    "" + forecastBuses[1].preTime + ""
            else
                mBinding.tvSecondBusRealTime.text = ""
        } else if (forecastBuses.size > 0) {
            mBinding.tvFirstBusRealTime.visibility = View.VISIBLE
            mBinding.tvSecondBusRealTime.visibility = View.GONE
            if (forecastBuses[0].preTime != null && forecastBuses[0].preTime != "0")
                mBinding.tvFirstBusRealTime.text =
                    "" + forecastBuses[0].preTime + ""
            else
                mBinding.tvFirstBusRealTime.text = ""
        } else {
            mBinding.tvFirstBusRealTime.visibility = View.GONE
            mBinding.tvSecondBusRealTime.visibility = View.GONE
        }
        if (forecastBuses.isNotEmpty()) {
            val index = 0
            // Uses the view model's currentStationIndex, not currentIndex. The two normally agree
            // because selectStation and showLineDetail set both.
            val currentStation = lineDetail!!.stations!![mViewModel?.currentStationIndex!!]
            val stationOrder =
                if (currentStation.order == forecastBuses[index].busOrder) {
                    if (forecastBuses[index].arrived == "1") {
                        ""
                    } else {
                        ""
                    }
                } else {
                    (Integer.parseInt(currentStation.order) - Integer.parseInt(
                        forecastBuses[index].busOrder
                    )).toString()
                }
            val id = forecastBuses[index].busId
            // Clearing first keeps only the newest nearest bus. The markers are then rebuilt from
            // busInfoList in this order: clear, set the list, set the labels, add.
            nearestCarInfo.clear()
            nearestCarInfo[id] = Pair(stationOrder, forecastBuses[index].preTime)
            busOverlay?.clearBusMarkers()
            busOverlay?.setBusList(busInfoList)
            busOverlay?.setRealTimeInfo(nearestCarInfo)
            busOverlay?.addBusMarkers()
            ("" + id + "" + forecastBuses[index].preTime + "分钟, distance: " + stationOrder + ", lat:[" + forecastBuses[index].latitude + "], lng:[" + forecastBuses[index].longitude + "]").logDebug("AAA")
        }
    }

    /**
     * A bus at the station turns the text orange and hides the signal animation, and the arrived
     * flag picks between two labels. Otherwise it shows the stops remaining, currentStationOrder −
     * busOrder (example 5 − 2 = 3), and enlarges the leading digits to 22 dp.
     */
    private fun bindBusDistance(tv: TextView, bus: LineDetailBus, currentStationOrder: Int, ivSignal: ImageView?) {
        if (Integer.parseInt(bus.busOrder) == currentStationOrder) {
            tv.setTextColor(Color.parseColor("#FF6600"))
            ivSignal?.visibility = View.GONE
            if (bus.arrived == "1")
                tv.text = ""
            else
                tv.text = ""
        } else {
            ivSignal?.visibility = View.VISIBLE
            val remaining = "" + (currentStationOrder - Integer.parseInt(bus.busOrder))
            tv.text = String.format("", remaining)
            val spannableString1 = SpannableString(tv.text)
            val numberSize = dp2px(22)
            val absoluteSizeSpan1 = AbsoluteSizeSpan(numberSize)
            // coerceAtMost stops the span end from going past the formatted text if that text is
            // shorter than the number.
            spannableString1.setSpan(absoluteSizeSpan1, 0, remaining.length.coerceAtMost(tv.text.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = spannableString1
        }
    }

    /**
     * Narrows the line name so it fits beside the time label. Example: on a 1080 px screen at
     * density 3, a 120 dp margin is 360 px; with a 200 px label, 520 px remain, so a name
     * measuring 600 px is set to 520. A name that fits is left as it is, so an earlier cap is
     * never widened again.
     */
    private fun fitLineNameWidth(lineName: TextView, time: TextView, minMargin: Int) {
        val timeWidth = time.paint.measureText(time.text.toString())
        val availableWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, minMargin.toFloat()) - timeWidth.toInt()
        val lineNameWidth = lineName.paint.measureText(lineName.text.toString())
        if (lineNameWidth > availableWidth) {
            val params = lineName.layoutParams
            params.width = availableWidth
            lineName.layoutParams = params
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back, R.id.iv_return -> finish()
            R.id.ll_refresh -> {
                startRefreshAnimation()
                // Forces an immediate reload with the spinning icon. mViewModel.lineId!! throws if
                // the view model has no line yet.
                mViewModel?.loadLineDetail(mViewModel?.lineId!!, stationId, busId, true)
            }

            R.id.ll_switch -> {
                if (TextUtils.isEmpty(reverseLineId)) {
                    ToastUtils2.showShort("该线路无反向线路")
                    return
                }
                // Resetting firstLoad makes the reverse line's first result scroll the strip and
                // reload the route geometry. Setting nearestStationIndex to -1 clears the old
                // match before that load runs.
                firstLoad = true
                mViewModel?.nearestStationIndex = -1
                mViewModel?.loadLineDetail(reverseLineId!!, stationId, busId, false)
            }

            R.id.ll_error_correction -> {
                // Builds the correction link from the line name, line id and the view model's
                // nearest station name and id, each inserted as given.
                val detailUrl = String.format(
                    "%s&lineName=%s&lineId=%s&stationName=%s&stationId=%s",
                    "transitapp://uniapp?appId=YOUR_UNIAPP_ID&page=subpackages/businessClient/lineError/lineError?action=redirect&auth=1", lineName, lineId, mViewModel?.nearestStationName, mViewModel?.nearestStationId
                )
                Log.d(TAG, "detailUrl: $detailUrl")
                AppNavigator.openUrl(detailUrl)
            }

            R.id.tv_up_remind -> {
                if (!hasLineData()) return
                // Toggles the up-reminder from the station's own flag. Both line id and station id
                // are required through !!.
                val station = lineDetail!!.stations!![mViewModel!!.currentStationIndex]
                if (station.isUpRemind) {
                    mViewModel?.removeUpRemind(lineDetail!!.line?.lineId!!, station.stationId!!)
                } else {
                    mViewModel?.addUpRemind(lineDetail!!.line?.lineId!!, station.stationId!!)
                }
            }

            R.id.tv_download_remind -> {
                // Without the disclaimer being accepted, the disclaimer screen opens first, and
                // onActivityResult opens the station picker after the user agrees.
                if (AppSettingsUtils.isDeclaimerChecked(this)) {
                    if (mBinding.tvDownloadRemind.isSelected) {
                        mViewModel?.clearDownRemind()
                    } else {
                        showCheckDownStationDialog()
                    }
                } else {
                    // nextInt(60000) + 1 gives a request code from 1 to 60000. It is stored so
                    // that onActivityResult can recognise the reply.
                    requestCode = Random().nextInt(60 * 1000) + 1
                    ARouter.getInstance().build("/linePlan/DeclaimerActivity").navigation(this, requestCode)
                }
            }

            R.id.scroll_top_bar -> {
                // Cycles the sheet. Expanded goes to half, collapsed goes to half, and half goes
                // up or down according to the direction of the last drag.
                when (bottomSheet?.state) {
                    BottomSheetBehavior.STATE_EXPANDED -> bottomSheet!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        if (isUpward)
                            bottomSheet!!.setState(BottomSheetBehavior.STATE_EXPANDED)
                        else
                            bottomSheet!!.setState(
                                BottomSheetBehavior.STATE_COLLAPSED
                            )
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> bottomSheet!!.setState(
                        BottomSheetBehavior.STATE_HALF_EXPANDED
                    )
                }
            }

            R.id.iv_crowd_url -> crowdUrl?.let {
                AppNavigator.openUrl(
                    "transitapp://wxminiapp?appId=YOUR_MINIPROGRAM_ID&page=subpackages/customizeBus/lineGroupWxCode/index?groupQrCodeUrl=$it"
                )
            }

            // Both float stops scroll the strip back to the station the card shows.
            R.id.ll_left_float_stop, R.id.ll_right_float_stop -> mBinding.rvList.post {
                mBinding.rvList.scrollToCenter(currentIndex)
            }

            R.id.tv_collect -> {
                if (!hasLineData()) return
                // A selected button means the line is already collected, and checkRemind is
                // called. Otherwise the whole detail is added as collected.
                if (mBinding.tvCollect.isSelected) {
                    mViewModel?.checkRemind(lineId!!)
                } else {
                    mViewModel?.addCollectedLine(lineDetail, false)
                }
            }

            R.id.cl_plan_time -> {
                if (!hasLineData()) return
                mViewModel?.loadTimetableNoFilter(lineId!!)
            }

            R.id.tv_walk_station_name -> {
                // Returns quietly when no station exists at currentIndex.
                lineDetail?.stations?.getOrNull(currentIndex) ?: return
                showNaviDialog(lineDetail!!.stations!![currentIndex])
            }
        }
    }

    /**
     * Starts half-expanded with a height of 67% of the window. The expanded sheet stops 54 dp
     * below the status bar.
     */
    private fun initBottomSheet() {
        sheetHeight = this.windowHeight.times(1f).times(0.67f)
        bottomSheet = BottomSheetBehavior.from(mBinding.bottomSheet)
        bottomSheet!!.setExpandedOffset((this as Activity).statusBarHeight + dp2px(54))
        bottomSheet!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        bottomSheet!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                isUpward = slideOffset > lastSlideOffset
                lastSlideOffset = slideOffset
            }

            // Each settled state sets the top bar icon, the title bar and sheetHeight. When the
            // new state equals the recorded sheetState it returns before
            // moveCameraToNearestStation, so the map is neither resized nor moved.
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        mBinding.llTopTitleBar.visibility = View.VISIBLE
                        mBinding.tvPrompt.visibility = View.VISIBLE
                        mBinding.scrollTopBar.setImageResource(R.drawable.icon_top_bar_top)
                        sheetState = BottomSheetBehavior.STATE_EXPANDED
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mBinding.scrollTopBar.setImageResource(R.drawable.icon_top_bar_bottom)
                        mBinding.llTopTitleBar.visibility = View.GONE
                        mBinding.tvPrompt.visibility = View.GONE
                        sheetHeight = dp2px(274).toFloat()
                        if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) return
                        // With the library's constants (EXPANDED 3, COLLAPSED 4, HALF_EXPANDED 6),
                        // toHigher is true only when collapsing from half-expanded, which zooms to
                        // 17. Every other change, such as expanded to half, zooms to 16.
                        moveCameraToNearestStation(sheetState > BottomSheetBehavior.STATE_COLLAPSED)
                        sheetState = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        mBinding.scrollTopBar.setImageResource(R.drawable.icon_top_bar_middle)
                        mBinding.llTopTitleBar.visibility = View.GONE
                        mBinding.tvPrompt.visibility = View.GONE
                        sheetHeight = this@RebuildLineDetailActivity.windowHeight.times(1f).times(0.67f)
                        if (sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED) return
                        moveCameraToNearestStation(sheetState > BottomSheetBehavior.STATE_COLLAPSED)
                        sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }

        })
    }

    /**
     * Resizes the map wrapper first, even without line data, so the visible map follows
     * sheetHeight. It then centres on the route station whose name is most similar to the current
     * station's, breaking ties toward the earlier one. Without a match only the resize happens.
     */
    private fun moveCameraToNearestStation(toHigher: Boolean) {
        val params = mBinding.mapWrapper.layoutParams as CoordinatorLayout.LayoutParams
        params.height = this.windowHeight - sheetHeight.times(0.5f).toInt()
        mBinding.mapWrapper.layoutParams = params

        if (!hasLineData()) return
        val station = lineDetail!!.stations!![mViewModel!!.currentStationIndex]

        val nearesBusStation = gaodeStations.filter {
            it.busStationName.removeParenthesesContent().similarityValue(station.stationName.removeParenthesesContent()) >= 0.5
        }.let { findResults ->
            val resultIterator = findResults.iterator()
            var nearesBusStation: BusStationItem? = null
            if (resultIterator.hasNext()) {
                val firstStation = resultIterator.next()
                nearesBusStation = firstStation
                if (resultIterator.hasNext()) {
                    val firstStationSimilarityValue =
                        firstStation.busStationName.removeParenthesesContent().similarityValue(station.stationName.removeParenthesesContent())
                    // 选取一个初始最大相似度
                    var maxSimilarityValue = firstStationSimilarityValue
                    while (resultIterator.hasNext()) {
                        val nextStation = resultIterator.next()
                        // 下一项站名
                        val nextStationName = nextStation.busStationName
                        // 计算下一项相似度
                        val nextStationSimilarityValue =
                            nextStationName.removeParenthesesContent().similarityValue(station.stationName.removeParenthesesContent())
                        if (maxSimilarityValue < nextStationSimilarityValue) {
                            maxSimilarityValue = nextStationSimilarityValue
                            nearesBusStation = nextStation
                        }
                    }
                }
            }
            nearesBusStation
        }

        if (toHigher) {
            if (nearesBusStation != null) {
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            nearesBusStation.latLonPoint.latitude,
                            nearesBusStation.latLonPoint.longitude
                        ), 17f
                    )
                )
            }
        } else {
            if (nearesBusStation != null) {
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            nearesBusStation.latLonPoint.latitude,
                            nearesBusStation.latLonPoint.longitude
                        ), 16f
                    )
                )
            }
        }
    }

    /**
     * Turns off zoom buttons, rotation and tilt, keeps the scale bar, and draws the location dot
     * with a custom icon.
     */
    private fun initMap() {
        val aMap = mBinding.mapView.map
        aMap?.let {
            aMap.uiSettings.isZoomControlsEnabled = false
            aMap.uiSettings.isScaleControlsEnabled = true
            aMap.uiSettings.isRotateGesturesEnabled = false
            aMap.uiSettings.isTiltGesturesEnabled = false
            val myLocationStyle = MyLocationStyle()
            val markerView = ImageView(this)
            markerView.setImageResource(R.drawable.icon_current_location_default) //自定义定位图标
            myLocationStyle.myLocationType(5)
                .showMyLocation(true) // 是否显示定位小蓝点
                .myLocationIcon(BitmapDescriptorFactory.fromView(markerView))
                // 定位精度圆的填充色与边框色
                .radiusFillColor(0x00FFFFFF).strokeColor(0x00FFFFFF)
            aMap.myLocationStyle = myLocationStyle
        }
        this.aMap = aMap
        // Location and traffic layers are enabled even when the map is null, in which case these
        // calls do nothing.
        this.aMap?.isMyLocationEnabled = true
        this.aMap?.isTrafficEnabled = true
        this.aMap?.setOnMarkerClickListener(null)
        this.aMap?.setInfoWindowAdapter(null)
        this.aMap?.setOnCameraChangeListener(this)
        // Once the map has loaded, it moves to the last known location at zoom 16.
        this.aMap?.setOnMapLoadedListener {
            this.aMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            LocationManager.getLastLatitude(), LocationManager.getLastLongitude()
                        ), 16f
                    )
            )
        }
    }

    /**
     * 地图移动结束后回调函数
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        "当前地图缩放级别: ${cameraPosition!!.zoom}".logDebug("AAAA")
        // Switches label detail by zoom level. Exactly 16 changes nothing. Above 16 shows names
        // and icons, above 14 shows icons only, and 14 or below shows neither. Example: 15.5
        // redraws with icons but no names. The !! above throws on a null position.
        when {
            cameraPosition.zoom == 16f -> {
            }

            cameraPosition.zoom > 16f -> {
                busOverlay?.setShowStationNames(true)
                busOverlay?.setShowStationIcons(true)
                busOverlay?.clearOverlays()
                busOverlay?.clearBusMarkers()
                busOverlay?.setRealTimeInfo(nearestCarInfo)
                busOverlay?.drawLineAndStations()
            }

            cameraPosition.zoom > 14f -> {
                busOverlay?.setShowStationNames(false)
                busOverlay?.setShowStationIcons(true)
                busOverlay?.clearOverlays()
                busOverlay?.clearBusMarkers()
                busOverlay?.setRealTimeInfo(nearestCarInfo)
                busOverlay?.drawLineAndStations()
            }

            else -> {
                busOverlay?.setShowStationNames(false)
                busOverlay?.setShowStationIcons(false)
                busOverlay?.clearOverlays()
                busOverlay?.clearBusMarkers()
                busOverlay?.setRealTimeInfo(nearestCarInfo)
                busOverlay?.drawLineAndStations()
            }
        }
    }

    /**
     * Required by AMap.OnCameraChangeListener. Only the finished move is used.
     */
    override fun onCameraChange(p0: CameraPosition?) {
    }

    /**
     * 调整地图容器高度
     */
    private fun resizeMapWrapper() {
        // Leaves room for half of sheetHeight below the map.
        val params = mBinding.mapWrapper.layoutParams as CoordinatorLayout.LayoutParams
        params.height = (this.windowHeight - sheetHeight.times(0.5f).toInt())
        mBinding.mapWrapper.layoutParams = params
    }

    override fun onPause() {
        // Stops polling while the screen is not in the foreground. onResume posts the task again.
        mHandler.removeCallbacks(refreshTask)
        mBinding.mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        mBinding.mapView.onResume()

        // Reloads as soon as the screen returns, then schedules the next poll from the current
        // setting.
        mViewModel?.lineId?.let {
            mViewModel?.loadLineDetail(it, stationId, busId)
        }

        refreshInterval = AppSettingsUtils.getUserCenterRefresh(this)
        if (refreshInterval != 0) {
            mHandler.postDelayed(refreshTask, (refreshInterval * 1000).toLong())
        }
    }

    override fun onDestroy() {
        mBinding.mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Forwards the saved state to the map view before the base class stores its own.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        mBinding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reacts only to this screen's disclaimer request with RESULT_OK. isAgree!! throws if the
        // result carries no intent.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            val isAgree = data?.getBooleanExtra("DECLAIMER_RESULT", false)
            if (isAgree!!) {
                showCheckDownStationDialog()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var requestCode = 0

    /**
     * The selected state set here matches the isUpRemind flag the up-reminder click reads.
     */
    private fun setUpRemindState(remind: Boolean) {
        if (remind) {
            mBinding.tvUpRemind.isSelected = true
            mBinding.tvUpRemind.text = ""
            mBinding.tvUpRemind.setTextColor(Color.parseColor("#FF6600"))
        } else {
            mBinding.tvUpRemind.isSelected = false
            mBinding.tvUpRemind.text = ""
            mBinding.tvUpRemind.setTextColor(Color.WHITE)
        }
    }

    /**
     * selectedPosition is 1-based, so 0 means nothing has been picked yet, and confirming then
     * does nothing and leaves the dialog open. Example: tapping list position 2 stores 3, and
     * confirming saves stations[2]. The adapter gets currentStationIndex from the view model.
     */
    private fun showCheckDownStationDialog() {
        if (!hasLineData()) return
        var selectedPosition = 0
        val binding = DialogCheckDownStationBinding.inflate(LayoutInflater.from(this))
        val dialog = buildCustomViewDialog(this, CheckDownStationDialogConfigurer(binding))
        binding.root.setPadding(0, getStatusBarHeight() + dp2px(54), 0, 0)
        val adapter = LineDetailStationAdapter(R.layout.check_down_station_item, mViewModel!!.currentStationIndex)
        binding.rvStationList.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectedPosition = position + 1
                adapter.setSelectedPosition(position)
                val station = lineDetail?.stations
                // Passing the list in again redraws every row, so the old highlight clears.
                adapter.setList(station)
            }
        })
        // Saves the chosen station, with its coordinates and the current time, as the line's
        // alighting reminder. lineId and lineName are required through !!.
        binding.btnConfirm.click {
            val station = lineDetail?.stations?.getOrNull(selectedPosition - 1)
            station?.let {
                val currentTimeMillis = System.currentTimeMillis()
                val downRemindLine = DownRemindLine()
                downRemindLine.lineId = mViewModel?.lineId!!
                downRemindLine.stationId = station.stationId
                downRemindLine.stationName = station.stationName
                downRemindLine.updateTime = currentTimeMillis
                downRemindLine.latitude = station.latitude
                downRemindLine.longitude = station.longitude
                downRemindLine.lineName = lineName!!
                mViewModel?.replaceDownRemindLine(downRemindLine)
                dialog.dismiss()
            }
        }
        adapter.setList(lineDetail?.stations)
        binding.ivClose.click(CheckDownStationDismissAction(dialog))
        binding.tvLineName.text = lineName
        binding.tvLineDestination.text = "${lineDetail!!.line!!.endStation}"
        dialog.showDialog(supportFragmentManager)
    }

    @SuppressLint("", "CheckResult")
    private fun showNaviDialog(station: LineDetailStation) {
        val binding = DialogNaviInfoBinding.inflate(LayoutInflater.from(this))
        val dialog = buildCustomViewDialog(this, NaviChoiceDialogConfigurer(binding))
        binding.tvDestination.text = "${station.stationName}"
        binding.llGaodeMap.setOnClickListener {
            isInstallApk("com.autonavi.minimap").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { isInstalled ->
                if (isInstalled) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val uri = String.format(
                        "amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=2", station.latitude, station.longitude, station.stationName
                    )
                    intent.data = Uri.parse(uri)
                    startActivity(intent)
                } else {
                    ToastUtils2.showShort("未安装高德地图")
                }
            }
            dialog.dismiss()
        }
        binding.llBaiduMap.setOnClickListener {
            isInstallApk("com.baidu.BaiduMap").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { isInstalled ->
                if (isInstalled) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val uri = String.format(
                        "baidumap://map/navi?location=%s,%s&query=%s&src=com.example.transitapp&coord_type=gcj02", station.latitude, station.longitude, station.stationName
                    )
                    intent.data = Uri.parse(uri)
                    startActivity(intent)
                } else {
                    ToastUtils2.showShort("未安装百度地图")
                }
            }
            dialog.dismiss()
        }
        binding.llCancel.setOnClickListener(DismissClickListener(dialog))
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Spins the refresh icon once at a constant speed on each refresh.
     */
    private fun startRefreshAnimation() {
        val circleAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotate)
        val lin = LinearInterpolator()       //设置动画匀速运动
        circleAnimation.interpolator = lin
        mBinding.ivRefresh.startAnimation(circleAnimation)
    }

    /**
     * The collect icon appears only when the line is not collected. The selected state set here is
     * what the collect click reads.
     */
    private fun setCollectState(collected: Boolean) {
        val right = if (collected) {
            null
        } else {
            loadCollectIcon()
        }
        mBinding.tvCollect.isSelected = collected
        mBinding.tvCollect.setCompoundDrawables(right, null, null, null)
        mBinding.tvCollect.text = if (collected) "" else ""
    }

    private fun loadCollectIcon(): Drawable {
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
        // intrinsic size first.
        val icon = resources.getDrawable(R.drawable.icon_collect)
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        return icon
    }

    /**
     * A missing value, "0" or "-1" gives an empty string. Values of 1000 or more are divided by
     * 1000, so 1500 becomes 1.5 before formatting. Non-numeric input prints a stack trace and
     * gives an empty string.
     */
    private fun formatDistance(distance: String): String {
        return if (TextUtils.isEmpty(distance) || TextUtils.equals("0", distance) || TextUtils.equals("-1", distance)) {
            ""
        } else try {
            val m = Integer.parseInt(distance)
            if (m >= 1000) String.format("", m * 1.0f / 1000) else String.format("", m)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Enlarges the time to 18 dp and colours it blue. The span starts at the first occurrence of
     * the time in the text.
     */
    private fun buildPlanTimeText(time: String): SpannableString {
        val text = "" + time + ""
        val spannable = SpannableString(text)
        val start = text.indexOf(time)
        // 放大并着色时间文字
        val textSpan = AbsoluteSizeSpan(dp2px(18))
        spannable.setSpan(textSpan, start, start + time.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val textColorSpan = ForegroundColorSpan(Color.parseColor("#0066FF"))
        spannable.setSpan(textColorSpan, start, start + time.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    /**
     * The banner and the top content's margin change together with the peek height: 300 dp with
     * the banner and 272 dp without it. The top content's margin is -24 dp with the banner and 4
     * dp without.
     */
    private fun setNoticeVisible(isVisible: Boolean) {
        if (isVisible) {
            mBinding.llNotice.visibility = View.VISIBLE;
            (mBinding.llTopContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = -dp2px(24);
                mBinding.llTopContent.layoutParams = this
            }
            bottomSheet?.setPeekHeight(dp2px(300))
        } else {
            mBinding.llNotice.visibility = View.GONE;
            (mBinding.llTopContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = dp2px(4);
                mBinding.llTopContent.layoutParams = this
            }
            bottomSheet?.setPeekHeight(dp2px(272))
        }
    }

    /**
     * Builds four fixed rows: service start to 09:00, 09:00 to 17:00, 17:00 to 19:00, and 19:00 to
     * service end. Every row gets a click listener that captures its index, so tapping a header
     * expands that row and collapses the rest.
     */
    private fun showTimetableDialog(datas: List<PlanTime>, startTime: String, endTime: String) {
        val binding = DialogTimetableInfoBinding.inflate(LayoutInflater.from(this))
        val dialog = buildCustomViewDialog(this, TimetableDialogConfigurer(binding))
        binding.root.setPadding(0, getStatusBarHeight() + dp2px(54), 0, 0)
        binding.ivClose.click(TimetableDismissAction(dialog))
        binding.tvLineName.text = lineName
        binding.tvStartStation.text = lineDetail!!.line!!.startStation
        binding.tvEndStationStation.text = lineDetail!!.line!!.endStation
        val llTimetableContainer = binding.llTimetableContainer
        addTimetableRow(llTimetableContainer, startTime, "09:00", datas)
        addTimetableRow(llTimetableContainer, "09:00", "17:00", datas)
        addTimetableRow(llTimetableContainer, "17:00", "19:00", datas)
        addTimetableRow(llTimetableContainer, "19:00", endTime, datas)
        for (index in 0 until llTimetableContainer.childCount) {
            val child = llTimetableContainer.getChildAt(index)
            child.setOnClickListener { toggleTimetableItem(llTimetableContainer, index) }
        }
        dialog.showDialog(supportFragmentManager)
    }

    @SuppressLint("")
    private fun addTimetableRow(container: LinearLayout, start: String, end: String, items: List<PlanTime>) {
        val binding = TimetableListItemBinding.inflate(LayoutInflater.from(container.context))
        binding.tvTimeSpan.text = "$start-$end"
        if (end == "09:00") {
            binding.tvRushHourTag.visibility = View.VISIBLE
            binding.tvRushHourTag.text = ""
        }
        if (start == "17:00") {
            binding.tvRushHourTag.visibility = View.VISIBLE
            binding.tvRushHourTag.text = ""
        }
        val inRange = TimeUtils.isNowInRange(start, end)
        if (inRange) {
            binding.llTimetableDetail.visibility = View.VISIBLE
            binding.tvNextCarInfo.visibility = View.VISIBLE
            binding.tvTimeSpan.setTextColor(Color.parseColor("#0066FF"))
            binding.ivExpandClose.setImageResource(R.drawable.icon_timetable_close)
        }
        val filteredDatas = TimeUtils.filterTimesInRange(items.map { it.planStartTime }, start, end)
        val nearestTime = TimeUtils.nextDepartureTime(filteredDatas)
        "nearestTime: $nearestTime".logDebug("AAA")
        nearestTime?.let { binding.tvNextCarInfo.text = buildNextCarText(it) }
        filteredDatas.forEach { item ->
            if (item.isNotEmpty()) {
                addTimetableCell(binding.gridLayout, item, nearestTime, inRange)
            }
        }
        container.addView(binding.root)
    }

    /**
     * The time is bolded and set to 18 dip, because the second AbsoluteSizeSpan argument makes the
     * size density-independent.
     */
    private fun buildNextCarText(text: String): SpannableString {
        val spannable = SpannableString("" + text + "")
        val start = spannable.indexOf(text)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(18, true), start, start + text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    /**
     * Works as an accordion. Tapping an expanded row collapses it, tapping a collapsed one expands
     * it, and every other row is collapsed either way, so at most one row stays open.
     */
    private fun toggleTimetableItem(container: LinearLayout, expandIndex: Int) {
        for (index in 0 until container.childCount) {
            if (index == expandIndex) {
                val child = container.getChildAt(index)
                val detail = child.findViewById<LinearLayout>(R.id.ll_timetable_detail)
                if (detail.visibility == View.VISIBLE) {
                    detail.visibility = View.GONE
                    child.findViewById<ImageView>(R.id.iv_expand_close).setImageResource(R.drawable.icon_timetable_expand)
                    child.findViewById<TextView>(R.id.tv_time_span).setTextColor(Color.BLACK)
                } else {
                    detail.visibility = View.VISIBLE
                    val textSpan = child.findViewById<TextView>(R.id.tv_time_span)
                    child.findViewById<ImageView>(R.id.iv_expand_close).setImageResource(R.drawable.icon_timetable_close)
                    textSpan.setTextColor(Color.parseColor("#0066FF"))
                }
            } else {
                val child = container.getChildAt(index)
                val detail = child.findViewById<LinearLayout>(R.id.ll_timetable_detail)
                detail.visibility = View.GONE
                child.findViewById<ImageView>(R.id.iv_expand_close).setImageResource(R.drawable.icon_timetable_expand)
                child.findViewById<TextView>(R.id.tv_time_span).setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * A width of 0 with a column weight of 1 makes the cells in a row share its width evenly.
     * Every time is bold, and the next departure is blue only in the current row.
     */
    private fun addTimetableCell(gridLayout: GridLayout, rawTime: String, nearestTime: String?, inRange: Boolean): Unit {
        val cell = TextView(this@RebuildLineDetailActivity)
        val text = rawTime
        cell.text = text
        val params = GridLayout.LayoutParams().apply {
            cell.gravity = Gravity.CENTER
            cell.setTextColor(Color.BLACK)
            cell.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            if (inRange && nearestTime != null && text == nearestTime) {
                cell.setTextColor(Color.parseColor("#0066FF"))
            }
            width = 0
            height = dp2px(34)
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        }
        gridLayout.addView(cell, params)
    }

    /**
     * True only when a response with a line and at least one station is loaded. Callers check it
     * before indexing into stations.
     */
    private fun hasLineData(): Boolean {
        return lineDetail != null && lineDetail!!.line != null && lineDetail!!.stations != null && lineDetail!!.stations!!.isNotEmpty()
    }
}
