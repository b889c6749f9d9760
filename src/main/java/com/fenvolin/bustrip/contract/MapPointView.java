/*
 * Supplies the map camera centre as a point and receives a POI search result together with its
 * result code.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.fenvolin.common.app.IBaseView;

public interface MapPointView extends IBaseView {
    void onPoiSearched(PoiResult result, int rCode);
    LatLonPoint getCameraCenter();
}
