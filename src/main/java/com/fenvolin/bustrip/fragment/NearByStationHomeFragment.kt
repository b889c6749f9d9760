/*
 * Shows nearby bus stations on a map with markers and in a list below it. A location-permission
 * dialog is shown when the view is created, each time the fragment becomes visible, and on a
 * "home_data_refresh" EventBus event; only a grant calls the view model's tryFetchNearBy. A
 * non-empty nearStationsLiveData result draws markers and goes to checkCollectedLine, while the
 * list and the stations kept for the map tap come from checkedStationsLiveData. Collect toggles in
 * the adapter call the view model's add or delete methods. Any post on "UPDATE_COLLECT_LINE"
 * triggers a re-fetch. EventBus registration in initViews is paired with unregistration in
 * onDestroyView.
 */
package com.fenvolin.bustrip.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.activity.NearByActivity
import com.fenvolin.bustrip.adapter.NearByStationDiffCallback
import com.fenvolin.bustrip.adapter.NearByStationForHomeAdapter
import com.fenvolin.bustrip.databinding.FragmentNearByStationForHomeBinding
import com.fenvolin.bustrip.net.response.NearByStationResponse
import com.fenvolin.bustrip.utils.MapUtils
import com.fenvolin.bustrip.viewmodel.NearByStationViewModel
import com.fenvolin.common.app.NamedValue
import com.fenvolin.common.base.BaseBindingFragment
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.utils.PermissionCallback
import com.fenvolin.common.utils.PrivacyDialogUtil
import com.fenvolin.common.utils.ToastUtils2
import com.fenvolin.common.widget.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearByStationHomeFragment :
    BaseBindingFragment<FragmentNearByStationForHomeBinding, NearByStationViewModel>() {
    /**
     * Set by initMap and null if the MapView returned no map; every later map call uses a safe
     * call, so they are skipped in that case.
     */
    private var aMap: AMap? = null
    /**
     * Reused across updates and cleared at the start of addMarkers, so the camera fit covers only
     * the latest batch of stations.
     */
    private val markerPositions = ArrayList<LatLng>()
    private var adapter: NearByStationForHomeAdapter? = null
    /**
     * The last list from checkedStationsLiveData. It stays null until the first emission, so taps
     * on the map frame before then do nothing.
     */
    private var stations: List<NearByStationResponse>? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_near_by_station_for_home
    }

    override fun getInitVariableId(): Int {
        return 0
    }

    /**
     * Delivered on the main thread and only while registered. Events with any other key are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNofityEvent(event: NamedValue) {
        if (TextUtils.equals(event.key, "home_data_refresh")) {
            requestLocationPermission()
        }
    }

    override fun initData() {
        val nearStationsLiveData = mViewModel?.nearStationsLiveData
        nearStationsLiveData?.observe(this, object : Observer<List<NearByStationResponse>> {
            override fun onChanged(t: List<NearByStationResponse>?) {
                // Treats null and empty the same way: the map is hidden and the empty view is
                // shown.
                if (t.isNullOrEmpty()) {
                    mBinding.clMapView.visibility = View.GONE
                    adapter!!.setEmptyView(createEmptyView(mBinding.root))
                    // Passing an empty or null list through the diff clears rows that were shown
                    // earlier.
                    adapter?.setDiffNewData(t as MutableList<NearByStationResponse>?)
                } else {
                    mBinding.clMapView.visibility = View.VISIBLE
                    // Only the markers are drawn here. The list itself is filled later from
                    // checkedStationsLiveData.
                    addMarkers(t)
                    mViewModel?.checkCollectedLine(t)
                }
            }
        })
        val checkedStationsLiveData = mViewModel?.checkedStationsLiveData
        checkedStationsLiveData?.observe(this, object : Observer<List<NearByStationResponse>> {
            override fun onChanged(t: List<NearByStationResponse>?) {
                // Kept so a map tap opens NearByActivity with the same list the user sees.
                stations = t
                adapter?.setDiffNewData(t as MutableList<NearByStationResponse>)
                val footView = createFootView(mBinding.rvStations)
                if (footView != null) {
                    adapter!!.setFooterView(footView)
                }
            }
        })
        // The Boolean payload is ignored; any post re-runs the nearby fetch.
        LiveDataBus.getInstance().getLiveData("UPDATE_COLLECT_LINE", Boolean::class.java)
            .observe(this, object : Observer<Boolean?> {
                override fun onChanged(aBoolean: Boolean?) {
                    mViewModel?.tryFetchNearBy()
                }
            })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Must stay paired with the unregister in onDestroyView, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this)
        // The MapView must receive onCreate with the saved state before its map is read in
        // initMap.
        mBinding.mapView.onCreate(savedInstanceState)
        initMap()
        initAdapter()
        mBinding.mapViewFrame.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                stations?.let {
                    NearByActivity.startActivityFromIntent(requireActivity(), it)
                }
            }
        })
        requestLocationPermission()
    }

    /**
     * For example, three stations add three markers and three positions, and the camera is then
     * fitted to those three points.
     */
    private fun addMarkers(stations: List<NearByStationResponse>) {
        markerPositions.clear()
        for (station in stations) {
            val markerOptions =
                MarkerOptions()
                    .position(LatLng(station.latitude, station.longitude))
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station_new)
                    )

            markerPositions.add(LatLng(station.latitude, station.longitude))
            aMap?.addMarker(markerOptions)
        }
        MapUtils.moveCameraToFit(markerPositions, aMap)
    }

    private fun initAdapter() {
        adapter = NearByStationForHomeAdapter(R.layout.item_nearby_station)
        mBinding.rvStations.setAdapter(adapter)
        mBinding.rvStations.addItemDecoration(SpaceItemDecoration(dp2px(12)))
        // Keeps the footer hidden while the empty view is showing.
        adapter!!.footerWithEmptyEnable = false
        // Needed by the setDiffNewData calls in the observers, which compute changes with this
        // callback.
        adapter!!.setDiffCallback(NearByStationDiffCallback())
        // isCollect is the item's current state: true means it is already collected, so a tap
        // removes it, and false adds it.
        adapter!!.setCollectListener { isCollect, info ->
            if (isCollect) {
                mViewModel?.deleteCollectLine(info)
                ToastUtils2.showShort("收藏取消")
            } else {
                mViewModel?.addCollectedLine(info)
                ToastUtils2.showShort("收藏成功")
            }
        }
    }

    private fun createEmptyView(parent: View): View {
        return LayoutInflater.from(requireActivity())
            .inflate(R.layout.bustrip_nearby_station_empty_view, null, false)
    }

    private fun createFootView(parent: ViewGroup): View? {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.station_detail_foot_view, parent, false)
    }

    private fun initMap() {
        val mapView = mBinding.mapView
        val aMap = mapView.map
        if (aMap != null) {
            aMap.uiSettings.isZoomControlsEnabled = false
            aMap.uiSettings.isScaleControlsEnabled = true
            aMap.uiSettings.isRotateGesturesEnabled = false
            aMap.uiSettings.isTiltGesturesEnabled = false
            val myLocationStyle = MyLocationStyle();
            myLocationStyle.interval(2000); //设置定位蓝点的Style
            myLocationStyle.myLocationType(5);
            // The fully transparent stroke and fill hide the accuracy circle around the location
            // dot.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
            aMap.setMyLocationStyle(myLocationStyle);

        }
        this.aMap = aMap

        // Turns on the location layer and traffic, and clears any marker-click, info-window and
        // camera listeners.
        this.aMap?.setMyLocationEnabled(true)
        this.aMap?.setTrafficEnabled(true)
        this.aMap?.setOnMarkerClickListener(null)
        this.aMap?.setInfoWindowAdapter(null)
        this.aMap?.setOnCameraChangeListener(null)
    }

    /**
     * The dialog is keyed "nearby_station". Only a grant fetches data; a denial shows a toast only
     * when permanently denied, and cancel does nothing.
     */
    private fun requestLocationPermission(boolean: Boolean = false) {
        val privacyLocationNearBy = getString(R.string.privacy_location_near_by)
        PrivacyDialogUtil.showPermissionDialog(
            "权限申请",
            privacyLocationNearBy, "nearby_station",
            object : PermissionCallback {
                override fun onGranted(
                    grantedPermissions: List<String?>,
                    allGranted: Boolean
                ) {
                    mViewModel?.tryFetchNearBy()
                }

                override fun onDenied(
                    deniedPermissions: List<String?>,
                    permanentlyDenied: Boolean
                ) {
                    if (permanentlyDenied) {
                        ToastUtils2.showShort("请前往设置页面开启定位权限")
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Asks again each time the fragment becomes visible, so returning to it re-fetches the
     * stations once permission is granted.
     */
    override fun onVisible(isFirst: Boolean) {
        super.onVisible(isFirst)
        requestLocationPermission()
    }

    /**
     * Unregisters before super so no event reaches the fragment after its view is torn down.
     * mapView.onDestroy releases the map.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        mBinding.mapView.onDestroy()
        super.onDestroyView()
    }
}
