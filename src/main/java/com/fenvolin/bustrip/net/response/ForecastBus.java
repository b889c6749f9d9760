/*
 * Serializable forecast for one bus in which every field but state is a String, including
 * numeric-looking ones such as latitude, longitude, distance, busOrder and rate. Callers must
 * parse these themselves, and a blank or non-numeric value fails only at that point, not when the
 * object is filled.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class ForecastBus implements Serializable {

    /**
     * Held as text here while BusLive keeps arrived as an int code, so the two types cannot share
     * values without converting.
     */
    private String arrived;
    private String busId;
    private String busOrder;
    private String busType;
    private String distance;
    private String latitude;
    private String longitude;
    private String preTime;
    private String rate;
    /**
     * Boxed Integer, so it can be null, and unboxing a null state into an int throws
     * NullPointerException.
     */
    private Integer state;

    public String getArrived() {
        return arrived;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusOrder() {
        return busOrder;
    }

    public String getBusType() {
        return busType;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPreTime() {
        return preTime;
    }

    public String getRate() {
        return rate;
    }

    public Integer getState() {
        return state;
    }

    public void setArrived(String arrived) {
        this.arrived = arrived;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusOrder(String busOrder) {
        this.busOrder = busOrder;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
