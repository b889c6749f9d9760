/*
 * Line details on top of SearchedLine: current time, reverse id, crowd link, a timetable switch
 * and an ss flag.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineDetailLine extends SearchedLine {

    @Expose
    @SerializedName("currentTime")
    private String currentTime;
    /**
     * Filled from the JSON key direction, not reverseId.
     */
    @Expose
    @SerializedName("direction")
    private String reverseId;

    @SerializedName("crowdUrl")
    private String crowdUrl;

    @SerializedName("linePlanShow")
    private int linePlanShow;//线路展示发车时刻表,0不展示，其他值均展示
    /**
     * Boxed, so it can be null; check before unboxing.
     */
    @SerializedName("ss")
    private Boolean ss;

    public String getCurrentTime() {
        return currentTime;
    }

    public String getCrowdUrl() {
        return crowdUrl;
    }

    /**
     * Only the boolean leaves this class; the raw int has no getter.
     */
    public boolean getLinePlanShow() {
        return linePlanShow != 0 ? true : false;
    }

    public String getReverseId() {
        return reverseId;
    }

    public Boolean getSs() {
        return ss;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setCrowdUrl(String crowdUrl) {
        this.crowdUrl = crowdUrl;
    }

    public void setLinePlanShow(int linePlanShow) {
        this.linePlanShow = linePlanShow;
    }

    public void setReverseId(String reverseId) {
        this.reverseId = reverseId;
    }

    public void setSs(Boolean ss) {
        this.ss = ss;
    }
}
