package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface StationDetailPresenter extends ViewTag {
    /**
     * The only request here: it passes the station id.
     */
    void loadStationDetail(String stationUniqueId);
}
