package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface LineDetailContract extends ViewTag {
    /**
     * position indexes a station within the line given by lineId.
     */
    void showStationAt(String lineId, int position);
    void showRouteName(String routeName);
}
