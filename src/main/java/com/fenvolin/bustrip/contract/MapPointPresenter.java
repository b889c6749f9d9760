/*
 * Declares a single request, reverse geocoding, which takes no coordinates as arguments.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface MapPointPresenter extends ViewTag {
    void reverseGeocode();
}
