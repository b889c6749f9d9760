// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Polyline: keeps its options (nothing is drawn).
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;
    private boolean removed;

    public Polyline(PolylineOptions options) { this.options = options; }

    public void remove() { removed = true; }
}
