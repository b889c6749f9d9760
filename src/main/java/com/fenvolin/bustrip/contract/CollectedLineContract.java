package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.common.app.ViewTag;

import java.util.List;

/**
 * Callback contract for the collected-line screen. A collected line is keyed by line id plus
 * station id.
 */
public interface CollectedLineContract extends ViewTag {
    void showCollectedLines(List<CollectedLine> collectedLines);
    void updateLineStatus(String lineId,String stationId);
    void deleteLine(CollectedLine collectedLine);
    void setRemind(CollectedLine collectedLine, boolean isRemind);
    void onLineRemoved(String lineId, String stationId);
    void showEmptyView();
}
