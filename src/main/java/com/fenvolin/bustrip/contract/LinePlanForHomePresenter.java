/*
 * Home-panel names for two ILinePlanHomePresenter calls, loading and saving often-used locations,
 * each forwarding unchanged.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;

public interface LinePlanForHomePresenter extends ILinePlanHomePresenter {
    default void loadOftenUseLocation() {
        loadOftenUseLocations();
    }

    default void saveLocation(OftenUseLocationItem item) {
        addOftenUseLocation(item);
    }
}
