/*
 * Callbacks for an often-used address item: one when it changes, one when it is tapped.
 */
package com.fenvolin.bustrip.base;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;

public interface AddressActionListener {
    void onAddressChange(OftenUseLocationItem item);

    void onAddressItemClick(OftenUseLocationItem item);
}
