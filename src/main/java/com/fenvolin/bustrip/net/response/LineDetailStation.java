/*
 * Serializable stop on a line. Coordinates, stop number, description, names, platform type, extra
 * info and transfers are bound to JSON keys with @SerializedName and @Expose, while the bus
 * counts, bus lists, distances and boolean flags carry no annotation. The stop number is stored as
 * an int but read back as a String, and setOrder, setLatitude and setLongitude each come in two
 * overloads, one boxed or textual and one primitive. Every boolean flag starts false.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvolin.bustrip.otherbean.CarNoBean;

import java.io.Serializable;
import java.util.List;

public class LineDetailStation implements Serializable {

    /**
     * Ids of buses at this stop; arrivedBusNum is stored apart and not computed from this list's
     * size.
     */
    private List<String> arrivedBusId;
    private int arrivedBusNum;
    /**
     * CarNoBean lists for arrived and leaved buses, independent of the id lists and counts.
     */
    private List<CarNoBean> busNoListArrived;
    private List<CarNoBean> busNoListLeaved;
    private String busTypeArrived;
    private String busTypeLeaved;

    /**
     * Extra hospital and railway text in an ExtInfo, from the JSON key ext.
     */
    @SerializedName("ext")
    @Expose
    private ExtInfo ext;

    /**
     * Distances are text, so any arithmetic needs parsing first.
     */
    private String firstBusDistance;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    private List<String> leavedBusId;
    private int leavedBusNum;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("stopDesc")
    @Expose
    private String description;

    /**
     * The JSON key stopNo fills this int; getOrder returns it as text, so 7 comes back as "7".
     */
    @SerializedName("stopNo")
    @Expose
    private int order;

    /**
     * nearest and isRealyNearest are separate flags with their own setters; neither is worked out
     * here.
     */
    private boolean nearest;
    private boolean passed;//表示当前站是否已经过站

    @SerializedName("platformType")
    @Expose
    private String platformType;

    @SerializedName("platformTypeName")
    @Expose
    private String platformTypeName;

    private String secondBusDistance;

    @SerializedName("stopId")
    @Expose
    private String stationId;
    @SerializedName("stopName")
    @Expose
    private String stationName;

    /**
     * Transfer options bound from the JSON key transferInfos; null until filled.
     */
    @SerializedName("transferInfos")
    @Expose
    private List<TransferInfo> transferInfos;

    /**
     * Per-stop state flags, each false until its setter changes it.
     */
    private boolean isCollected = false;
    private boolean mAsLast = false;
    private boolean showLeavedBus = false;
    private boolean showArrivedBUs = false;
    private boolean isUpRemind = false;
    private boolean isDownRemind = false;
    private boolean isRealyNearest = false;

    public List<String> getArrivedBusId() {
        return this.arrivedBusId;
    }

    /**
     * Returns the stored count as set, which may differ from the size of getArrivedBusId.
     */
    public int getArrivedBusNum() {
        return this.arrivedBusNum;
    }

    public List<CarNoBean> getBusNoListArrived() {
        return this.busNoListArrived;
    }

    public List<CarNoBean> getBusNoListLeaved() {
        return this.busNoListLeaved;
    }

    public String getBusTypeArrived() {
        return this.busTypeArrived;
    }

    public String getBusTypeLeaved() {
        return this.busTypeLeaved;
    }

    public ExtInfo getExt() {
        return this.ext;
    }

    public String getFirstBusDistance() {
        return this.firstBusDistance;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public List<String> getLeavedBusId() {
        return this.leavedBusId;
    }

    public int getLeavedBusNum() {
        return this.leavedBusNum;
    }

    /**
     * Returns a boxed Double while getLatitude returns a primitive; the value is autoboxed, so it
     * is never null.
     */
    public Double getLongitude() {
        return this.longitude;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * A stop whose number was never set yields "0", not null.
     */
    public String getOrder() {
        return String.valueOf(this.order);
    }

    public String getPlatformType() {
        return this.platformType;
    }

    public String getPlatformTypeName() {
        return this.platformTypeName;
    }

    public String getSecondBusDistance() {
        return this.secondBusDistance;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getStationName() {
        return this.stationName;
    }

    public List<TransferInfo> getTransferInfos() {
        return this.transferInfos;
    }

    public boolean isCollected() {
        return this.isCollected;
    }

    public boolean isDownRemind() {
        return this.isDownRemind;
    }

    public boolean isNearest() {
        return this.nearest;
    }

    public boolean isPassed() {
        return this.passed;
    }

    public boolean isRealyNearest() {
        return this.isRealyNearest;
    }

    public boolean isShowArrivedBUs() {
        return this.showArrivedBUs;
    }

    public boolean isShowLeavedBus() {
        return this.showLeavedBus;
    }

    public boolean isUpRemind() {
        return this.isUpRemind;
    }

    /**
     * Accessor names keep the m prefix of the field, as ismAsLast and setmAsLast.
     */
    public boolean ismAsLast() {
        return this.mAsLast;
    }

    /**
     * Setters for the bus lists keep the caller's list reference rather than copying it.
     */
    public void setArrivedBusId(List<String> arrivedBusId) {
        this.arrivedBusId = arrivedBusId;
    }

    public void setArrivedBusNum(int arrivedBusNum) {
        this.arrivedBusNum = arrivedBusNum;
    }

    public void setBusNoListArrived(List<CarNoBean> busNoListArrived) {
        this.busNoListArrived = busNoListArrived;
    }

    public void setBusNoListLeaved(List<CarNoBean> busNoListLeaved) {
        this.busNoListLeaved = busNoListLeaved;
    }

    public void setBusTypeArrived(String busTypeArrived) {
        this.busTypeArrived = busTypeArrived;
    }

    public void setBusTypeLeaved(String busTypeLeaved) {
        this.busTypeLeaved = busTypeLeaved;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setDownRemind(boolean isDownRemind) {
        this.isDownRemind = isDownRemind;
    }

    public void setExt(ExtInfo ext) {
        this.ext = ext;
    }

    public void setFirstBusDistance(String firstBusDistance) {
        this.firstBusDistance = firstBusDistance;
    }

    public void setLatitude(Double latitude) {
        // Unboxes with doubleValue, so a null argument throws NullPointerException.
        this.latitude = latitude.doubleValue();
    }

    public void setLeavedBusId(List<String> leavedBusId) {
        this.leavedBusId = leavedBusId;
    }

    public void setLeavedBusNum(int leavedBusNum) {
        this.leavedBusNum = leavedBusNum;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude.doubleValue();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNearest(boolean nearest) {
        this.nearest = nearest;
    }

    /**
     * Parses with Integer.parseInt: "12" stores 12, while null, "" or "12a" throws
     * NumberFormatException and leaves order unchanged.
     */
    public void setOrder(String orderText) {
        this.order = Integer.parseInt(orderText);
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setPlatformTypeName(String platformTypeName) {
        this.platformTypeName = platformTypeName;
    }

    public void setRealyNearest(boolean isRealyNearest) {
        this.isRealyNearest = isRealyNearest;
    }

    public void setSecondBusDistance(String secondBusDistance) {
        this.secondBusDistance = secondBusDistance;
    }

    public void setShowArrivedBUs(boolean showArrivedBUs) {
        this.showArrivedBUs = showArrivedBUs;
    }

    public void setShowLeavedBus(boolean showLeavedBus) {
        this.showLeavedBus = showLeavedBus;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTransferInfos(List<TransferInfo> transferInfos) {
        this.transferInfos = transferInfos;
    }

    public void setUpRemind(boolean isUpRemind) {
        this.isUpRemind = isUpRemind;
    }

    public void setmAsLast(boolean asLast) {
        this.mAsLast = asLast;
    }

    /**
     * Primitive overload: a double argument binds here, while a Double argument binds to the boxed
     * setLatitude above, which throws on null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Same split as setLatitude; this overload accepts any double without a null check.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the int directly, with no parsing and no failure path.
     */
    public void setOrder(int order) {
        this.order = order;
    }

}
