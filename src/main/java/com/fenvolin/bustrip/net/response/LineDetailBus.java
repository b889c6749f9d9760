/*
 * One bus of a line in the line detail: its id, order, arrival state, predicted time, type, theme,
 * barrier-free flag and position. theme and barrierfree can only be read; every other field also
 * has a setter, so code can update a bus in place.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class LineDetailBus implements Serializable {
    private String busId;
    private String busOrder;
    private String arrived;
    /**
     * The only number; arrival state and coordinates are strings that callers parse.
     */
    private int preTime;
    private String busType;
    private String theme;
    private String barrierfree;
    private String longitude;
    private String latitude;

    public String getBusId() { return busId; }
    public void setBusId(String busId) { this.busId = busId; }
    public String getBusOrder() { return busOrder; }
    public void setBusOrder(String busOrder) { this.busOrder = busOrder; }
    public String getArrived() { return arrived; }
    public void setArrived(String arrived) { this.arrived = arrived; }
    public int getPreTime() { return preTime; }
    public void setPreTime(int preTime) { this.preTime = preTime; }
    public String getBusType() { return busType; }
    public void setBusType(String busType) { this.busType = busType; }
    public String getTheme() { return theme; }
    public String getBarrierfree() { return barrierfree; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
}
