/*
 * Home presenter contract: locate the user and return the nearby-station list.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.common.app.ViewTag;

import java.util.List;

public interface BusTripHomePresenter extends ViewTag {
    void locateMyPosition();

    List<NearByStationResponse> getNearByStationList();
}
