package com.fenvolin.bustrip.contract;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.ViewTag;

/**
 * Callback contract on ViewTag; the matching view interface is LinePlanHomeView.
 */
public interface LinePlanHomePresenter extends ViewTag {
    void showLoading();
    void hideLoading();
    void showLocation(LatLng point);
    void onSaveSuccess();
    void showSavedLocation(OftenUseLocationItem locationItem);
    void onCancel();
}
