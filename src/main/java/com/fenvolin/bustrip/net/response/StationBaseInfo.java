/*
 * A station's id, name and position. The coordinates are doubles, unlike the string coordinates of
 * LineDetailBus and OftenUseLocationItem, so they need no parsing and read 0.0 when never set.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class StationBaseInfo implements Serializable {
    private String stationId;
    private String stationName;
    private double latitude;
    private double longitude;

    public String getStationId() { return stationId; }
    public void setStationId(String stationId) { this.stationId = stationId; }
    public String getStationName() { return stationName; }
    public void setStationName(String stationName) { this.stationName = stationName; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
