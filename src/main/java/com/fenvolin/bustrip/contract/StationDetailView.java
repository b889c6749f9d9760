/*
 * Receives a station's base information and its list of line info through two separate callbacks,
 * so either can be handled without the other.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.StationBaseInfo;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface StationDetailView extends IBaseView {
    void onLinesLoaded(List<StationLineInfo> infoList);
    void onStationInfoLoaded(StationBaseInfo baseInfo);
}
