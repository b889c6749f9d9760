// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Marker: keeps what the app sets on a
// marker of the map (nothing is drawn); a marker placed by pixels stays at that screen point.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title, snippet;
    private final boolean infoWindowEnable;
    private Point pixels;
    private BitmapDescriptor icon;
    private float zIndex;
    private Object object;
    private boolean infoWindowShown, removed;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        zIndex = options.zIndex;
        infoWindowEnable = options.infoWindowEnable;
    }

    public LatLng getPosition() { return pixels == null ? position : map.getProjection().fromScreenLocation(pixels); }
    public void setPositionByPixels(int x, int y) { pixels = new Point(x, y); }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public void showInfoWindow() { infoWindowShown = infoWindowEnable && !removed; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        infoWindowShown = false;
    }
}
