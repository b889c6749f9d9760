package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.ViewTag;

/**
 * Extends ViewTag, so this is a callback contract, not an IBaseView.
 */
public interface AddressPresenter extends ViewTag {
    void setDefaultLocation(OftenUseLocationItem locationItem);
    void onLocationSaved(OftenUseLocationItem locationItem);
    void clearLocations();
    void deleteLocation(OftenUseLocationItem locationItem);
}
