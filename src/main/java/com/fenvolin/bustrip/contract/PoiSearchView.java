/*
 * Receives a POI search result and, separately, a location fix given both as a map coordinate and
 * as the app's location object.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiResult;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.model.CustomLocation;

public interface PoiSearchView extends IBaseView {
    void onPoiResult(PoiResult result);

    void onLocationReady(LatLng latLng, CustomLocation location);
}
