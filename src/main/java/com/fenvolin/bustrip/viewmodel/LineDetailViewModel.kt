/*
 * Backs a bus line detail screen. It loads a line's detail together with its planned departure
 * times, picks a station by distance or by a requested stop id, counts the buses arriving at and
 * leaving each station, and publishes each result through its own LiveData field. Map geometry
 * comes from a server point list and falls back to an AMap bus line search matched on terminal
 * station names. Collected lines, boarding reminders and alighting reminders are written to
 * database DAOs on single-thread executors, and each write is followed by a re-query that
 * publishes the new state. loadLineDetail has to succeed first, because addCollectedLine,
 * checkRemindState and checkDownRemindState read lineId, stationsLiveData and currentStationIndex,
 * which it sets.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusLineQuery
import com.amap.api.services.busline.BusLineResult
import com.amap.api.services.busline.BusLineSearch
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.google.gson.Gson
import com.fenvolin.bustrip.database.CollectedLineDatabase
import com.fenvolin.bustrip.database.DownRemindLineDatabase
import com.fenvolin.bustrip.database.HistoryLineDatabase
import com.fenvolin.bustrip.database.RemindLineDatabase
import com.fenvolin.bustrip.database.entity.CollectedLine
import com.fenvolin.bustrip.database.entity.DownRemindLine
import com.fenvolin.bustrip.database.entity.HistoryLine
import com.fenvolin.bustrip.database.entity.RemindLine
import com.fenvolin.bustrip.model.LineDetailAndPlanTimeInfo
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.CustomBusItem
import com.fenvolin.bustrip.net.response.ForecastBus
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailLine
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.utils.DownRemindNotifier
import com.fenvolin.bustrip.utils.StationAlertManager
import com.fenvolin.common.R
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.extension.logError
import com.fenvolin.common.extension.subscribeResponse
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.extension.subscribeSingleData
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.model.CommonMsgListRes
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.net.XiaomaResponseBody
import com.fenvolin.common.utils.PermissionCallback
import com.fenvolin.common.utils.PrivacyDialogUtil
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Also acts as the RouteSearch listener for walk queries; only onWalkRouteSearched does any work,
 * and the other route callbacks are empty.
 */
