/*
 * Draws one bus line on an AMap map and keeps the overlays it added so they can later be updated
 * or removed. drawLineAndStations adds a textured polyline from the line's direction coordinates,
 * then one station marker per stop in order, then the bus markers. Start and end stations get
 * their own icons, and inner stations get inflated name-and-dot views. Each bus becomes either a
 * card with the line name and live text, when setRealTimeInfo supplied an entry for its busId, or
 * a plain car icon. The focus index, the switches, the live map and the bus list are read only
 * when markers are built, so set them before drawing.
 */
package com.fenvolin.bustrip.map

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.busline.BusLineItem
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.extension.logDebug

/**
 * 公交线路覆盖物管理器
 */
class BusLineOverlayManager(
    private val aMap: AMap?,
    private val busLineItem: BusLineItem?,
    private var busInfoList: List<LineDetailBus>?,
    private var focusIndex: Int,
    private val lineName: String?
) {

    /**
     * Kept so clearOverlays can remove it; it stays null when the line has no coordinates.
     */
    private var polyline: Polyline? = null
    /**
     * Each create*Icon call overwrites its field, so these hold only the most recent descriptor of
     * each kind for recycleIcons to free.
     */
    private var endIcon: BitmapDescriptor? = null
    private var startIcon: BitmapDescriptor? = null
    private var carIcon: BitmapDescriptor? = null
    /**
     * Filled by addBusMarkers and emptied only by clearBusMarkers; clearOverlays leaves these
     * markers on the map.
     */
    private val busMarkers = mutableListOf<Marker>()

    /**
     * Read when station markers are built and when updateFocusedStation restores a marker; it does
     * not restyle markers that already exist.
     */
    fun setShowStationIcons(show: Boolean) {
        this.showStationIcons = show
    }

    /**
     * 站点列表
     */
    private val busStations = busLineItem?.busStations ?: emptyList()

    /**
     * 站点标记列表
     */
    private val stationMarkers = mutableListOf<Marker>()

    /**
     * Live text per busId, copied in by setRealTimeInfo. The first value is a status phrase or a
     * station count, and the second is the minutes value shown before it.
     */
    private val realTimeMap = mutableMapOf<String, Pair<String, String>>()

    /**
     * Both switches default to showing. A focused station keeps its name and dot even when a
     * switch is off, but updateFocusedStation's unfocused view follows both switches.
     */
    private var showStationNames = true

    private var showStationIcons = true

    /**
     * 绘制线路和站点
     */
    fun drawLineAndStations() {
        // Any throw, including one from aMap!! when coordinates exist, is printed and ends the
        // drawing, so later stations and buses are skipped. An empty station list also returns
        // before the bus markers are added.
        try {
            // 绘制线路
            val directionsCoordinates = busLineItem?.directionsCoordinates
            if (!directionsCoordinates.isNullOrEmpty()) {
                // The coordinates are converted to a LatLng list; the stroke width comes from
                // getLineWidth.
                val latLngs = PoiPointConverter.toLatLngList(directionsCoordinates)
                polyline = aMap!!.addPolyline(
                    PolylineOptions().addAll(latLngs)
                        .setCustomTexture(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.img_road_huise2
                            )
                        )
                        .width(getLineWidth())
                )
            }

            // 绘制站点标记
            if (busStations.isEmpty()) return
            
            // 起点
            aMap?.addMarker(buildStationMarkerOptions(0))?.let { stationMarkers.add(it) }

            // 途经站点
            for (i in 1 until busStations.size - 1) {
                // Covers only the inner indices 1 to size-2. With a single station this loop is
                // empty and index 0 is added again below, taking the start icon both times, which
                // gives two markers.
                aMap?.addMarker(buildStationMarkerOptions(i))?.let { stationMarkers.add(it) }
            }

            // 终点
            aMap?.addMarker(buildStationMarkerOptions(busStations.size - 1))
                ?.let { stationMarkers.add(it) }

            // Reached only after every station marker has been added.
            addBusMarkers()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 获取当前焦点站点索引
     */
    fun getFocusIndex(): Int = focusIndex

    /**
     * 清除线路和站点覆盖物
     */
    fun clearOverlays() {
        // The polyline is removed outside the try and its reference is kept; bus markers are not
        // touched here.
        polyline?.remove()
        try {
            stationMarkers.forEach { it.remove() }
            stationMarkers.clear()
            // Icons are recycled only after the markers that use them have been removed.
            recycleIcons()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    /**
     * Removes every bus marker; after setBusList or setRealTimeInfo, calling this and then
     * addBusMarkers redraws the buses.
     */
    fun clearBusMarkers() {
        busMarkers.forEach{ it.remove() }
        busMarkers.clear()
    }

    /**
     * 设置焦点站点索引
     */
    fun setFocusIndex(index: Int) {
        // Only stores the index: station markers pick it up when they are next built, and
        // updateFocusedStation never writes it.
        focusIndex = index
    }

    /**
     * Copies the entries, so later edits to the caller's map are not seen; existing bus markers
     * keep their old look until they are rebuilt.
     */
    fun setRealTimeInfo(realTime: MutableMap<String, Pair<String, String>>) {
        this.realTimeMap.clear()
        this.realTimeMap.putAll(realTime)
    }

    /**
     * 设置是否显示站点名称
     */
    fun setShowStationNames(iShow: Boolean) {
        this.showStationNames = iShow
    }

    /**
     * 更新焦点站点（只更新变化的站点）
     */
    fun updateFocusedStation(currentIndex: Int, selectedIndex: Int) {
        // Both indices must be below the marker count, or nothing happens. The start and end
        // markers (index 0 and the last) keep their own icons. The unfocused view follows the
        // switches, while the focused view always shows both the name and the focus dot. If the
        // indices are equal, the focus styling is applied last and wins. focusIndex is left
        // unchanged.
        if (stationMarkers.isNotEmpty() && currentIndex < stationMarkers.size && selectedIndex < stationMarkers.size) {
            // 获取当前焦点和一个选中的站点标记
            val prevFocusedMarker = stationMarkers[currentIndex]
            val selectedMarker = stationMarkers[selectedIndex]
            
            // 取消上一个焦点
            val prevView = View.inflate(BaseApp.getBaseApp().topActivity, R.layout.live_bus_marker_hint, null)
            prevView.findViewById<TextView>(R.id.tv_station_name).text = getStationName(currentIndex)
            prevView.findViewById<ImageView>(R.id.iv_station).setImageResource(R.drawable.icon_station_default)
            prevView.findViewById<TextView>(R.id.tv_station_name).visibility =
                if (showStationNames) View.VISIBLE else View.INVISIBLE
            prevView.findViewById<ImageView>(R.id.iv_station).visibility =
                if (showStationIcons) View.VISIBLE else View.INVISIBLE
            if (!(currentIndex == 0 || currentIndex == stationMarkers.size - 1)) {
                prevFocusedMarker.setIcon(BitmapDescriptorFactory.fromView(prevView))
            }
            
            // 设置新焦点
            val newView = View.inflate(BaseApp.getBaseApp().topActivity, R.layout.live_bus_marker_hint, null)
            newView.findViewById<TextView>(R.id.tv_station_name).text = getStationName(selectedIndex)
            newView.findViewById<ImageView>(R.id.iv_station).setImageResource(R.drawable.icon_station_focus)
            if (!(selectedIndex == 0 || selectedIndex == stationMarkers.size - 1)) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(newView))
            }

        }
    }

    /**
     * Replaces the list that addBusMarkers reads; markers already on the map stay until
     * clearBusMarkers runs.
     */
    fun setBusList(liveBusList: List<LineDetailBus>) {
        this.busInfoList = liveBusList
    }


    private fun recycleIcons() {
        // Each field is nulled after recycling, so a second call does not recycle the same
        // descriptor twice.
        startIcon?.let {
            it.recycle()
            startIcon = null
        }
        endIcon?.let {
            it.recycle()
            endIcon = null
        }
        carIcon?.let {
            it.recycle()
            carIcon = null
        }
    }

    private fun createStartIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start).also {
            startIcon = it
        }
    }

    private fun createEndIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end).also {
            endIcon = it
        }
    }

    private fun createCarIcon(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_car_real_time).also {
            carIcon = it
        }
    }

    private fun buildStationMarkerOptions(index: Int): MarkerOptions {
        // index must lie within busStations; drawLineAndStations passes 0, the inner indices and
        // size-1.
        val stationPoint = busStations[index].latLonPoint
        val latLng = LatLng(stationPoint.latitude, stationPoint.longitude)

        val options = MarkerOptions()
            .position(latLng)
            .title(getStationName(index))
            .snippet(getSnippet(index))
            .infoWindowEnable(false)

        // 0 is tested first, so in a one-station list index 0 gets the start icon. Start and end
        // keep the default anchor; only inner stations set their own.
        when (index) {
            0 -> options.icon(createStartIcon())
            busStations.size - 1 -> options.icon(createEndIcon())
            else -> {
                val stationMarkerView =
                    View.inflate(BaseApp.getBaseApp().topActivity, R.layout.live_bus_marker_hint, null)
                stationMarkerView.findViewById<TextView>(R.id.tv_station_name).text =
                    getStationName(index)
                // The name is hidden only when names are switched off and this is not the focused
                // station.
                if (!showStationNames && focusIndex != index) {
                    stationMarkerView.findViewById<TextView>(R.id.tv_station_name).visibility =
                        View.INVISIBLE
                } else {
                    stationMarkerView.findViewById<TextView>(R.id.tv_station_name).visibility =
                        View.VISIBLE
                }

                // With icons on, the dot shows in either focus or default style; with icons off,
                // only the focused station keeps a visible dot.
                if (showStationIcons) {
                    if (focusIndex == index) {
                        stationMarkerView.findViewById<ImageView>(R.id.iv_station)
                            .setImageResource(R.drawable.icon_station_focus)
                    } else {
                        stationMarkerView.findViewById<ImageView>(R.id.iv_station)
                            .setImageResource(R.drawable.icon_station_default)
                    }
                } else {
                    if (focusIndex == index) {
                        stationMarkerView.findViewById<ImageView>(R.id.iv_station)
                            .setImageResource(R.drawable.icon_station_focus)
                        stationMarkerView.findViewById<ImageView>(R.id.iv_station).visibility =
                            View.VISIBLE
                    } else {
                        stationMarkerView.findViewById<ImageView>(R.id.iv_station).visibility =
                            View.INVISIBLE
                    }
                };

                // Anchored at the horizontal centre, 90% of the way down the view.
                options.anchor(0.5f, 0.9f);
                options.icon(BitmapDescriptorFactory.fromView(stationMarkerView));
            }
        }

        return options
    }

    /**
     * isFocus only moves the anchor (0.5, 0.8 versus centred); both cases use zIndex 10 and a new
     * car descriptor. index must lie within busInfoList.
     */
    private fun buildBusMarkerOptions(index: Int, isFocus: Boolean): MarkerOptions {
        val latLng = LatLng(busInfoList!![index].latitude.toDouble(), busInfoList!![index].longitude.toDouble())

        val options = MarkerOptions()
            .position(latLng)
            .title("")
            .snippet(getSnippet(index))
            .infoWindowEnable(false)

        if (isFocus) {
            options.anchor(0.5f, 0.8f);
            options.zIndex(10f);
            options.icon(createCarIcon());
        } else {
            options.anchor(0.5f, 0.5f);
            options.zIndex(10f);
            options.icon(createCarIcon());
        }

        return options
    }

    private fun buildBusMarkerOptionsWithInfo(index: Int, realTime: Pair<String, String>
    ): MarkerOptions {
        val latLng = LatLng(busInfoList!![index].latitude.toDouble(), busInfoList!![index].longitude.toDouble())

        val options = MarkerOptions()
            .position(latLng)
            .title("")
            .snippet(getSnippet(index))

        val carMarkerView =
            View.inflate(BaseApp.getBaseApp().topActivity, R.layout.live_nearest_car_marker_hint, null)
        carMarkerView.findViewById<TextView>(R.id.tv_line_name).text =
            lineName?:""

        // The two status phrases are shown alone. Otherwise the count gets the station suffix,
        // with the minutes in front when second is present; for example, the pair ("3", "5")
        // becomes 5分钟·3站.
        if (realTime.first=="已到站" || realTime.first == "即将到站"){
            carMarkerView.findViewById<TextView>(R.id.tv_real_time_info).text =
                realTime.first
        }else {
            if (realTime.second == null) {
                carMarkerView.findViewById<TextView>(R.id.tv_real_time_info).text =
                    realTime.first + "站"
            } else {
                carMarkerView.findViewById<TextView>(R.id.tv_real_time_info).text =
                    realTime.second + "分钟·" + realTime.first + "站"
            }
        }

        options.anchor(0.5f, 0.9f);
        options.icon(BitmapDescriptorFactory.fromView(carMarkerView));

        return options
    }

    /**
     * For each bus in list order, a busId present in realTimeMap gets the info card. Any other bus
     * gets a car icon, centred, or anchored lower when arrived is "1". Markers are appended to
     * busMarkers without removing earlier ones, and a null list adds nothing.
     */
    fun addBusMarkers() {
        busInfoList?.let { busList ->
            busList.indices.forEach { index ->
                val busInfo = busList[index]
                val marker: Marker = if (realTimeMap.isNotEmpty() && realTimeMap.containsKey(busInfo.busId)) {
                    logDebug("取数据[latitude: ${busList[index].latitude}, longitude: ${busList[index].longitude}","AAA")
                    val realTime = realTimeMap[busInfo.busId]
                    aMap!!.addMarker(buildBusMarkerOptionsWithInfo(index, realTime!!))
                }else{
                    val isFocus="1"==busInfo.arrived
                    aMap!!.addMarker(buildBusMarkerOptions(index, isFocus))
                }
                busMarkers.add(marker)
            }
        }
    }

    /**
     * Fixed width passed to PolylineOptions.width.
     */
    private fun getLineWidth(): Float = 120f

    private fun getStationName(index: Int): String {
        // Out-of-range indices and missing names both give an empty string.
        return busStations.getOrNull(index)?.busStationName ?: ""
    }

    private fun getSnippet(index: Int): String = ""
}
