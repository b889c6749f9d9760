/*
 * Declares requests on collected lines: fetching real-time data for a given list, adding or
 * removing a remind keyed by line id and station id, and collecting, removing and reloading
 * collected lines.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.common.app.ViewTag;

import java.util.List;

public interface CollectedLineContract extends ViewTag {
    void loadFavoriteRealTimeData(List<CollectedLine> lines);
    void addRemindLine(String lineId,String remindStationId);
    void removeCollectedLine(CollectedLine collectedLine);
    void collectLine(CollectedLine collectedLine, boolean selected);
    void removeRemindLine(String lineId, String remindStationId);
    void reloadCollectedLines();
}
