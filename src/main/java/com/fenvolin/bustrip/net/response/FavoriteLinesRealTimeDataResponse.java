/*
 * Read-only row for one line at one station, with both ids and names and stopsFromCurrentStation
 * as an int, so that count is never null and defaults to 0.
 */
package com.fenvolin.bustrip.net.response;

public class FavoriteLinesRealTimeDataResponse {
    private String lineId;
    private String lineName;
    private String stationId;
    private String stationName;
    private int stopsFromCurrentStation;

    public String getLineId() { return lineId; }
    public String getLineName() { return lineName; }
    public String getStationId() { return stationId; }
    public String getStationName() { return stationName; }
    public int getStopsFromCurrentStation() { return stopsFromCurrentStation; }
}
