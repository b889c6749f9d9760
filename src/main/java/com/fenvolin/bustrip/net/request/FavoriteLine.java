/*
 * Request body pairing a line id with a station id; it has setters only.
 */
package com.fenvolin.bustrip.net.request;

public class FavoriteLine {
    private String lineId;
    private String stationId;

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
