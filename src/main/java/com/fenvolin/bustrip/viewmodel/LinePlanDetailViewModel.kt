/*
 * Backs a bus trip plan detail screen: it turns a shared route search result into line plan items,
 * draws one path on an AMap, and gathers per-line schedule and live bus data. setAMap has to run
 * before drawRoute, because it initializes mAMap and registers this view model so that onMapLoaded
 * draws the stored busPath. buildLinePlanInfoList must set busRouteResult and busPath first, since
 * drawRoute asserts both are non-null. queryLineDetails chains three service calls: a line id
 * lookup, then line detail zipped with plan times, then real-time buses. Along the way it fills
 * one mutable map per bus line id, and the screen observes the three LiveData fields for the
 * results.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.RouteBusLineItem
import com.fenvolin.bustrip.map.RouteOverlay
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.BusLineIdRes
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.PlanTime
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.logError
import com.fenvolin.common.extension.logInfo
import com.fenvolin.common.extension.removeParenthesesContent
import com.fenvolin.common.extension.similarityValue
import com.fenvolin.common.extension.subscribeData
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.net.XiaomaResponseBody
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class LinePlanDetailViewModel(mApplication: Application) : BaseViewModel(mApplication),
    AMap.OnMapLoadedListener {

    /**
     * Holds the converted line plan list; it is set to null when no route result is available, so
     * observers must handle null.
     */
    val lineInfoListLiveData: MutableLiveData<ArrayList<LinePlanInfo>> = MutableLiveData()

    lateinit var routeOverlay: RouteOverlay
    lateinit var mAMap: AMap

    /**
     * Maps each queried bus line id to its entries (realLineId, planTime, lineName, startTime,
     * endTime, stopNo, stopId, busLiveData). It is posted only from loadNewDetailData, so nothing
     * is emitted until a stop is matched and real-time data arrives.
     */
    val detailLiveData: MutableLiveData<Map<String, Map<String, Any>>> = MutableLiveData()

    //路线绘制完成后置为 true
    val overlayShownLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Copied from LinePlanUtil.routeResult in buildLinePlanInfoList; drawRoute reads its start and
     * target positions.
     */
    var busRouteResult: BusRouteResult? = null

    /**
     * Default path drawn when drawRoute gets no argument, which includes the call from
     * onMapLoaded.
     */
    private var busPath: BusPath? = null

    /**
     * Chooses which path of busRouteResult becomes busPath. buildLinePlanInfoList reads this
     * field, not its own argument, so set the field before calling that method.
     */
    var pathIndex: Int = 0

    private fun findBusLine(
        busLines: List<RouteBusLineItem>,
        targetLineId: String,
    ): RouteBusLineItem {
        // Falls back to the first line when targetLineId is empty or matches nothing, so busLines
        // must not be empty. For example, lines A and B with target B give B, while target C gives
        // A.
        var busLine: RouteBusLineItem = busLines[0]
        if (!TextUtils.isEmpty(targetLineId)) {
            for (line in busLines) {
                if (line.busLineId == targetLineId) {
                    busLine = line
                    break
                }
            }
        }
        return busLine
    }

    /**
     * Fetches real-time buses for one stop of a line, stores the first bus under busLiveData in
     * the detailMap entry for busLineId, then reposts the whole map.
     */
    private fun loadNewDetailData(
        stopNo: String, lineId: String, detailMap: MutableMap<String, Map<String, Any>>,
        busLineId: String,
    ) {
        val observer =
            BusTripServiceImpl.getInstance().newDetailData(stopNo, lineId)
                .compose(NetworkScheduler.compose())
        // The failure callback is empty, so a failed request simply leaves detailLiveData
        // unchanged.
        subscribeResponseObserver(observer, this, { data ->
            data?.lineDetailDto?.let { result ->
                val busLiveDataArray = arrayListOf<LineDetailBus>()
                for (bus in result) {
                    val detailBus = LineDetailBus()
                    // A preTime that is missing or not an integer becomes 0; for example "7" gives
                    // 7 and "" gives 0.
                    detailBus.preTime = bus.preTime?.toIntOrNull() ?: 0
                    detailBus.busOrder = bus.busOrder
                    detailBus.busId = bus.busId
                    detailBus.busType = bus.busType
                    detailBus.arrived = bus.arrived
                    detailBus.longitude = bus.longitude
                    detailBus.latitude = bus.latitude
                    busLiveDataArray.add(detailBus)
                }
                // The entry is replaced by a new combined map rather than changed in place. When
                // no bus came back, the old entry is kept but the map is still posted.
                val busDetail = detailMap[busLineId].orEmpty()
                detailMap[busLineId] =
                    if (busLiveDataArray.isNotEmpty()) busDetail + mapOf("busLiveData" to busLiveDataArray[0])
                    else busDetail
                detailLiveData.value = detailMap

            }
        }, { _, _ ->

        })


    }

    /**
     * Only steps whose index equals 1 and that list bus lines are queried. Each one gets its own
     * detail map, which is registered in detailMap before any request so that later callbacks
     * write into the same object.
     */
    fun queryLineDetails(linePlanInfo: LinePlanInfo, targetLineId: String = "") {
        linePlanInfo.steps?.let { steps ->
            if (!steps.isNullOrEmpty()) {
                val detailMap = HashMap<String, Map<String, Any>>()
                for (step in steps) {
                    val busLines = step.busStep?.busLines
                    val detail: MutableMap<String, Any> = HashMap()
                    if (step.index == 1) {
                        if (!busLines.isNullOrEmpty()) {
                            val busLine: RouteBusLineItem = findBusLine(busLines, targetLineId)
                            val busLineId = busLine.busLineId
                            detailMap[busLineId] = detail
                            // The bus line id is resolved to a real line id, then line detail and
                            // plan times are fetched together, and only the line detail response
                            // reaches the callback below.
                            val subscribe =
                                Observable.just(busLineId).flatMap(BusLineIdFetcher)
                                    .flatMap(LineDetailZipper(detail)).compose(NetworkScheduler
                                        .compose())
                                    .subscribeData({ data ->
                                        data?.run {
                                            if (!stations.isNullOrEmpty()) {
                                                detail["lineName"] = line?.lineNum!!
                                                detail["startTime"] = line?.startTime ?: ""
                                                detail["endTime"] = line?.endTime ?: ""
                                                //按站名相似度找到对应的站
                                                val stopName =
                                                    busLine.departureBusStation.busStationName
                                                // Station names are compared with their
                                                // parenthesised parts removed. Stations scoring
                                                // under 0.5 are dropped and the highest remaining
                                                // one wins: scores 0.4, 0.6 and 0.8 pick the 0.8
                                                // station, while all scores under 0.5 leave
                                                // stopTarget null.
                                                val stopTarget = stations.filter {
                                                    it.stationName.removeParenthesesContent().similarityValue(
                                                        stopName.removeParenthesesContent()
                                                    ) >= 0.5
                                                }.maxByOrNull {
                                                    it.stationName.removeParenthesesContent().similarityValue(
                                                        stopName.removeParenthesesContent()
                                                    )
                                                }

                                                // Empty strings mark a stop that could not be
                                                // matched.
                                                detail["stopNo"] = stopTarget?.order ?: ""
                                                detail["stopId"] = stopTarget?.stationId ?: ""
                                                logError("stopName: ${stopName}, lineStationName: ${stopTarget?.stationName}",
                                                    "AAA")
                                                stopTarget?.let {
                                                    // Live data is requested only when the matched
                                                    // station has both an order and an id.
                                                    if (stopTarget.order != null && stopTarget.stationId != null) {
                                                        loadNewDetailData(stopTarget.order,
                                                            line.lineId!!,
                                                            detailMap,
                                                            busLineId)
                                                    }
                                                }

                                            }
                                        }
                                    }, { _, msg ->
                                        logInfo(msg)
                                    })
                            addSubscribe(subscribe)
                        }
                    }

                }
            }
        }
    }


    /**
     * Turns a bus line id into the service's line id lookup request.
     */
    private object BusLineIdFetcher :
        Function<String, ObservableSource<out XiaomaResponseBody<BusLineIdRes>>> {
        override fun apply(it: String):
                ObservableSource<out XiaomaResponseBody<BusLineIdRes>> {
            return BusTripServiceImpl.getInstance().getBusLineId(it)
        }
    }

    /**
     * As a side effect, records realLineId in the shared detail map, and planTime too when the
     * plan time call succeeds. It then passes on only the line detail response.
     */
    private class LineDetailZipper(private val detail: MutableMap<String, Any>) :
        Function<XiaomaResponseBody<BusLineIdRes>,
                ObservableSource<out XiaomaResponseBody<LineDetailResponse>>> {
        override fun apply(res: XiaomaResponseBody<BusLineIdRes>): ObservableSource<out XiaomaResponseBody<LineDetailResponse>>? {

            res.data!!.realLineId?.let { realLineId ->
                detail["realLineId"] = realLineId
                // zip waits for both requests and pairs their results, so the line detail is
                // emitted only after plan times have also returned.
                return Observable.zip(BusTripServiceImpl.getInstance().lineDetail(realLineId),
                    BusTripServiceImpl.getInstance().planTime(realLineId),
                    BiFunction { t1: XiaomaResponseBody<LineDetailResponse>, t2: XiaomaResponseBody<List<PlanTime>> ->
                        if (t2.isSuccess) {
                            detail["planTime"] = t2.data!!
                        }
                        return@BiFunction t1
                    })
            }
            return null
        }
    }

    /**
     * Draws the given path, or busPath when none is given, between the route result's start and
     * target positions, then sets overlayShownLiveData to true.
     */
    fun drawRoute(routTemp: BusPath? = null) {
        val rout = routTemp ?: busPath
        val uiSettings = mAMap.uiSettings
        uiSettings.setZoomControlsEnabled(false)
        // Clearing first removes earlier overlays, so repeated calls do not stack routes.
        mAMap.clear()
        routeOverlay = RouteOverlay(
            mApplication, mAMap, rout!!,
            busRouteResult!!.startPos, busRouteResult!!.targetPos
        )
        routeOverlay.addToMap()
        overlayShownLiveData.value = true
    }

    /**
     * Sets mAMap and registers this view model for onMapLoaded, which draws the route once the map
     * is ready.
     */
    fun setAMap(aMap: AMap) {
        this.mAMap = aMap
        mAMap.setOnMapLoadedListener(this)
        mAMap.clear()
    }

    override fun onMapLoaded() {
        drawRoute()
    }

    /**
     * Reads the shared route result, keeps the path at the pathIndex field for drawing, and
     * converts all paths into line plan items. The argument only goes to transToLineInfoList.
     */
    fun buildLinePlanInfoList(pathIndex: Int) {
        busRouteResult = LinePlanUtil.routeResult

        if (busRouteResult != null) {
            if (busRouteResult!!.paths != null) {
                if (busRouteResult!!.paths.size > this.pathIndex) {
                    busPath = busRouteResult!!.paths[this.pathIndex]
                }
            }
        }

        // Without a route result, a toast is shown and null is posted instead of a list.
        if (busRouteResult == null) {
            ToastUtils2.showShort("数据错误")
            lineInfoListLiveData.value = null
            return
        }

        // The error callback is empty, so a failed conversion leaves lineInfoListLiveData
        // unchanged.
        LinePlanUtil.transToLineInfoList(busRouteResult!!.paths,
            success = {
                lineInfoListLiveData.value = it
            },
            error = {
            }, pathIndex)
    }

}
