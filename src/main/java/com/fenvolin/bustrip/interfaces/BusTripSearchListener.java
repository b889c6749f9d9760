/*
 * Callbacks a search list raises to its host: clearing history, tapping a line, station or place
 * history entry, expanding a more row, and tapping a line, station or place result.
 */
package com.fenvolin.bustrip.interfaces;

import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.net.response.SearchedStation;
import com.fenvolin.bustrip.otherbean.BusSearchMoreItem;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;

public interface BusTripSearchListener {
    void onClearHistory();

    void onHistoryLineClick(SearchHistory history);

    void onHistoryStationClick(SearchHistory history);

    void onHistoryPoiClick(SearchHistory history);

    void onMoreClick(BusSearchMoreItem item);

    void onLineClick(SearchedLine line);

    void onStationClick(SearchedStation station);

    void onPoiClick(BusSearchPoiItem item);
}