class LineDetailViewModel(application: Application) : BaseViewModel(application),
    RouteSearch.OnRouteSearchListener {
    /**
     * Within this class, this is written only by loadLineDetail when it is called with refresh =
     * true. isLineDetailLoaded and the reminder methods read it to flag stations in place.
     */
    var lineDetailLiveData: MutableLiveData<LineDetailResponse> = MutableLiveData()
    /**
     * Posted after every successful detail load. It carries the detail response, plus the plan
     * times when the plan time request itself succeeded.
     */
    var unionInfoLiveData: MutableLiveData<LineDetailAndPlanTimeInfo> = MutableLiveData()
    var collectedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var remindLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var stationRemindLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var downRemindLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var downRemindStationLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The line from the latest detail response. searchBusLine uses it to build its query and to
     * choose the terminal station to match.
     */
    private var lineInfo: LineDetailLine? = null
    var forecastLiveData: MutableLiveData<List<ForecastBus>> = MutableLiveData()
    var busInfoMsgLiveData: MutableLiveData<CommonMsgListRes> = MutableLiveData()
    /**
     * Starts as true, which makes searchBusLine match the start station first and the end station
     * second. It is flipped after a match only while pendingToggle is set.
     */
    var forwardLiveData: MutableLiveData<Boolean> = MutableLiveData(true)
    var busLineItemLiveData: MutableLiveData<BusLineItem> = MutableLiveData()
    var timetableLiveData: MutableLiveData<List<PlanTime>> = MutableLiveData()
    /**
     * Holds the distance and duration of the first walking path from the last known location to
     * the chosen station.
     */
    var walkRouteLiveData: MutableLiveData<Pair<Float, Long>> = MutableLiveData()
    /**
     * Created lazily on the first walk query, and registers this ViewModel as the callback target
     * for that query.
     */
    private val walkRouteSearch: RouteSearch by lazy {
        RouteSearch(mApplication).apply { setRouteSearchListener(this@LineDetailViewModel) }
    }
    var crowdUrlLiveData: MutableLiveData<String?> = MutableLiveData()
    var specialLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val upBusInfoList: MutableLiveData<List<LineDetailBus>> = MutableLiveData()
    val refreshColorResult: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * A value of -1 means no stop was requested. loadLineDetail first sets it to the index of the
     * stopId match, then to the index it finally chooses. prepare resets it to -1.
     */
    var nearestStationIndex = -1
    var nearestStationName: String? = null
    var nearestStationId: String? = null
    /**
     * Index into stationsLiveData. addCollectedLine and checkRemindState use it, so it must be
     * valid for the current station list.
     */
    var currentStationIndex: Int = 0
    var selectedStationId: String? = null
    var lineId: String? = null
    private var pendingToggle = false

    /**
     * Built once and then reused. Later calls to searchBusLine keep the query and line number
     * captured on the first call, even if lineInfo has changed since.
     */
    private var busLineSearch: BusLineSearch? = null
    /**
     * Holds the station list of the latest detail response. loadLineDetail changes flags on these
     * same station objects.
     */
    private var stationsLiveData = MutableLiveData<List<LineDetailStation>>()

    /**
     * These maps are keyed by busOrder strings. The arrived maps use the bus's own order, and the
     * leaved maps use the order before it. loadLineDetail clears all of them before each
     * applyBusInfo call.
     */
    private val arrivedBusCounts = HashMap<String, Int>()
    private val leavedBusCounts = HashMap<String, Int>()
    private val arrivedBusTypes = HashMap<String, String?>()
    private val leavedBusTypes = HashMap<String, String?>()
    private val arrivedHasSelected = HashMap<String, Boolean>()
    private val leavedHasSelected = HashMap<String, Boolean>()
    private val arrivedBusIds = HashMap<String, MutableList<String>>()
    private val leavedBusIds = HashMap<String, MutableList<String>>()

    /**
     * 线路详情是否加载完成
     */
    private fun isLineDetailLoaded(): Boolean {
        val detail = lineDetailLiveData.value
        return detail?.line != null && !detail.stations.isNullOrEmpty()
    }

    /**
     * 按站点统计到站/离站车辆信息
     */
    private fun applyBusInfo(data: List<LineDetailBus>?, selectBusId: String?) {
        if (data.isNullOrEmpty()) return

        for (bus in data) {
            // An arrived bus is counted at its own busOrder.
            if (bus.arrived == "1") {
                val order = bus.busOrder
                arrivedBusCounts[order] = (arrivedBusCounts[order] ?: 0) + 1
                if (arrivedBusTypes[order] != "SPECIAL_LINE") {
                    if (bus.theme == "1") {
                        arrivedBusTypes[order] = "SPECIAL_LINE"
                    } else if (bus.barrierfree == "1") {
                        arrivedBusTypes[order] = "ACCESSIBLE_LINE"
                    } else if (arrivedBusTypes[order] != "ACCESSIBLE_LINE") {
                        arrivedBusTypes[order] = bus.busType
                    }
                }
                // Marks the order holding the bus passed in as selected. loadLineDetail turns this
                // mark into isShowArrivedBUs.
                if (!selectBusId.isNullOrEmpty() && selectBusId == bus.busId) {
                    arrivedHasSelected[order] = true
                }
                val ids = arrivedBusIds[order]
                if (ids == null) {
                    // busId must be non-null here, or the !! throws.
                    arrivedBusIds[order] = mutableListOf(bus.busId!!)
                } else {
                    ids.add(bus.busId!!)
                }
            } else {
                // Buses that have not arrived and have busOrder "0" are skipped.
                if ("0" != bus.busOrder) {
                    // 离站车辆计入上一站
                    val key = (bus.busOrder.toInt() - 1).toString()
                    if (key.toInt() > 0) {
                        leavedBusCounts[key] = (leavedBusCounts[key] ?: 0) + 1
                        if (leavedBusTypes[key] != "SPECIAL_LINE") {
                            if (bus.theme == "1") {
                                leavedBusTypes[key] = "SPECIAL_LINE"
                            } else if (bus.barrierfree == "1") {
                                leavedBusTypes[key] = "ACCESSIBLE_LINE"
                            } else if (leavedBusTypes[key] != "ACCESSIBLE_LINE") {
                                leavedBusTypes[key] = bus.busType
                            }
                        }
                    }
                    if (selectBusId.isNullOrEmpty().not() && selectBusId == bus.busId) {
                        leavedHasSelected[key] = true
                    }
                    val ids = leavedBusIds[key]
                    if (ids == null) {
                        leavedBusIds[key] = mutableListOf(bus.busId!!)
                    } else {
                        ids.add(bus.busId!!)
                    }
                }
            }
        }
    }

    /**
     * Searches AMap bus lines by the line's name, with extensions "all". The results arrive
     * asynchronously in the listener, which publishes busLineItemLiveData.
     */
    private fun searchBusLine() {
        if (busLineSearch == null) {
            val busLineQuery = BusLineQuery(
                lineInfo?.lineNum,
                BusLineQuery.SearchType.BY_LINE_NAME,
                "340100"
            )
            busLineQuery.extensions = "all"
            busLineSearch =
                BusLineSearch(BaseApp.getBaseApp()?.topActivity, busLineQuery)
            Log.i("jscc", "CityCode:${"340100"}")
            busLineSearch!!.setOnBusLineSearchListener(object :
                BusLineSearch.OnBusLineSearchListener {
                override fun onBusLineSearched(result: BusLineResult?, code: Int) {
                    // A null result is ignored and the result code is not checked.
                    if (result == null) return
                    // 先按起点站匹配，匹配不到再按终点站匹配
                    val direction = if (forwardLiveData.value == true) {
                        lineInfo?.startStation
                    } else {
                        lineInfo?.endStation
                    }
                    val lines = result.busLines.filter {
                        val originatingStation = Regex("·").replace(it.originatingStation, "")
                        originatingStation.contains(direction.toString()) ||
                                direction?.contains(originatingStation) == true
                    }
                    // When no originating station matches, the opposite terminal is compared
                    // against each line's terminal station in the same way.
                    val lines2 = if (lines.isEmpty()) {
                        val direction2 = if (forwardLiveData.value == true) {
                            lineInfo?.endStation
                        } else {
                            lineInfo?.startStation
                        }
                        result.busLines.filter {
                            val terminalStation = Regex("·").replace(it.terminalStation, "")
                            terminalStation.contains(direction2.toString()) ||
                                    direction2?.contains(terminalStation) == true
                        }
                    } else {
                        lines
                    }
                    // With no match in either pass, a toast is shown and the map line is cleared
                    // to null.
                    if (lines2.isEmpty()) {
                        ToastUtils2.showShort("未查找到匹配的地图线路")
                        busLineItemLiveData.value = null
                    } else {
                        // The first matching line is used, in the order AMap returned them.
                        busLineItemLiveData.value = lines2[0]
                        if (pendingToggle) {
                            forwardLiveData.value = !(forwardLiveData.value!!)
                            pendingToggle = false
                        }
                    }
                }
            })
        }
        // Runs on every call, including when the search object already existed.
        busLineSearch?.searchBusLineAsyn()
    }

    /**
     * Every point is appended to directionsCoordinates in order. Points of type 1 are also added
     * as stations, and their name is set only when stopName is non-null.
     */
    private fun buildBusLineItem(points: List<CustomBusItem>): BusLineItem {
        val busLineItem = BusLineItem()
        points.forEach {
            val aMapLatLng = LatLonPoint(it.lat, it.lng)
            busLineItem.directionsCoordinates.add(aMapLatLng)
            if (it.type == 1) {
                val busStationItem = BusStationItem()
                busStationItem.latLonPoint = LatLonPoint(it.lat, it.lng)
                it.stopName?.let { name -> busStationItem.busStationName = name }
                busLineItem.busStations.add(busStationItem)
            }
        }
        return busLineItem
    }

    /**
     * Deletes the row on a new single-thread executor, then re-queries so collectedLiveData shows
     * that it was removed.
     */
    private fun deleteCollectedLine(lineId: String, selectedStationId: String?) {
        Executors.newSingleThreadExecutor().execute {
            CollectedLineDatabase.getDatabase(mApplication).collectedLineDao()
                .deleteLine(lineId, selectedStationId, APP_KEY)
            checkAsCollected(lineId, selectedStationId)
        }
    }

    /**
     * Reads reminder rows through the collected-line DAO and posts true when any exist.
     */
    private fun checkAsReminded(lineId: String?, stationId: String?) {
        Log.d(TAG, "checkAsReminded begin")
        val single =
            CollectedLineDatabase.getDatabase(mApplication).collectedLineDao().getRemindLine(
                lineId,
                stationId,
                APP_KEY
            ).compose(NetworkScheduler.composeSingle())
        single.subscribeSingleData(this, {
            remindLiveData.postValue(!it.isNullOrEmpty())
        })
    }

    /**
     * Preconditions: detail.line is non-null, stations are loaded, currentStationIndex is in
     * range, and the station id and line id are non-null. Any !! that fails throws. remind is
     * stored as 1 when a reminder is wanted and 2 when it is not. Both timestamps use the same
     * format.
     */
    fun addCollectedLine(detail: LineDetailResponse?, needRemind: Boolean) {
        val line = detail?.line!!
        val currentStation = stationsLiveData.value?.get(currentStationIndex)!!
        val collectedLine = CollectedLine().apply {
            appKey = APP_KEY
            collectionStationId = currentStation.stationId!!
            collectionStation = currentStation.stationName
            createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date(System.currentTimeMillis()))
            updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date(System.currentTimeMillis()))
            endBusStation = line.endStation
            latitudeInfo = currentStation.latitude.toString()
            lineId = line.lineId!!
            lineName = line.lineNum
            loginAccountId = ""
            longitudeInfo = currentStation.longitude.toString()
            price = line.price
            remind = if (needRemind) 1 else 2
        }
        val collectedLines = mutableListOf(collectedLine)
        Executors.newSingleThreadExecutor()
            .execute {
                CollectedLineDatabase.getDatabase(mApplication).collectedLineDao()
                    .insert(collectedLines)
                checkAsCollected(collectedLine.lineId, collectedLine.collectionStationId)
                if (needRemind) {
                    checkAsReminded(collectedLine.lineId, collectedLine.collectionStationId)
                    StationAlertManager.getInstance().restartTimer()
                }
            }
    }

    /**
     * Calls deleteLine() with no arguments to clear stored alighting reminders before inserting
     * the new one. checkDownRemindState(false) then updates both the button flag and the station
     * flag.
     */
    fun replaceDownRemindLine(downRemindLine: DownRemindLine) {
        Executors.newSingleThreadExecutor().execute {
            DownRemindLineDatabase.getDatabase(mApplication).downRemindLineDao().deleteLine()
            DownRemindLineDatabase.getDatabase(mApplication).downRemindLineDao()
                .insert(downRemindLine)
            checkDownRemindState(false)
            // Polling is restarted after the replacement so that it runs for the new reminder.
            DownRemindNotifier.getInstance().restartPolling()
            // The station flag is changed in place on lineDetailLiveData's stations, and only when
            // detail and stations are present.
            if (isLineDetailLoaded()) {
                lineDetailLiveData.value?.stations?.firstOrNull {
                    TextUtils.equals(
                        downRemindLine.stationId,
                        it.stationId
                    )
                }?.isDownRemind = true
            }
        }
    }

    /**
     * Requests "MODE50" messages for the line and publishes the first one, or null when the list
     * is empty or null. Errors are ignored.
     */
    fun getBusInfoMsg(lineId: String) {
        val observable =
            BusTripServiceImpl.getInstance()
                .getCommonMsgList("MODE50", lineId)
                .compose(NetworkScheduler.compose())
        observable.subscribeResponse({
            this.busInfoMsgLiveData.value = it?.firstOrNull()
        }, { _, _ -> })
    }

    /**
     * Clears the requested-station index and the pending direction flip, so that an earlier load
     * cannot affect the next one.
     */
    fun prepare() {
        nearestStationIndex = -1
        pendingToggle = false
    }

    fun getStationsList(lineId: String) = loadBusLineByRid(lineId)

    /**
     * Server points are preferred for drawing the line. An empty point list or a failed request
     * falls back to searchBusLine.
     */
    fun loadBusLineByRid(rid: String) {
        val observable =
            BusTripServiceImpl.getInstance()
                .getByRid(rid)
                .compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, {
            val points = it?.points
            if (points.isNullOrEmpty()) {
                searchBusLine()
            } else {
                busLineItemLiveData.value = buildBusLineItem(points)
            }
        }, { _, _ ->
            searchBusLine()
        })
    }

    /**
     * Publishes the unfiltered timetable. Errors leave timetableLiveData unchanged.
     */
    fun loadTimetableNoFilter(lineId: String) {
        val observable =
            BusTripServiceImpl.getInstance()
                .planTimeNoFilter(lineId)
                .compose(NetworkScheduler.compose())
        observable.subscribeResponse({
            timetableLiveData.value = it
        }, { _, _ -> })
    }

    /**
     * Zips the detail request with the plan time request. LineDetailZipper stores the plan times
     * and passes the detail through, so the subscriber only sees the detail response. After a
     * station is chosen, this triggers the walk route query and the forecast load.
     */
    fun loadLineDetail(
        lineId: String,
        stopId: String? = null,
        busId: String? = null,
        refresh: Boolean = false
    ) {
        this.lineId = lineId
        val unionLineInfo = LineDetailAndPlanTimeInfo()
        val observable = Observable.zip(
            BusTripServiceImpl.getInstance().lineDetail(lineId),
            BusTripServiceImpl.getInstance().planTime(lineId),
            LineDetailZipper(unionLineInfo)
        ).compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, {
            if (it == null) {
                return@subscribeResponseObserver
            }
            // stations must be non-null in a non-null response, or this throws.
            val stations = it.stations!!
            this.lineInfo = it.line
            // An empty crowd URL is published as null.
            if (lineInfo?.crowdUrl.isNullOrEmpty()) {
                crowdUrlLiveData.value = null
            } else {
                crowdUrlLiveData.value = lineInfo?.crowdUrl
            }
            // A missing ss value is published as false.
            if (lineInfo?.ss != null) {
                specialLiveData.value = lineInfo?.ss
            } else {
                specialLiveData.value = false
            }
            stationsLiveData.value = stations
            if (stations.isEmpty()) {
                return@subscribeResponseObserver
            }

            // The first station is the starting candidate at the maximum float distance. Because
            // the test uses <=, a tie picks the later station.
            var minDistance = Float.MAX_VALUE
            var target = stations[0]
            launch {
                // The two reminder queries per station are asynchronous and are not awaited by
                // this loop. Their isUpRemind and isDownRemind flags are set on the main thread
                // whenever they return, which can be after the list has been published.
                stations.asFlow().collect { station ->
                    RemindLineDatabase.getDatabase(BaseApp.getAppContext())
                        .remindLineDao()
                        .getRemindLine(lineId, station.stationId, APP_KEY)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<List<RemindLine>> {
                            override fun onSubscribe(disposable: Disposable) {}
                            override fun onSuccess(remindLines: List<RemindLine>) {
                                station.isUpRemind = remindLines.isNotEmpty()
                            }

                            override fun onError(throwable: Throwable) {}
                        })

                    DownRemindLineDatabase.getDatabase(BaseApp.getAppContext())
                        .downRemindLineDao()
                        .getLatestRemindLine(lineId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<List<DownRemindLine>> {
                            override fun onSuccess(t: List<DownRemindLine>) {
                                station.isDownRemind = t.any { TextUtils.equals(it.stationId, station.stationId) }
                            }
                            override fun onSubscribe(d: Disposable) {}
                            override fun onError(e: Throwable) {}
                        })
                    //计算当前位置到站点的距离
                    val targetLatitude = LocationManager.getLastLatitude()
                    val targetLongitude = LocationManager.getLastLongitude()
                    val startLatLng = LatLng(targetLatitude, targetLongitude)
                    val endLatLng = LatLng(station.latitude, station.longitude)
                    val distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng)
                    if (distance <= minDistance) {
                        target = station
                        minDistance = distance
                    }
                    // A station whose id matches stopId becomes the chosen station, even when
                    // another station is nearer.
                    if (TextUtils.equals(stopId, station.stationId)) {
                        nearestStationIndex = stations.indexOf(station)
                    }
                }
                // isRealyNearest always marks the nearest station by distance, including when
                // stopId chose a different one.
                target.isRealyNearest = true

                var ne = stations.indexOf(target)
                if (nearestStationIndex != -1) {
                    ne = nearestStationIndex
                }
                // 重置index
                if (ne == -1) {
                    ne = 0
                }
                Log.i("jscc", "目标经纬度001-精度："+Gson().toJson(stations[ne])+" ")
                nearestStationName = stations[ne].stationName
                nearestStationId = stations[ne].stationId
                // currentStationIndex, selectedStationId and the nearest fields all point at the
                // chosen station, which is what later collect and reminder calls rely on.
                currentStationIndex = ne
                selectedStationId = stations[ne].stationId
                nearestStationIndex = ne
                // The walk from the last known location to the chosen station is computed
                // asynchronously, and its result arrives in onWalkRouteSearched.
                val walkFrom = LatLonPoint(LocationManager.getLastLatitude(), LocationManager.getLastLongitude())
                val walkTo = LatLonPoint(stations[ne].latitude, stations[ne].longitude)
                walkRouteSearch.calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery(RouteSearch.FromAndTo(walkFrom, walkTo)))
                // Clearing the maps stops the counts from adding up across repeated loads.
                arrivedBusCounts.clear()
                arrivedBusTypes.clear()
                leavedBusCounts.clear()
                leavedBusTypes.clear()
                arrivedHasSelected.clear()
                leavedHasSelected.clear()
                arrivedBusIds.clear()
                leavedBusIds.clear()
                applyBusInfo(it.busInfo, busId)
                upBusInfoList.postValue(it.busInfo)
                // For chosen index 2 in five stations: station 2 is nearest, stations 0 and 1 get
                // isPassed false, and stations 3 and 4 get isPassed true.
                stations.forEachIndexed { index, station ->
                    val count = arrivedBusCounts[station.order] ?: 0
                    val count2 = leavedBusCounts[station.order] ?: 0
                    // The selected-bus maps only ever hold true, so being present in the map is
                    // what sets the flag.
                    station.isShowArrivedBUs = arrivedHasSelected[station.order] != null
                    station.isShowLeavedBus = leavedHasSelected[station.order] != null

                    // Stations with no buses keep their existing count, type and id fields
                    // unchanged.
                    if (count > 0) {
                        station.arrivedBusNum = count
                        station.busTypeArrived = arrivedBusTypes[station.order]
                        station.arrivedBusId = arrivedBusIds[station.order]
                    }
                    if (count2 > 0) {
                        station.leavedBusNum = count2
                        station.busTypeLeaved = leavedBusTypes[station.order]
                        station.leavedBusId = leavedBusIds[station.order]
                    }
                    if (index == ne) {
                        station.isNearest = true
                    } else {
                        station.isPassed = index >= ne
                    }
                }
                val selectStation = stations[ne]
                unionLineInfo.lineDetail = it
                unionInfoLiveData.postValue(unionLineInfo)
                if (refresh) {
                    lineDetailLiveData.postValue(it)
                }
                // The refresh flag is posted on every load, whether it is true or false.
                refreshColorResult.postValue(refresh)
                // Loads arrival forecasts for the chosen station's order.
                loadNewDetailData(selectStation.order.toString(), lineId)
            }
        }, { _, _ -> })
    }

    /**
     * Shows the location privacy dialog before loading. When permission is granted, the load runs
     * from the location listener after positioning starts. When it is denied or cancelled, the
     * load runs at once with the last known location. A permanent denial also shows a toast
     * pointing to the settings page.
     */
    fun loadLineDetailWithPermission(
        lineId: String,
        stopId: String? = null,
        busId: String? = null,
        refresh: Boolean = false
    ) {
        PrivacyDialogUtil.showPermissionDialog(
            "权限申请",
            BaseApp.getBaseApp().getString(R.string.privacy_location_line_detail),
            "line_detail_location",
            object :
                PermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    LocationManager.getInstance()!!.start {
                        setLocationListener {
                            loadLineDetail(lineId, stopId, busId, refresh)
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        ToastUtils2.showShort("请前往设置页面开启定位权限")
                    }
                    loadLineDetail(lineId, stopId, busId, refresh)
                }

                override fun onCancel() {
                    loadLineDetail(lineId, stopId, busId, refresh)
                }
            })
    }

    /**
     * Posts forecasts only when lineDetailDto is non-null. Errors are ignored.
     */
    fun loadNewDetailData(stopNo: String, lineId: String) {
        val observable =
            BusTripServiceImpl.getInstance().newDetailData(stopNo, lineId)
                .compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, {
            val busDataDetailDTOS: List<ForecastBus>? = it?.lineDetailDto
            if (busDataDetailDTOS != null) {
                forecastLiveData.postValue(busDataDetailDTOS)
            }
        }, { _, _ -> })
    }

    /**
     * Inserts a boarding reminder, updates both reminder flags through checkRemindState(false),
     * restarts the station alert timer, and flags the loaded station.
     */
    fun addUpRemind(lineId: String, stationId: String) {
        val remindLineProper = RemindLine().apply {
            this.lineId = lineId
            remindStationId = stationId
            appKey = APP_KEY
        }

        val remindLines = mutableListOf(remindLineProper)
        Executors.newSingleThreadExecutor().execute {
            RemindLineDatabase.getDatabase(mApplication).remindLineDao().insert(remindLines)
            checkRemindState(false)
            StationAlertManager.getInstance().restartTimer()
            if (isLineDetailLoaded()) {
                lineDetailLiveData.value?.stations?.firstOrNull { TextUtils.equals(stationId, it.stationId) }?.isUpRemind = true
            }
        }
    }

    /**
     * viewTime is in epoch milliseconds. After the insert, deleteAboveLimit trims the history for
     * this app key. lineId must be non-null.
     */
    fun addHistoryLine(busLine: LineDetailLine) {
        val historyLine = HistoryLine().apply {
            appKey = APP_KEY
            startStation = busLine.startStation
            endStation = busLine.endStation
            lineId = busLine.lineId!!
            lineName = busLine.lineNum
            price = busLine.price
            startTime = busLine.startTime
            endTime = busLine.endTime
            viewTime = System.currentTimeMillis()
        }
        Executors.newSingleThreadExecutor().execute {
            HistoryLineDatabase.getDatabase(mApplication)!!.historyLineDao().insert(historyLine)
            HistoryLineDatabase.getDatabase(mApplication)!!.historyLineDao()
                .deleteAboveLimit(APP_KEY)
        }
    }

    override fun onBusRouteSearched(result: BusRouteResult?, code: Int) {}

    override fun onDriveRouteSearched(result: DriveRouteResult?, code: Int) {}

    override fun onRideRouteSearched(result: RideRouteResult?, code: Int) {}

    /**
     * The result code is not checked. Only the first path is used, and a null or empty path list
     * posts nothing.
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, code: Int) {
        result?.paths?.let {
            if (it.size > 0) {
                val path: WalkPath = it[0]
                val distance = path.distance
                val duration = path.duration
                "步行导航 distance: $distance, duration: $duration".logDebug("AAA")
                walkRouteLiveData.postValue(Pair(distance, duration))
            }
        }
    }

    /**
     * Clears the alighting reminders, sets both of their flags to false through the re-query, and
     * stops polling.
     */
    fun clearDownRemind() {
        Executors.newSingleThreadExecutor().execute {
            DownRemindLineDatabase.getDatabase(mApplication).downRemindLineDao()
                .deleteLine()
            checkDownRemindState(false)
            DownRemindNotifier.getInstance().stopPolling()
        }
    }

    /**
     * Deletes the boarding reminder for this station, then refreshes the flags and the alert timer
     * the same way addUpRemind does.
     */
    fun removeUpRemind(lineId: String, stationId: String) {
        Executors.newSingleThreadExecutor().execute {
            RemindLineDatabase.getDatabase(mApplication).remindLineDao()
                .deleteLine(lineId, stationId, APP_KEY)
            checkRemindState(false)
            StationAlertManager.getInstance().restartTimer()
            if (isLineDetailLoaded()) {
                lineDetailLiveData.value?.stations?.firstOrNull { TextUtils.equals(stationId, it.stationId) }?.isUpRemind = false
            }
        }
    }

    /**
     * Uses postValue so it can be called from executor threads. Query errors are logged.
     */
    fun checkAsCollected(lineId: String?, selectedStationId: String?) {
        Log.d(TAG, "checkAsCollected begin")
        val single = CollectedLineDatabase.getDatabase(mApplication).collectedLineDao()
            .getCollectedLine(lineId, selectedStationId, APP_KEY)
            .compose(NetworkScheduler.composeSingle())
        single.subscribeSingleData(this, {
            collectedLiveData.postValue(!it.isNullOrEmpty())
        }, {
            it.logError()
        })
    }

    /**
     * lineId must already be set by loadLineDetail, or the !! throws. When refresh is true, only
     * the button flag is updated; when it is false, the station flag is updated too.
     */
    fun checkDownRemindState(refresh: Boolean = true) {
        val downRemindLineDao = DownRemindLineDatabase.getDatabase(mApplication)
            .downRemindLineDao()
        val single = downRemindLineDao.getLatestRemindLine(lineId!!).compose(NetworkScheduler.composeSingle())
        single.subscribeSingleData(this, { downRemindLines ->
            val value = !downRemindLines.isNullOrEmpty()
            if (refresh) {
                downRemindLiveData.value = value
            } else {
                this.downRemindLiveData.value = value
                this.downRemindStationLiveData.value = value
            }
        }, { })
    }

    /**
     * Blocks uncollecting while a reminder exists for the selected station. A null
     * selectedStationId is passed to the query as the text "null".
     */
    fun checkRemind(lineId: String) {
        val single = CollectedLineDatabase.getDatabase(mApplication).collectedLineDao()
            .getRemindLine(lineId, selectedStationId.toString(),
                APP_KEY
            ).compose(NetworkScheduler.composeSingle())
        single.subscribeSingleData(this, {
            if (it != null && it.size > 0) {
                ToastUtils2.showShort("请先关闭提醒，再取消收藏")
            } else {
                // The delete runs only once a station has been selected from the loaded stations.
                if (selectedStationId != null) {
                    deleteCollectedLine(lineId, selectedStationId!!)
                }
            }
        }, { })
    }

    /**
     * Reads the station at currentStationIndex, so stations must be loaded. When fromDialog is
     * true, only remindLiveData changes; otherwise stationRemindLiveData changes as well.
     */
    fun checkRemindState(fromDialog: Boolean = true) {
        Executors.newSingleThreadExecutor().execute {
            val remindLineDao = RemindLineDatabase.getDatabase(mApplication).remindLineDao()
            val station = stationsLiveData.value!![currentStationIndex]
            val single = remindLineDao.getRemindLine(lineId, station.stationId,
                APP_KEY
            ).compose(NetworkScheduler.composeSingle())
            single.subscribeSingleData(this, {
                val value = !it.isNullOrEmpty()
                if (fromDialog) {
                    this.remindLiveData.value = value
                } else {
                    this.remindLiveData.value = value
                    this.stationRemindLiveData.value = value
                }
            })
        }
    }

    /**
     * Passes the detail response through unchanged, so its success or failure decides what the
     * subscriber gets. A failed plan time response only leaves planTimes unset.
     */
    private class LineDetailZipper(private val unionInfo: LineDetailAndPlanTimeInfo) :
        BiFunction<XiaomaResponseBody<LineDetailResponse?>, XiaomaResponseBody<List<PlanTime>?>, XiaomaResponseBody<LineDetailResponse?>> {
        public override fun apply(
            t1: XiaomaResponseBody<LineDetailResponse?>,
            t2: XiaomaResponseBody<List<PlanTime>?>
        ): XiaomaResponseBody<LineDetailResponse?> {
            if (t2.isSuccess) {
                unionInfo.planTimes = t2.data
            }
            return t1
        }
    }

    companion object {
        /**
         * Every database read and write in this class is scoped by this key.
         */
        private const val APP_KEY = "YOUR_APP_KEY"
    }
}
