// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * AMap's enum also has Device_Sensors, which is missing here.
     */
    public enum AMapLocationMode { Battery_Saving, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true, onceLocation, onceLocationLatest;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }
    /**
     * The timeout is ignored here; AMap's option keeps it.
     */
    public void setHttpTimeOut(long httpTimeOut) {}
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public void setOnceLocationLatest(boolean onceLocationLatest) { this.onceLocationLatest = onceLocationLatest; }
    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }
}
