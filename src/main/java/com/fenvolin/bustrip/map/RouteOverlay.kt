/*
 * addToMap builds one point list: the start, then for each bus line of each step its departure,
 * passed and arrival stations, then the target. It draws markers and a polyline from that list.
 * getLatLngBounds reads the same list, so it reflects the route only after addToMap has run.
 */
package com.fenvolin.bustrip.map

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.fenvolin.bustrip.R

// Draws a planned bus route: start and end markers and a line from the start through each ride's stations to the end.
class RouteOverlay(context: Context, private val aMap: AMap, private val busPath: BusPath, private val startPoint: LatLonPoint, private val targetPoint: LatLonPoint) {
    private val points = ArrayList<LatLng>()

    fun addToMap() {
        // Clearing keeps repeated calls from doubling the points, though each call still adds new
        // markers and a new polyline.
        points.clear()
        points.add(PoiPointConverter.toLatLng(startPoint))
        busPath.steps?.forEach { step ->
            step.busLines?.forEach { line ->
                line.departureBusStation?.let { points.add(PoiPointConverter.toLatLng(it.latLonPoint)) }
                line.passStations?.forEach { points.add(PoiPointConverter.toLatLng(it.latLonPoint)) }
                line.arrivalBusStation?.let { points.add(PoiPointConverter.toLatLng(it.latLonPoint)) }
            }
        }
        points.add(PoiPointConverter.toLatLng(targetPoint))
        // The list always holds at least the start and target points, so first and last always
        // exist; with no steps the line is one straight segment.
        aMap.addMarker(MarkerOptions().position(points.first()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start)))
        aMap.addMarker(MarkerOptions().position(points.last()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end)))
        aMap.addPolyline(PolylineOptions().addAll(points).width(18f))
    }

    fun getLatLngBounds(): LatLngBounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
}
