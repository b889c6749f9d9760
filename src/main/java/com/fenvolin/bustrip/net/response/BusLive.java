/*
 * Serializable snapshot of one live bus with ids, type, coordinates, an int arrived code and an
 * int order. compareTo sorts by busOrder from high to low and, at equal order, by arrived from
 * high to low.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class BusLive implements Serializable, Comparable<BusLive> {
    private String busNo;
    private String busId;
    private String busType;
    private double longitude;
    private double latitude;
    private int arrived;
    private int busOrder;

    /**
     * Only an arrived value of exactly 1 reads as true; 0, 2 or any other code reads as false.
     */
    public boolean asArrived() {
        return arrived == 1 ? true : false;
    }

    public int getArrived() {
        return arrived;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public int getBusOrder() {
        return busOrder;
    }

    public String getBusType() {
        return busType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setBusOrder(int mBusOrder) {
        this.busOrder = mBusOrder;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    /**
     * Takes a boxed Double that is unboxed on assignment, so null throws NullPointerException.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int compareTo(BusLive other) {
        // Example: this order 3 against 5 returns 1, so 5 sorts first; at equal order, arrived 1
        // against 0 returns -1, so the arrived bus comes first.
        if (this.busOrder == other.getBusOrder()) {
            if (this.arrived < other.getArrived()) {
                return 1;
            }
            return this.arrived == other.getArrived() ? 0 : -1;
        } else if (this.busOrder < other.getBusOrder()) {
            return 1;
        } else {
            return -1;
        }
    }
}
