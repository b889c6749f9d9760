/*
 * Callback through which a loaded list of frequently used locations is handed to the screen for
 * display.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface AddressView extends IBaseView {
    void showOftenUseLocations(List<OftenUseLocationItem> locations);
}
