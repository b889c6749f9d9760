/*
 * Plain bean for one planned trip: the bus id and number, a plan sequence number, and start and
 * end times. The times are kept as strings and are not parsed here.
 */
package com.fenvolin.bustrip.net.response;

public class PlanTime {
    /**
     * busId	string
     * busNo	string
     * planEndTime	string
     * planNo	integer( int32 )
     * planStartTime	string
     */

    private String busId;
    private String busNo;
    private String planEndTime;
    /**
     * planNo is a primitive int, so it reads 0 when never set, while the string fields read null.
     */
    private int planNo;
    private String planStartTime;

    public String getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    public int getPlanNo() {
        return planNo;
    }

    /**
     * Times come back exactly as stored; any format depends on whoever set them.
     */
    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setPlanEndTime(String planEndTime) {
        this.planEndTime = planEndTime;
    }

    public void setPlanNo(int planNo) {
        this.planNo = planNo;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }
}
