// Stand-in for AMap 3D map SDK's com.amap.api.maps.CameraUpdate: a change of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change { CameraPosition apply(AMap map, CameraPosition from); }

    private final Change change;

    CameraUpdate(Change change) { this.change = change; }

    CameraPosition apply(AMap map) { return change.apply(map, map.getCameraPosition()); }
}
