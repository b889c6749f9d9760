/*
 * Plain holder for a reminder on a line, with the same account, station and status fields as
 * CollectedLine, but with remindStation and remindStationId in place of the collection station and
 * no Gson annotations.
 */
package com.fenvolin.bustrip.database.entity;

public class RemindLine {
    public int remoteId;
    public String lineId;
    public String remindStation;
    public String remindStationId;
    public String lineName;
    public String startBusStation;
    public String endBusStation;
    public String latitudeInfo;
    public String appKey;
    public String longitudeInfo;
    public String loginAccountId;
    public int status;
    public int remind;
    public String createTime;
    public String updateTime;
    public String loginName;
    public String price;
}
