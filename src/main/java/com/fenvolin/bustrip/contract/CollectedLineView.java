/*
 * Receives results for collected lines: a list of real-time data responses and the list of
 * collected lines to display, each through its own call.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface CollectedLineView extends IBaseView {
    void showRealTimeData(List<FavoriteLinesRealTimeDataResponse> response);
    void showCollectedLines(List<CollectedLine> collectedLines);
}
