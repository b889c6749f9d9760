/*
 * Drives a bus trip-planning screen by holding a start and an end point in LiveData and filling
 * them from device location, POI picks, search history or a saved transfer. Whenever both points
 * are set, searchBusRoute sends an AMap bus query with a fixed city code, and the answer comes
 * back through onBusRouteSearched. There the paths are converted by LinePlanUtil and posted to
 * routeLinesLiveData. POI searches return through onPoiSearched, and stored history is read
 * through PlanHistoryDatabase. Separate methods turn line ids into encrypted line codes and fetch
 * line details through BusTripServiceImpl. pickTarget, routeMode and routeResult are shared
 * between these calls, so the order of calls decides which point is changed and which mode a
 * result is converted with.
 */
package com.fenvolin.bustrip.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.fenvolin.bustrip.database.PlanHistoryDatabase
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.LinePlanStrategy
import com.fenvolin.bustrip.model.PoiListModel
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.request.LineDetailListItem
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.utils.LinePlanUtil
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.net.BaseAppClient
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.extension.subscribeResponse
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.net.MarketService
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.utils.EncryptUtils
import com.fenvolin.common.utils.RxTransformers
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

class LinePlanViewModel(mApplication: Application) : BaseViewModel(mApplication),
    PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener {
    /**
     * Each entry pairs a display label with the mode value that currentStrategyType passes to the
     * bus query, for example index 2 gives mode 8.
     */
    private val strategyList: MutableList<LinePlanStrategy> = initStrategies()
    val strategies: List<LinePlanStrategy>
        get() = strategyList

    /**
     * Index into strategyList chosen by the UI. The setter only stores the value, and an index at
     * or past the list size falls back to mode 0 in currentStrategyType.
     */
    var strategyIndex = 0
        set(value) {
            field = value
        }

    val poiResultLiveData: MutableLiveData<PoiListModel> = MutableLiveData()

    val startLocationLiveData: MutableLiveData<PoiItem> = MutableLiveData()

    val endLocationLiveData: MutableLiveData<PoiItem> = MutableLiveData()

    /**
     * Decides which point a pick changes: 1 means start and 2 means end. onPoiItemChosen changes
     * neither point for any other value, while setPickedLocation treats anything but 1 as the end.
     */
    var pickTarget = -1

    private var defaultStartItem: PoiItem? = null


    /**
     * One instance is created with this ViewModel as listener, so every bus route answer lands in
     * onBusRouteSearched.
     */
    private var routeSearch: RouteSearch = RouteSearch(mApplication).apply {
        setRouteSearchListener(this@LinePlanViewModel)
    }

    /**
     * Mode of the most recent search request, handed to LinePlanUtil when that search's paths are
     * converted.
     */
    private var routeMode = -1

    /**
     * Raw result of the last route search, kept so openLinePlanDetail can pass it on to the detail
     * screen.
     */
    private var routeResult: BusRouteResult? = null

    private fun initStrategies(): MutableList<LinePlanStrategy> {
        return mutableListOf(
            LinePlanStrategy("推荐", 0),
            LinePlanStrategy("换乘少", 2),
            LinePlanStrategy("时间短", 8),
            LinePlanStrategy("费用低", 1),
            LinePlanStrategy("步行少", 3),
            LinePlanStrategy("不坐地铁", 5)
        )
    }

    /**
     * Starts a location fix and turns it into a PoiItem for either the start or the end point. If
     * LocationManager.getInstance() returns null, nothing happens. Location errors are only
     * logged.
     */
    fun locateCurrent(isStart: Boolean) {
        val locationManager = LocationManager.getInstance()
        locationManager?.start {
            setLocationListener { location ->
                if (isStart) {
                    val startPoint = LatLonPoint(location!!.latitude, location.longitude)
                    defaultStartItem = PoiItem(
                        null,
                        startPoint,
                        location.poiName,
                        location.address
                    )

                    val start = LatLonPoint(location.latitude, location.longitude)
                    startLocationLiveData.value =
                        PoiItem(null, start, location.poiName, location.address)
                } else {
                    val end = LatLonPoint(location!!.latitude, location.longitude)
                    endLocationLiveData.value =
                        PoiItem(null, end, location.poiName, location.address)
                }
                // Uses mode 0 rather than the selected strategy. searchBusRoute does nothing until
                // both points are set, so locating only one side just fills that field.
                searchBusRoute(type = 0)
            }

            setErrorListener { _, errInfo ->
                if (errInfo != null) {
                    errInfo.logDebug()
                }
            }
        }
    }

    /**
     * The item is saved to search history even when pickTarget matches neither point.
     */
    fun onPoiItemChosen(item: PoiItem) {
        if (pickTarget == 1) {
            startLocationLiveData.value = item
        } else if (pickTarget == 2) {
            endLocationLiveData.value = item
        }
        saveSearchHistory(item)

        searchBusRoute(type = 0)
    }

    /**
     * Deletes the history off the main thread and then uses postValue, because setting value from
     * that worker thread is not allowed; null data clears the shown list.
     */
    fun clearSearchHistory() {
        Executors.newSingleThreadExecutor().execute {
            PlanHistoryDatabase.getDatabase(BaseApp.getAppContext())
                .searchPoiHistoryDao()
                .deleteAllSearchPoiHistory()
            poiResultLiveData.postValue(PoiListModel(data = null))
        }
    }

    /**
     * Receives converted route options. Null means the search returned no paths or the conversion
     * failed.
     */
    val routeLinesLiveData: MutableLiveData<ArrayList<LinePlanInfo>> = MutableLiveData()

    // 公交线路ID映射
    val lineIdMap = mutableMapOf<String, String>()

    // 用于存储线路详情结果
    val lineDetailLiveData = MutableLiveData<Map<String, LineDetailResponse?>>()
    /**
     * Filled only by queryLinesByXmIds, so its observers are kept apart from those of
     * lineDetailLiveData, which queryLinesByGaoDeIds fills.
     */
    val xmLineDetailLiveData = MutableLiveData<Map<String, LineDetailResponse?>>()

    /**
     * Chains two requests: first it maps the given ids to real line ids, then it fetches details
     * for those lines. Any failed check in the first step becomes an error, so onFailed hides the
     * loading dialog and posts null.
     */
    @SuppressLint("CheckResult")
    fun queryLinesByGaoDeIds(gaoDeLineIdList: List<String>) {
        showLoadingDialog()
        BusTripServiceImpl.getInstance().getBusLineIdList(gaoDeLineIdList)
            .flatMap { response ->
                if (response.isSuccess) {
                    val realLineIds = response.data.realLineIds
                    // Goes on only if the map has at least one non-blank value. Blank values are
                    // still mapped, and the later filter drops only items whose encrypted code
                    // came back empty.
                    if (!realLineIds.isNullOrEmpty() && realLineIds.values.any { it.isNotBlank() }) {
                        // 缓存映射关系
                        lineIdMap.putAll(realLineIds)
                        // The lambda never returns null, so each map entry yields exactly one
                        // request item.
                        realLineIds.mapNotNull {
                            LineDetailListItem().apply {
                                // The value from the mapping is encrypted with the key that
                                // BaseAppClient.backendKey gives for "rsaPublicKey" and sent in
                                // Base64 form.
                                lineCode = EncryptUtils.encryptToBase64(
                                    it.value,
                                    BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB")
                                )
                            }
                        }.filter { it.lineCode.isNotEmpty() }
                            .let {
                                // Returning from the flatMap lambda here means the error below
                                // runs only when one of the checks failed.
                                return@flatMap BusTripServiceImpl.getInstance()
                                    .lineDetailList(it)
                            }
                    }
                }
                // Reached when the response is unsuccessful, when the map is null or empty, or
                // when all its values are blank.
                Observable.error(Throwable("error"))
            }
            .compose(NetworkScheduler.compose())
            .subscribeResponse(onSuccess = {
                dismissLoadingDialog()
                lineDetailLiveData.value = it?.line
            }, onFailed = { code, msg ->
                dismissLoadingDialog()
                lineDetailLiveData.value = null
            })
    }

    /**
     * 根据线路ID列表查询线路详情
     */
    @SuppressLint("CheckResult")
    fun queryLinesByXmIds(lineIdWithStopIdList: List<Pair<String, String>>) {
        // Skips the mapping step: each pair's id is encrypted as the line code and its stop number
        // is sent unchanged. An empty list still issues a detail request with no items.
        showLoadingDialog()

        val items = lineIdWithStopIdList.map { (id, stopNo) ->
            LineDetailListItem().apply {
                this.lineCode = EncryptUtils.encryptToBase64(
                    id,
                    BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB")
                )
                this.stopNo = stopNo
            }
        }
        BusTripServiceImpl.getInstance().lineDetailList(items)
            .compose(NetworkScheduler.compose())
            .subscribeResponseObserver(this, onSuccess = {
                dismissLoadingDialog()
                xmLineDetailLiveData.value = it?.line
            }, onFailed = { _, _ ->
                dismissLoadingDialog()
                xmLineDetailLiveData.value = null
            })
    }

    /**
     * Success is judged only by a non-empty paths list, and rCode is not read. Every branch hides
     * the loading dialog that searchBusRoute showed.
     */
    override fun onBusRouteSearched(
        busRouteResult: BusRouteResult?,
        rCode: Int
    ) {
        // The result is stored before it is checked, so an empty or null answer replaces the
        // previous one and openLinePlanDetail then does nothing.
        routeResult = busRouteResult
        if (busRouteResult?.paths != null && busRouteResult.paths.size > 0) {
            // Only searches that return routes are recorded in transfer history.
            saveTransferHistory()
            // Conversion reports back through two callbacks: the first posts the converted list
            // and the second posts null. The mode of the request is passed along so the conversion
            // can use it.
            LinePlanUtil.transToLineInfoList(
                busRouteResult.paths, {
                    dismissLoadingDialog()
                    routeLinesLiveData.value = it
                }, {
                    dismissLoadingDialog()
                    routeLinesLiveData.value = null
                }, routeMode
            )
        } else {
            dismissLoadingDialog()
            routeLinesLiveData.value = null
        }
    }

    /**
     * This class only issues bus queries on routeSearch, so it never triggers this callback or the
     * walk and ride ones below.
     */
    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, rCode: Int) {

    }

    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, rCode: Int) {

    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, rCode: Int) {

    }

    /**
     * On success the POIs are posted with the history flag false. On failure a toast is shown and
     * the current list stays as it is.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            val tips = result!!.pois
            poiResultLiveData.value = PoiListModel(false, tips)
        } else {
            ToastUtils2.showShort("Poi搜索失败")
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    /**
     * Reads history on the io scheduler and delivers it on the main thread. Each entity becomes a
     * PoiItem with an empty id, and the list is posted with the history flag true. Errors are only
     * printed.
     */
    fun loadSearchHistory() {
        PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchPoiHistoryDao()
            .getAllSearchPoiHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<SearchPoiHistoryEntity>> {
                override fun onSubscribe(d: Disposable) {

                }

                // address goes back into the title and addressName into the snippet, which mirrors
                // how saveSearchHistory stored them.
                override fun onSuccess(t: List<SearchPoiHistoryEntity>) {
                    val list: ArrayList<PoiItem> = ArrayList(t.size)
                    for (entity in t) {
                        list.add(
                            PoiItem(
                                "",
                                LatLonPoint(entity.lat, entity.lng),
                                entity.address,
                                entity.addressName
                            )
                        )
                    }
                    poiResultLiveData.value = PoiListModel(true, list)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * An empty keyword shows saved history instead of searching. Otherwise it asks for the first
     * page of 20 results with no type filter and the fixed city code, using a new PoiSearch for
     * each call.
     */
    fun searchPoi(keyWord: String) {
        if (keyWord.isEmpty()) {
            loadSearchHistory()
            return
        }
        val query = PoiSearch.Query(keyWord, "", "340100")
        query.pageSize = 20
        query.pageNum = 1
        val poiSearch = PoiSearch(mApplication, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    /**
     * A null item means the end point should come from the device location; that path also
     * triggers the route search once the fix arrives.
     */
    fun setEndLocation(item: PoiItem?) {
        if (item == null) {
            locateCurrent(false)
        } else {
            endLocationLiveData.value = item
            searchBusRoute(type = 0)
        }
    }

    /**
     * Unlike the other callers, this one searches with the selected strategy's mode. For example,
     * strategyIndex 4 gives mode 3. If either point was null, it is null after the swap and no
     * search runs.
     */
    fun swapLocations(flag: Boolean) {
        val oldStart = startLocationLiveData.value
        startLocationLiveData.value = endLocationLiveData.value
        endLocationLiveData.value = oldStart
        searchBusRoute(type = currentStrategyType())
    }

    /**
     * routeMode is updated even when the search is skipped for a missing point. That does no harm
     * to conversion, because no answer arrives for a skipped search.
     */
    fun searchBusRoute(type: Int = 0) {
        routeMode = type
        if (startLocationLiveData.value != null && endLocationLiveData.value != null) {
            val fromAndTo =
                RouteSearch.FromAndTo(
                    LatLonPoint(
                        startLocationLiveData.value!!.latLonPoint.latitude,
                        startLocationLiveData.value!!.latLonPoint.longitude
                    ),
                    LatLonPoint(
                        endLocationLiveData.value!!.latLonPoint.latitude,
                        endLocationLiveData.value!!.latLonPoint.longitude
                    )
                )

            // The coordinates are copied into new LatLonPoint objects, so the query does not share
            // the point objects held in LiveData.
            val query = RouteSearch.BusRouteQuery(fromAndTo, type, "340100", 1)
            showLoadingDialog()
            routeSearch.calculateBusRouteAsyn(query)
            // The add-score request goes out with each search that is sent, whatever the search
            // returns.
            requestAddScore()
        }
    }

    /**
     * Has the same effect as searchBusRoute(mode), because that call sets routeMode again.
     */
    fun searchBusRouteWithMode(mode: Int) {
        routeMode = mode
        searchBusRoute(mode)
    }

    /**
     * For example, index 3 gives mode 1, and index 6 or more gives 0.
     */
    private fun currentStrategyType(): Int {
        return if (strategyIndex >= strategyList.size) 0 else strategyList[strategyIndex].strategyValue
    }

    /**
     * Hands the last result to the detail screen through the LinePlanUtil.routeResult static
     * field. It then navigates with the current strategy mode, the tapped path index and the
     * titles of both points. Without a result that has paths, it does nothing.
     */
    fun openLinePlanDetail(clickIndex: Int) {
        if (routeResult?.paths != null && routeResult!!.paths.isNotEmpty()) {
            LinePlanUtil.routeResult = routeResult
            val post = ARouter.getInstance().build("/linePlan/LinePlanDetailActivity")
                .withInt("current_plan_strategy", currentStrategyType())
                .withInt("current_plan_index", clickIndex)
            post.withString("depart_name", startLocationLiveData.value!!.title)
                .withString("arrive_name", endLocationLiveData.value!!.title)
                .navigation()
        }
    }

    /**
     * The response goes to AddScoreObserver, and the route search does not wait for it.
     */
    private fun requestAddScore() {
        RxTransformers.applyMarketSchedulers(MarketService.getInstance().addScore())
            .subscribe(AddScoreObserver())
    }

    /**
     * A null item means use the device location for the point chosen by pickTarget. A non-null
     * item is set directly and then searched with mode 0.
     */
    fun setPickedLocation(item: PoiItem? = null) {
        if (item == null) {
            if (pickTarget == 1) {
                locateCurrent(true)
            } else {
                locateCurrent(false)
            }
        } else {
            if (pickTarget == 1) {
                startLocationLiveData.value = item
            } else {
                endLocationLiveData.value = item
            }
            searchBusRoute(type = 0)
        }
    }

    /**
     * Rebuilds both points from the saved transfer, with the position text used as both title and
     * snippet. It saves the transfer again so its lastQueryTimes is refreshed, then searches with
     * mode 0.
     */
    fun applyTransferHistory(item: TransferHistoryEntity) {
        startLocationLiveData.value = PoiItem(
            null,
            LatLonPoint(item.startLat, item.startLng),
            item.startPosition,
            item.startPosition
        )
        endLocationLiveData.value =
            PoiItem(
                null,
                LatLonPoint(item.endLat, item.endLng),
                item.endPosition,
                item.endPosition
            )

        saveTransferHistory()

        searchBusRoute(type = 0)
    }

    /**
     * Takes a snapshot of both current points with the current time. Each call writes on its own
     * new single-thread executor, so nothing is written unless both points exist.
     */
    private fun saveTransferHistory() {
        if (startLocationLiveData.value != null && endLocationLiveData.value != null) {
            val entity = TransferHistoryEntity()
            entity.startPosition = startLocationLiveData.value!!.title
            entity.startLat = startLocationLiveData.value!!.latLonPoint.latitude
            entity.startLng = startLocationLiveData.value!!.latLonPoint.longitude
            entity.endPosition = endLocationLiveData.value!!.title
            entity.endLat = endLocationLiveData.value!!.latLonPoint.latitude
            entity.endLng = endLocationLiveData.value!!.latLonPoint.longitude
            entity.lastQueryTimes = System.currentTimeMillis()
            Executors.newSingleThreadExecutor().execute(SaveTransferTask(entity))
        }
    }

    /**
     * Stores the title as address and the snippet as addressName, which are the roles
     * loadSearchHistory reads them back in.
     */
    private fun saveSearchHistory(item: PoiItem) {
        val entity = SearchPoiHistoryEntity()
        entity.address = item.title
        entity.addressName = item.snippet
        entity.lat = item.latLonPoint.latitude
        entity.lng = item.latLonPoint.longitude
        entity.lastQueryTimes = System.currentTimeMillis()
        Executors.newSingleThreadExecutor().execute(SaveSearchPoiTask(entity))
    }
}
