/*
 * Presenter contract for the older line detail screen. It covers locating the user, selecting and
 * focusing stations, transfer and real-time bus loading, collecting and reminders, history, and
 * searching by line number. Line detail loads with or without a full-load flag.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.net.response.LineDetailLine;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.common.app.ViewTag;

public interface LineDetailOldPresenter extends ViewTag {
    void locateMyPosition();

    /**
     * Takes a response and a position and returns a response.
     */
    LineDetailResponse selectStation(LineDetailResponse response, int position);

    int getSelectedStationOrder();

    void loadTransferInfo(String lineId, String stationId);

    void loadRealTimeBuses(String lineId, String stationId);

    boolean focusStation(String stationName, double latitude, double longitude, boolean animate);

    void cancelCollect(String lineId, String stationId);

    void addCollectedLine(LineDetailResponse response, boolean needRemind);

    /**
     * keepCollected lets a reminder be cancelled without also removing the collection.
     */
    void cancelRemind(String lineId, String stationId, boolean keepCollected);

    void addRemind(LineDetailResponse response, boolean isCollected);

    void loadLineDetail(String lineId, String stationId);

    void loadLineDetail(String lineId, String stationId, boolean fullLoad);

    void addHistoryLine(LineDetailLine line);

    void searchBusLine(String lineNum);
}
