/*
 * Presenter calls for the line plan home: load and clear transfer history, reverse-geocode a
 * point, locate the current place, and load or add often-used locations.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.ViewTag;

/**
 * Callback contract on ViewTag; the matching view interface is ILinePlanHomeView.
 */
public interface ILinePlanHomePresenter extends ViewTag {
    void clearTransferHistory();
    void loadTransferHistory();
    void reverseGeocode(LatLng latLng);
    void locateCurrentPlace();
    void addOftenUseLocation(OftenUseLocationItem item);
    void loadOftenUseLocations();
}
