/*
 * Finds subway stations near the user's location and plans a bus route to each one, and separately
 * loads line details for a list of line ids. queryNearbySubwayStation starts a location fix, then
 * searches POIs within 2000 m of it. onPoiSearched keeps at most 5 stations and calls planRoutes,
 * which sends one asynchronous bus route query per station. onBusRouteSearched attaches each
 * converted result to the matching station and counts it. getLineDetailByLineIdList chains two
 * backend calls and publishes the outcome through lineDetailLive.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResultV2
import com.amap.api.services.route.DriveRouteResultV2
import com.amap.api.services.route.RideRouteResultV2
import com.amap.api.services.route.RouteSearchV2
import com.amap.api.services.route.WalkRouteResultV2
import com.fenvolin.bustrip.model.NearbySubwayLinePlanInfo
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.request.LineDetailListItem
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.net.BaseAppClient
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.extension.subscribeResponse
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.utils.EncryptUtils

/**
 * The instance registers itself on every search object, so all POI and route callbacks arrive
 * here.
 */
class NearbySubwayStationViewModel(mApplication: Application) : BaseViewModel(mApplication),
    PoiSearch.OnPoiSearchListener, RouteSearchV2.OnRouteSearchListener {

    /**
     * Holds the stations chosen by the latest POI search; onPoiSearched clears and refills it
     * before planRoutes reads it.
     */
    private val poiItems = mutableListOf<PoiItem>()
    /**
     * Counts route results attached to stations. It is reset to 0 on each non-null location fix
     * and compared with stations.size.
     */
    private var routeResultCount = 0

    /**
     * Holds one entry per chosen POI, keyed by poiId; linePlanInfos stays null until that
     * station's route result has been converted.
     */
    val stations = mutableListOf<NearbySubwayLinePlanInfo>()

    val routeResultCountLive = MutableLiveData<Int>()

    /**
     * All queries run at the same time and their results can come back in any order, so completion
     * is tracked by counting rather than by order.
     */
    private fun planRoutes() {
        showLoadingDialog()
        poiItems.forEach {
            searchBusRoute(it)
        }
    }

    private fun searchBusRoute(endPoiItem: PoiItem) {
        val routeSearch = RouteSearchV2(mApplication)
        routeSearch.setRouteSearchListener(this)
        // The origin is LocationManager's last stored coordinates, not the fix that started the
        // search.
        val fromAndTo = RouteSearchV2.FromAndTo(
            LatLonPoint(
                LocationManager.getLastLatitude(),
                LocationManager.getLastLongitude()
            ), endPoiItem.latLonPoint
        )
        val query = RouteSearchV2.BusRouteQuery(
            fromAndTo, 5,
            "340100", 0
        )
        // onBusRouteSearched reads this id back from result.busQuery to find which station a
        // result belongs to.
        query.destinationPoiId = endPoiItem.poiId
        //显示所有字段
        query.showFields = -1
        query.maxTrans = 0
        logDebug("search extensions: ${endPoiItem.poiId}", "AAA")
        routeSearch.calculateBusRouteAsyn(query)
    }

    val lineDetailLive = MutableLiveData<Map<String, LineDetailResponse>?>()
    /**
     * Filled from the first response with putAll and never cleared here, so ids from earlier calls
     * stay in the map.
     */
    val realLineIds = mutableMapOf<String, String>()
    /**
     * The first call returns realLineIds. Each value is encrypted into a lineCode and sent to
     * lineDetailList, and the error callback publishes null.
     */
    fun getLineDetailByLineIdList(lineIdList: List<String>) {
        BusTripServiceImpl.getInstance()
            .getBusLineIdList(lineIdList)
            .flatMap {
                val items: ArrayList<LineDetailListItem>?
                if (it.isSuccess) {
                    it.data.realLineIds?.let { it1 -> realLineIds.putAll(it1) }
                    items = it.data.realLineIds?.let { it1 ->
                        ArrayList<LineDetailListItem>(
                            it1.size
                        ).apply {
                            it1.entries.forEach { entry ->
                                add(LineDetailListItem().apply {
                                    // If an entry value is null, the !! throws inside flatMap, and
                                    // the stream then ends with an error instead of a result.
                                    lineCode =
                                        EncryptUtils.encryptToBase64(
                                            entry.value!!,
                                            BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB")
                                        )
                                })
                            }
                        }
                    }
                } else {
                    items = null
                }
                // When the first call is not successful, items is null and is still passed to
                // lineDetailList.
                BusTripServiceImpl.getInstance().lineDetailList(items)
            }
            .compose(NetworkScheduler.compose())
            .subscribeResponse({
                lineDetailLive.value = it?.line
            }, { _, _ ->
                lineDetailLive.value = null
            })
    }

    fun queryNearbySubwayStation() {
        // If getInstance() returns null, no search starts.
        LocationManager.getInstance()?.start {
            setLocationListener {
                if (it != null) {
                    routeResultCount = 0
                    val query = PoiSearch.Query("", "150500", "340100")
                    val poiSearch = PoiSearch(mApplication, query)
                    poiSearch.bound = PoiSearch.SearchBound(
                        LatLonPoint(it.latitude, it.longitude),
                        2000
                    )
                    poiSearch.setOnPoiSearchListener(this@NearbySubwayStationViewModel)
                    poiSearch.searchPOIAsyn()
                }
            }
            // Location errors are ignored; no loading dialog has been shown at this point.
            setErrorListener { _, _ ->
            }
        }
    }

    override fun onBusRouteSearched(result: BusRouteResultV2?, code: Int) {
        if (code == 1000) {
            logDebug("返回结果: ${result?.busQuery?.getDestinationPoiId()}", "AAA")
            // A missing or empty paths list closes the dialog without changing the counter.
            if (result?.paths != null && result.paths.size > 0) {
                LinePlanUtil.transToLineInfoListV2(result.paths, { routeLines ->
                    stations.find {
                        // If no station matches the destination id, the result is still counted.
                        it.poiId == result.busQuery.getDestinationPoiId()
                    }?.linePlanInfos = routeLines
                    routeResultCount += 1
                    // postValue hands the value to observers on the main thread, and several quick
                    // posts may reach them only as the latest value.
                    routeResultCountLive.postValue(routeResultCount)
                    // For example, with 3 stations the first two results post 1 and 2, and the
                    // third makes the count equal 3, which closes the dialog.
                    if (routeResultCount == stations.size) {
                        dismissLoadingDialog()
                    }
                }, {
                    dismissLoadingDialog()
                })
            } else {
                dismissLoadingDialog()
            }
        } else {
            dismissLoadingDialog()
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {
    }

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        if (code == 1000) {
            result?.pois?.let { pois ->
                if (pois.isEmpty()) return@let
                // For example, 8 POIs with 6 matching this typeCode keep the first 5 in result
                // order.
                val stationList = pois.filter { item -> item.typeCode == "150500" }.take(5)
                poiItems.clear()
                stations.clear()
                stationList.let(poiItems::addAll)
                // Entries are built in the same order as poiItems, each with a null plan.
                poiItems.map {
                    NearbySubwayLinePlanInfo(it.poiId, it, null)
                }.let(stations::addAll)
                planRoutes()
            }
        }
    }

    /**
     * The listener interfaces require these callbacks, and this code only issues bus route
     * queries, so their bodies are empty.
     */
    override fun onDriveRouteSearched(result: DriveRouteResultV2?, code: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResultV2?, code: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResultV2?, code: Int) {
    }
}
