// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery: a point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    final float radius;

    /**
     * latLonType is ignored here, while the SDK reads the point as GPS or AMap coordinates by it.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() { return point; }
}
