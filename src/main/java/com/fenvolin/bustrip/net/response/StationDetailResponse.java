/*
 * Detail of one station: its base info plus the lines serving it, both read by Gson and
 * serializable with the object.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StationDetailResponse implements Serializable {
    @SerializedName("lineList")
    private List<StationLineInfo> lines;
    /**
     * The station arrives under a key that differs from the field name, so the annotation, not the
     * name, binds it.
     */
    @SerializedName("stopDto")
    private StationBaseInfo station;

    public List<StationLineInfo> getLines() {
        return lines;
    }

    public StationBaseInfo getStation() {
        return station;
    }

    public void setLines(List<StationLineInfo> lines) {
        this.lines = lines;
    }

    public void setStation(StationBaseInfo station) {
        this.station = station;
    }
}
