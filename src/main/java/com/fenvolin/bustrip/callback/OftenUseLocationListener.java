/*
 * Notifies the listener when an often-used location is chosen.
 */
package com.fenvolin.bustrip.callback;

import com.fenvolin.bustrip.net.response.OftenUseLocationItem;

public interface OftenUseLocationListener {
    void onLocationSelected(OftenUseLocationItem location);
}
