/*
 * Nearby station on top of StationBaseInfo, adding collected lines, a distance and two
 * StationLineInfo lists.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearByStationResponse extends StationBaseInfo {
    /**
     * Filled from the single-letter JSON key f.
     */
    @SerializedName("f")
    @Expose
    private List<StationCollectedLineInfo> collectedLines;
    /**
     * No annotation; a primitive int that reads 0 until set.
     */
    private int distance;
    /**
     * A separate list from stationLines with no annotation; nothing here copies or reorders one
     * into the other.
     */
    private List<StationLineInfo> stationLinesReset;

    /**
     * Filled from the JSON key lineList.
     */
    @SerializedName("lineList")
    @Expose
    private List<StationLineInfo> stationLines;

    public List<StationCollectedLineInfo> getCollectedLines() {
        return this.collectedLines;
    }

    public int getDistance() {
        return this.distance;
    }

    public List<StationLineInfo> getStationLines() {
        return this.stationLines;
    }

    public List<StationLineInfo> getStationLinesReset() {
        return this.stationLinesReset;
    }

    public void setCollectedLines(List<StationCollectedLineInfo> collectedLines) {
        this.collectedLines = collectedLines;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStationLines(List<StationLineInfo> stationLines) {
        this.stationLines = stationLines;
    }

    public void setStationLinesReset(List<StationLineInfo> stationLinesReset) {
        this.stationLinesReset = stationLinesReset;
    }
}
