/*
 * Shows a bus line with its stations on an AMap map, places live bus markers on it, and refreshes
 * those markers on a timer. initData relies on state that initViews sets up, namely the map and
 * lineDetailViewModel. The selected-line observer redraws the whole overlay and moves the camera,
 * while the line-detail observer replaces only the bus markers. Both observers refill the same
 * busList. The lifecycle callbacks forward to the map view and cancel pending refreshes.
 */
package com.fenvolin.bustrip.activity

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.LatLng
import com.amap.api.services.busline.BusLineItem
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.databinding.ActivityBusLineDetailsBinding
import com.fenvolin.bustrip.map.BusLineOverlayManager
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailLine
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.viewmodel.BusLineMapViewModel
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.utils.AppSettingsUtils

@Route(path = "/linePlan/BusLineDetailsActivity")
class BusLineDetailsMapActivity : BaseBindingActivity<ActivityBusLineDetailsBinding, BusLineMapViewModel>() {

    @Autowired(name = "busLine")
    @JvmField
    var busLine: LineDetailLine? = null

    @Autowired(name = "busStop")
    @JvmField
    var busStop: String? = null

    @Autowired(name = "busInfo")
    @JvmField
    var busInfo: ArrayList<LineDetailBus>? = null
    @Autowired(name = "line_id")
    @JvmField
     var lineId: String? = null
    @Autowired(name = "station_id")
    @JvmField
     var stationId: String? = null
    @Autowired(name = "bus_id")
    @JvmField
    var busId: String? = null
    private var map: AMap? = null
    private var lineDetailViewModel: LineDetailViewModel? = null
    /**
     * Set to true when a station named busStop is found and never reset. Later line selections
     * therefore skip the fallback camera move.
     */
    var stationFocused = false
    /**
     * Stays null until the first line selection, and a new overlay is built for every selection.
     * The live-detail observer adds its markers to whichever overlay is current.
     */
    var overlay: BusLineOverlayManager? = null
    private val variableId = 0

    @Autowired(name = "isLinePositive")
    @JvmField
    var isLinePositive: Boolean = true
    /**
     * The same list object is passed to every overlay. Both observers clear and refill it in place
     * rather than replacing it.
     */
    val busList = arrayListOf<LineDetailBus>()
    /**
     * Seconds between live refreshes. initData replaces it with the user setting, and a value of 0
     * disables polling.
     */
    private var refreshInterval = 10

    override fun getLayoutRes() = R.layout.activity_bus_line_details

    override fun getTitleBarMode() = 2

    override fun getInitVariableId() = variableId

    override fun initData() {
        super.initData()
        mViewModel?.searchBusLine()
        // A live response changes only the bus markers, and the line and stations stay drawn. If
        // the response has no busInfo, busList stays empty and no buses are shown.
        lineDetailViewModel?.lineDetailLiveData?.observe(this, Observer<LineDetailResponse> {
            overlay?.clearBusMarkers()
            busList.clear()
            it.busInfo?.let { it1 ->
                busList.addAll(it1)
            }
            overlay?.addBusMarkers()

        })

        mViewModel?.selectedBusLine?.observe(this, Observer<BusLineItem> {
            map?.clear()
            busList.clear()
            // When direction is true, the buses passed in the routing extra are used. Otherwise
            // the view model's busLines are used.
            val busLines =
                (if (mViewModel!!.direction.value == true) busInfo else mViewModel!!.busLines.value) as ArrayList<LineDetailBus>?
            busLines?.let { busList.addAll(it) }
            // map.clear() has just removed all previous drawings, so the line and stations are
            // redrawn from scratch.
            overlay = BusLineOverlayManager(
                map,
                it,
                busList,
                lineDetailViewModel!!.currentStationIndex,
                ""
            )
            overlay?.clearOverlays()
            overlay?.drawLineAndStations()
            val busStations = it.busStations
            // Each station whose name equals busStop animates the camera to zoom 17. With
            // duplicate names, the last match is issued last.
            busStations?.forEach {
                if (it.busStationName == busStop) {
                    stationFocused = true
                    map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                it.latLonPoint.latitude,
                                it.latLonPoint.longitude
                            ), 17f
                        )
                    )
                }
            }
            Log.i(TAG, "initData: $isLinePositive")
            // With no matching station, the camera goes to the first station for the positive
            // direction and to the last station otherwise.
            if (!stationFocused) {
                val busStation =
                    if (isLinePositive) busStations.first() else busStations.last()
                    map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                busStation.latLonPoint.latitude,
                                busStation.latLonPoint.longitude
                            ), 17f
                        )
                    )
            }

        })
        // A setting of 10, for example, posts the first refresh after 10 * 1000 = 10000 ms.
        refreshInterval=AppSettingsUtils.getUserCenterRefresh(this)
        if (refreshInterval  !=0){
            mHandler.postDelayed(refreshTask, refreshInterval * 1000L)}
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Injection runs here, so the routed fields are filled before busLine is handed to the
        // view model.
        ARouter.getInstance().inject(this)
        mViewModel?.line = busLine
        // create is called directly, so each call of initViews makes a fresh instance. That
        // instance is not kept in this activity's ViewModelStore.
        lineDetailViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.getBaseApp())
            .create(LineDetailViewModel::class.java)
        Log.i("jscc", "目标经纬度002：" + busStop)
        busLine?.lineNum?.let { titleBar?.setTitle(it) }
        val mapView = mBinding.mapView
        var aMap = mapView.map
        val uiSettings: UiSettings? = aMap?.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        uiSettings?.isScaleControlsEnabled = true
        uiSettings?.isRotateGesturesEnabled = false
        uiSettings?.isTiltGesturesEnabled = false
        this.map = aMap
        // The map view needs onCreate with the saved state. The onResume, onPause and onDestroy
        // forwards below complete its lifecycle.
        mBinding.mapView.onCreate(savedInstanceState)
            this.map?.let {
                it.setOnMarkerClickListener(null)
                it.setInfoWindowAdapter(null)
            }
        }

    /**
     * Loads live detail for lineId and then reschedules itself, so one post keeps the loop running
     * until onDestroy clears the handler. Without a lineId it still reschedules but loads nothing.
     */
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            lineId?.let {
                lineDetailViewModel?.loadLineDetail(it, stationId, busId, true)
            }
            mHandler.postDelayed(this, refreshInterval*1000L)
        }
    }
    override fun onDestroy() {
        // All pending posts on the handler are removed first, so refreshTask cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        mBinding.mapView.onDestroy()
        }

        override fun onPause() {
            super.onPause()
            mBinding.mapView.onPause()
        }
        override fun onResume() {
            super.onResume()
            mBinding.mapView.onResume()
        }
}
