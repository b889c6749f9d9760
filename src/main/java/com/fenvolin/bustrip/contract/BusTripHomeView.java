/*
 * Home view contract: center the map on a coordinate, and show a list of nearby stations.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface BusTripHomeView extends IBaseView {
    void moveToLocation(LatLng latLng);

    void showNearStations(List<NearByStationResponse> nearByStationList);
}
