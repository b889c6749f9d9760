// Stand-in for AMap 3D map SDK's com.amap.api.maps.CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate((m, c) -> m.at(latLng, zoom)); }

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate((m, c) -> m.at(latLng, c.zoom)); }

    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate((m, c) -> m.at(c.target, zoom)); }

    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate((m, c) -> m.at(c.target, c.zoom + amount)); }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) { return new CameraUpdate((m, c) -> m.scrolled(xPixel, yPixel)); }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((m, c) -> m.fit(bounds, padding, padding, padding, padding));
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return new CameraUpdate((m, c) -> m.fit(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
    }
}
