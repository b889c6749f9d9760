// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor: a marker or line image
// (the stand-in draws none, so it holds no bitmap).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {}

    public void recycle() {}
}
