/*
 * View contract for the older line detail screen. It redraws line detail, toggles the collect and
 * remind icons, and moves the map. It also gives the presenter the map view, the selected
 * station's name and coordinates, and the content height.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.common.app.IBaseView;

public interface LineDetailOldView extends IBaseView {
    void updateLineDetail(LineDetailResponse lineDetailResponse, boolean fullLoad);

    void updateCollectIcon(boolean isCollected);

    void updateRemindIcon(boolean isReminded);

    void moveToPos(LatLng position);

    MapView getMapView();

    String getSelectedStationName();

    int getContentHeight();

    double getStationLatitude();

    double getStationLongitude();

    void updateSelectSeationId(String stationId);
}
