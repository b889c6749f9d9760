/*
 * Mutable bean for a saved line at a nearby station: station and line ids and names, the end
 * station and coordinates, all as Strings. It starts empty through the no-argument constructor and
 * is filled by setters, none of which validate input. Serializable lets it pass through Java
 * serialization.
 */
package com.fenvolin.bustrip.bean;

import java.io.Serializable;

public class NearByStationCollectInfo implements Serializable {
    String endStation;
    /**
     * Latitude and longitude are text, not numbers; any parsing is left to callers.
     */
    String latitude;
    String lineId;
    String lineName;
    String longitude;
    String stationId;
    String stationName;

    public NearByStationCollectInfo() {
    }

    public String getEndStation() {
        return this.endStation;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLineId() {
        return this.lineId;
    }

    public String getLineName() {
        return this.lineName;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getStationName() {
        return this.stationName;
    }

    public void setEndStation(String str) {
        this.endStation = str;
    }

    public void setLatitude(String str) {
        this.latitude = str;
    }

    public void setLineId(String str) {
        this.lineId = str;
    }

    public void setLineName(String str) {
        this.lineName = str;
    }

    public void setLongitude(String str) {
        this.longitude = str;
    }

    public void setStationId(String str) {
        this.stationId = str;
    }

    public void setStationName(String str) {
        this.stationName = str;
    }
}
