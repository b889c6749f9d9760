/*
 * Couples a map Marker with a selected flag. Both are fixed by the constructor, and there are no
 * setters.
 */
package com.fenvolin.bustrip.bean;

import com.amap.api.maps.model.Marker;

public class MarkerState {
    Marker marker;
    boolean selected;

    public MarkerState(boolean selected, Marker marker) {
        this.selected = selected;
        this.marker = marker;
    }

    public Marker getMarker() {
        return this.marker;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
