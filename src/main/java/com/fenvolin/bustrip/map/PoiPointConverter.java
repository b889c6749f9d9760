/*
 * Converts search-service LatLonPoint values into map LatLng values, keeping their order; a null
 * list or a null element throws NullPointerException.
 */
package com.fenvolin.bustrip.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

class PoiPointConverter {
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> pointList) {
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        for (LatLonPoint item : pointList) {
            latLngList.add(toLatLng(item));
        }
        return latLngList;
    }

    /**
     * Latitude and longitude are copied unchanged.
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
