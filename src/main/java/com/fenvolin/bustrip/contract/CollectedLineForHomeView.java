/*
 * Adapts CollectedLineView to the home panel. The two base callbacks have defaults that forward
 * their lists unchanged. An implementer therefore writes only handleCollectedLine and
 * updateCollectedLineRealTimeData.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;

import java.util.List;

public interface CollectedLineForHomeView extends CollectedLineView {
    void handleCollectedLine(List<CollectedLine> collectedLines);

    void updateCollectedLineRealTimeData(List<FavoriteLinesRealTimeDataResponse> distances);

    @Override
    default void showCollectedLines(List<CollectedLine> collectedLines) {
        handleCollectedLine(collectedLines);
    }

    @Override
    default void showRealTimeData(List<FavoriteLinesRealTimeDataResponse> response) {
        updateCollectedLineRealTimeData(response);
    }
}
