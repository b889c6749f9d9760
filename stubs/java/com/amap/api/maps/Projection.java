// Stand-in for AMap 3D map SDK's com.amap.api.maps.Projection: screen pixels of the map view to
// coordinates and back, for the map's current camera (Web Mercator).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) { this.map = map; }

    public Point toScreenLocation(LatLng latLng) { return map.toScreen(latLng); }

    public LatLng fromScreenLocation(Point point) { return map.fromScreen(point.x, point.y); }
}
