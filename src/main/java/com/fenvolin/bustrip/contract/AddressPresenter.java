/*
 * Declares the requests a screen can make on saved frequently used locations (load, add, update
 * and delete), each taking one item except the load.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.ViewTag;

public interface AddressPresenter extends ViewTag {
    void updateOftenUseLocation(OftenUseLocationItem item);
    void addOftenUseLocation(OftenUseLocationItem item);
    void loadOftenUseLocations();
    void deleteOftenUseLocation(OftenUseLocationItem item);
}
