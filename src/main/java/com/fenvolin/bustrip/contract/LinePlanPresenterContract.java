/*
 * Adds saveOftenUseLocation, a default that forwards its item unchanged to addOftenUseLocation.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;

public interface LinePlanPresenterContract extends ILinePlanHomePresenter {
    default void saveOftenUseLocation(OftenUseLocationItem item) {
        addOftenUseLocation(item);
    }
}
