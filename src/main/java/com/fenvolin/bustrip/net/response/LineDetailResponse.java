/*
 * Detail for one line, combining the base line record, live buses, planned times and the stop
 * list. Each JSON key differs from its Java field, so the @SerializedName values are the names the
 * server must send.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineDetailResponse {

    /**
     * Its accessors drop the List suffix and are named getBusInfo and setBusInfo.
     */
    @SerializedName("lineBusDtoList")
    private List<LineDetailBus> busInfoList;

    @SerializedName("lineDetailBaseDto")
    private LineDetailLine line;

    @SerializedName("planList")
    private List<PlanTime> planList;

    /**
     * Kept in the order the JSON array lists the stops.
     */
    @SerializedName("stopDetailList")
    private List<LineDetailStation> stations;

    public List<LineDetailBus> getBusInfo() {
        return this.busInfoList;
    }

    public LineDetailLine getLine() {
        return this.line;
    }

    public List<PlanTime> getPlanList() {
        return this.planList;
    }

    public List<LineDetailStation> getStations() {
        return this.stations;
    }

    public void setBusInfo(List<LineDetailBus> busInfoList) {
        this.busInfoList = busInfoList;
    }

    public void setLine(LineDetailLine line) {
        this.line = line;
    }

    public void setPlanList(List<PlanTime> planList) {
        this.planList = planList;
    }

    public void setStations(List<LineDetailStation> stations) {
        this.stations = stations;
    }

}
