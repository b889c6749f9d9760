// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.MyLocationStyle: how the my-location
// point shows; types 1 to 4 move the camera to each fix (4 is the SDK's default).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4, radiusFillColor, strokeColor;
    private boolean showMyLocation = true;
    private BitmapDescriptor myLocationIcon;
    private long interval = 1000;

    public int getMyLocationType() { return myLocationType; }
    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
}
