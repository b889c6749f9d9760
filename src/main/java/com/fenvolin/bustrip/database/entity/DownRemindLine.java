/*
 * Plain holder for one line and station pair with coordinates and an update time, readable either
 * through its public fields or through matching getters and setters.
 */
package com.fenvolin.bustrip.database.entity;

public class DownRemindLine {
    public String lineId;
    public String stationId;
    public String lineName;
    public String stationName;
    /**
     * latitude and longitude are boxed Doubles, so they may be null; unboxing a null into a double
     * throws NullPointerException.
     */
    public Double latitude;
    public Double longitude;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Declared after its accessors, which read and write it like the other fields.
     */
    public long updateTime;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
