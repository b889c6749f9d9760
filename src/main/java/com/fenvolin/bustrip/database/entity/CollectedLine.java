/*
 * Holds one collected line record that Gson maps from JSON, using the field names given by
 * @SerializedName. @Expose marks the fields a Gson built with excludeFieldsWithoutExposeAnnotation
 * would keep; such a Gson skips remoteId, lineId, lineName and price, which lack @Expose.
 */
package com.fenvolin.bustrip.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectedLine {
    /**
     * The JSON key "id" fills remoteId.
     */
    @SerializedName("id")
    public int remoteId;
    @Expose
    @SerializedName("startBusStation")
    public String startBusStation;
    @Expose
    @SerializedName("endBusStation")
    public String endBusStation;
    @Expose
    @SerializedName("latitudeInfo")
    public String latitudeInfo;
    @Expose
    @SerializedName("collectionStationId")
    public String collectionStationId;
    @Expose
    @SerializedName("appKey")
    public String appKey;
    @Expose
    @SerializedName("longitudeInfo")
    public String longitudeInfo;
    @Expose
    @SerializedName("collectionStation")
    public String collectionStation;
    @Expose
    @SerializedName("loginAccountId")
    public String loginAccountId;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("remind")
    public int remind;
    @Expose
    @SerializedName("createTime")
    public String createTime;
    @Expose
    @SerializedName("updateTime")
    public String updateTime;
    @Expose
    @SerializedName("loginName")
    public String loginName;
    /**
     * The JSON key "lineNo" fills lineId.
     */
    @SerializedName("lineNo")
    public String lineId;
    public String lineName;
    public String price;
}
