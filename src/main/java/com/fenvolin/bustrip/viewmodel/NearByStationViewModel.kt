/*
 * Finds bus stations near the device and publishes copies of them, each with a straight-line
 * distance, on nearStationsLiveData. tryFetchNearBy starts location updates, and its listener
 * calls queryNearbyStations, whose result goes through buildNearbyStations. checkCollectedLine
 * then marks each station's lines from the local database, sorts collected lines first with
 * CollectedStationComparator, and posts the result on checkedStationsLiveData. addCollectedLine
 * and deleteCollectLine hand database writes to the insert and delete tasks on a new single-thread
 * executor, and those tasks announce changes over the bus.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.fenvolin.bustrip.bean.BusListItem
import com.fenvolin.bustrip.bean.NearByStationCollectInfo
import com.fenvolin.bustrip.database.CollectedLineDatabase
import com.fenvolin.bustrip.database.entity.CollectedLine
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.NearByStationResponse
import com.fenvolin.bustrip.net.response.StationLineInfo
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.utils.ToastUtils2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect

class NearByStationViewModel(mApplication: Application) : BaseViewModel(mApplication) {

    /**
     * Holds the built list, or null when locating fails, the request fails or the response body is
     * null, so observers must handle null.
     */
    val nearStationsLiveData = MutableLiveData<List<NearByStationResponse>>()
    /**
     * Receives the same list objects given to checkCollectedLine, mutated in place, and it is
     * posted on failure too.
     */
    val checkedStationsLiveData = MutableLiveData<List<NearByStationResponse>>()

    /**
     * The service takes longitude before latitude, both as strings.
     */
    private fun queryNearbyStations(latitude: Double, longitude: Double) {
        val observable = BusTripServiceImpl.getInstance()
            .nearbyStations(longitude.toString(), latitude.toString(), null, 1)
            .compose(NetworkScheduler.compose())
        // Both outcomes post to nearStationsLiveData, so one observer sees either a list or null;
        // the error code and message go unused.
        subscribeResponseObserver(observable, this, success = {
            val stations = if (it != null) {
                buildNearbyStations(it)
            } else {
                null
            }
            nearStationsLiveData.postValue(stations)
        }, error = { errorCode, errorMessage ->
            nearStationsLiveData.postValue(null)
        })
    }

    /**
     * Returns new objects rather than the input. Stations with null or empty stationLines are
     * dropped, so the result can be shorter or empty. Distance is measured from LocationManager's
     * last known position, not from the coordinates passed to queryNearbyStations.
     */
    private fun buildNearbyStations(it: List<NearByStationResponse>): ArrayList<NearByStationResponse> {
        val tempResponseList = arrayListOf<NearByStationResponse>()
        it.forEach { item->
            if (item.stationLines.isNullOrEmpty()) {
                return@forEach
            }
            val mTempInfos = arrayListOf<StationLineInfo>()
            // Copies each line field by field into a new StationLineInfo; collect flags are not
            // copied here, because checkCollectedLine sets them later.
            for (info in item.stationLines) {
                val tempInfo = StationLineInfo()
                tempInfo.lineName = info.lineName
                tempInfo.negativeEndStationName = info.negativeEndStationName
                tempInfo.negativeLineId = info.negativeLineId
                tempInfo.negativeNextStationName = info.negativeNextStationName
                tempInfo.negativeStopsFromCurrentStation = info.negativeStopsFromCurrentStation
                tempInfo.positiveEndStationName = info.positiveEndStationName
                tempInfo.positiveLineId = info.positiveLineId
                tempInfo.positiveNextStationName = info.positiveNextStationName
                tempInfo.positiveStopsFromCurrentStation = info.positiveStopsFromCurrentStation
                tempInfo.positiveEarlyTime = info.positiveEarlyTime
                tempInfo.positiveLastTime = info.positiveLastTime
                tempInfo.negativeEarlyTime = info.negativeEarlyTime
                tempInfo.negativeLastTime = info.negativeLastTime
                tempInfo.positiveStopsFromNextStation = info.positiveStopsFromNextStation
                tempInfo.negativeStopsFromNextStation = info.negativeStopsFromNextStation
                tempInfo.positivePlanTime = info.positivePlanTime
                tempInfo.negativePlanTime = info.negativePlanTime
                // The copy's bus lists stay unset when the source list is null or empty.
                if (!info.positiveBusList.isNullOrEmpty()) {
                    val tempPositionBusList = arrayListOf<BusListItem>()
                    info.positiveBusList.forEach { bus->
                            BusListItem().run {
                            arrived = bus.getArrived()
                            busId = bus.getBusId()
                            busOrder = bus.getBusOrder()
                            busType = bus.getBusType()
                            latitude = bus.getLatitude()
                            longitude = bus.getLongitude()
                            preTime = bus.getPreTime()
                            rate = bus.getRate()
                            tempPositionBusList.add(this)
                        }
                    }
                    tempInfo.positiveBusList = tempPositionBusList
                }
                if (!info.negativeBusList.isNullOrEmpty()) {
                    val tempNegativeBusList = arrayListOf<BusListItem>()
                    info.negativeBusList.forEach { bus ->
                        BusListItem().run {
                            arrived = bus.getArrived()
                            busId = bus.getBusId()
                            busOrder = bus.getBusOrder()
                            busType = bus.getBusType()
                            latitude = bus.getLatitude()
                            longitude = bus.getLongitude()
                            preTime = bus.getPreTime()
                            rate = bus.getRate()
                            tempNegativeBusList.add(this)
                        }
                    }
                    tempInfo.negativeBusList = tempNegativeBusList
                }
                mTempInfos.add(tempInfo)
            }
            val latLng = LatLng(
                LocationManager.getLastLatitude(),
                LocationManager.getLastLongitude()
            )
            val startLatLng = LatLng(item.latitude, item.longitude)
            // Gives straight-line metres as a float, and toInt truncates it, so 152.9 becomes 152.
            val distance = AMapUtils.calculateLineDistance(latLng, startLatLng)
            val b = NearByStationResponse()
            b.stationLines = mTempInfos
            b.distance = distance.toInt()
            b.stationName = item.stationName
            b.stationId = item.stationId
            b.latitude = item.latitude
            b.longitude = item.longitude
            tempResponseList.add(b)
        }
        return tempResponseList
    }

    /**
     * Nothing starts if getInstance returns null. Each non-null location fires a new query, while
     * a null location posts nothing.
     */
    fun tryFetchNearBy() {
        val locationManager = LocationManager.getInstance()
        locationManager?.start {
            setLocationListener { location ->
                location?.run {
                    queryNearbyStations(latitude, longitude)
                }
            }
            // On a location error this dismisses the loading dialog, shows a toast and posts null,
            // so the list observer stops waiting.
            setErrorListener { _, _ ->
                dismissLoadingDialog()
                ToastUtils2.showShort("未获取到您的位置，请检查是否开启定位权限哦")
                nearStationsLiveData.postValue(null)
            }
        }
    }

    /**
     * Both blocks passed to launch post the same list, so after a database error observers get the
     * list with whatever flags were set before the failure.
     */
    fun checkCollectedLine(nearStationList: List<NearByStationResponse>) {
        launch({
            nearStationList.forEach { l ->
                if (l.stationLines.isNullOrEmpty()) {
                    return@forEach
                }
                l.stationLines.asFlow().collect {
                    // A null id is queried as an empty string; each line costs two lookups, one
                    // per direction.
                    val positiveLineId = it.positiveLineId ?: ""
                    val negativeLineId = it.negativeLineId ?: ""
                    val positiveCollectedList = CollectedLineDatabase.getDatabase(
                        mApplication
                    ).collectedLineDao().getCollectedInfoList(positiveLineId, "YOUR_APP_KEY")
                    val negativeCollectedList = CollectedLineDatabase.getDatabase(
                        mApplication
                    ).collectedLineDao().getCollectedInfoList(negativeLineId, "YOUR_APP_KEY")
                    val positiveCollected = positiveCollectedList.isNotEmpty()
                    val negativeCollected = negativeCollectedList.isNotEmpty()
                    // For example, a line whose negative id alone is saved gets isCollected true,
                    // isPositiveCollect false and isNegativeCollect true.
                    it.isCollected = positiveCollected || negativeCollected
                    it.isPositiveCollect = positiveCollected
                    it.isNegativeCollect = negativeCollected
                }
                // sortedWith is stable, so collected lines move ahead while each group keeps the
                // server's order; the property is given a new list.
                l.stationLines = l.stationLines.sortedWith(CollectedStationComparator())
            }
            checkedStationsLiveData.postValue(nearStationList)
        }, {
            checkedStationsLiveData.postValue(nearStationList)
        })
    }

    /**
     * Saves one collected line for the station. remind records the direction: 1 when
     * isPositiveCollect is true, otherwise 2, which includes calls that use the default.
     */
    fun addCollectedLine(
        info: NearByStationCollectInfo,
        isPositiveCollect: Boolean = false
    ) {
        val savedLine = CollectedLine()
        savedLine.run {
            appKey = "YOUR_APP_KEY"
            collectionStationId = info.stationId
            collectionStation = info.stationName
            // Each timestamp reads the clock separately, so createTime and updateTime can differ
            // slightly.
            createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date(System.currentTimeMillis()))
            updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date(System.currentTimeMillis()))
            endBusStation = info.endStation
            latitudeInfo = info.latitude
            lineId = info.lineId
            lineName = info.lineName
            loginAccountId = ""
            longitudeInfo = info.longitude
            price = ""
            remind = if (isPositiveCollect) 1 else 2
        }
        val li = ArrayList<CollectedLine>()
        li.add(savedLine)
        // Each call creates its own executor, so the insert runs off the caller's thread. Separate
        // add and delete calls run on separate threads with no ordering between them.
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        singleThreadExecutor.execute(InsertCollectLinesTask(li))
    }

    /**
     * Removes the row for this line and station on a new executor thread; completion is signalled
     * through UPDATE_COLLECT_LINE, not a return value.
     */
    fun deleteCollectLine(info: NearByStationCollectInfo) {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        singleThreadExecutor.execute(DeleteCollectLineTask(info))
    }
}
