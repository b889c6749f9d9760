/*
 * One transfer query record: start and end names, coordinates and type codes, plus the last query
 * time. It is Serializable so LinePlanActivity's injector can read it from an intent extra.
 */
package com.fenvolin.bustrip.database.entity;

public class TransferHistoryEntity implements java.io.Serializable {
    public int id;
    public String startPosition;
    public double startLat;
    public double startLng;
    /**
     * An int code with no accessor, read directly. The same holds for endType and id.
     */
    public int startType;
    public String endPosition;
    public double endLat;
    public double endLng;
    public int endType;
    public long lastQueryTimes;

    public String getStartPosition() { return startPosition; }
    public double getStartLat() { return startLat; }
    public double getStartLng() { return startLng; }
    public String getEndPosition() { return endPosition; }
    public double getEndLat() { return endLat; }
    public double getEndLng() { return endLng; }
}
