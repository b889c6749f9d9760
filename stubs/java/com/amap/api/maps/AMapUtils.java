// Stand-in for AMap 3D map SDK's com.amap.api.maps.AMapUtils: great-circle (haversine) distance.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StandInData;

public class AMapUtils {
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) StandInData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
