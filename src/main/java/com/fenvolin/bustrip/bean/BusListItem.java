/*
 * Gson model for one bus in a line's real-time bus list. Every JSON field is held as a String
 * under the key given by @SerializedName. Only some fields have accessors; Gson fills the others
 * too, because it sets fields by reflection.
 */
package com.fenvolin.bustrip.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusListItem implements Serializable {

    @SerializedName("arrived")
    @Expose
    private String arrived;

    @SerializedName("busId")
    @Expose
    private String busId;

    @SerializedName("busNo")
    @Expose
    private String busNo;

    @SerializedName("busOrder")
    @Expose
    private String busOrder;

    @SerializedName("busType")
    @Expose
    private String busType;

    @SerializedName("gpsSpeed")
    @Expose
    private String gpsSpeed;

    @SerializedName("gpsTime")
    @Expose
    private String gpsTime;

    /**
     * Coordinates are kept as text, so callers must parse them before any numeric use.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("lineType")
    @Expose
    private String lineType;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * The bus-list adapter reads preTime from the first entry and passes it on as text to
     * getInternalStationsParams.
     */
    @SerializedName("preTime")
    @Expose
    private String preTime;

    @SerializedName("rate")
    @Expose
    private String rate;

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

}
