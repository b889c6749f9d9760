/*
 * Callbacks for a map screen: POI results, nearby stations, labels in packaged or raw form,
 * location updates and camera moves. Both location-related calls pass a map coordinate together
 * with the app's own location object, so the receiver gets both forms at once.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItemV2;
import com.fenvolin.bustrip.bean.LabelItemPackage;
import com.fenvolin.bustrip.net.response.LabelItem;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.model.CustomLocation;

import java.util.List;

public interface MapView2 extends IBaseView {
    void showPoiResults(List<PoiItemV2> result);

    /**
     * Packaged labels come here; raw LabelItem lists go through showLabels.
     */
    void setLabelPackages(List<LabelItemPackage> labels);

    void showNearbyStations(List<NearByStationResponse> response);

    void showLabels(List<LabelItem> labelItemList);

    /**
     * Reports a new location fix, while moveCameraTo asks for the view to be repositioned; both
     * take the same pair of arguments.
     */
    void onLocationChanged(LatLng latLng, CustomLocation location);

    void moveCameraTo(LatLng latLng, CustomLocation location);
}
