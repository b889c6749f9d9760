// Stand-in for AMap search SDK's com.amap.api.services.busline.BusStationItem: a station of a line.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem implements Parcelable {
    String busStationId;
    private String busStationName;
    private LatLonPoint latLonPoint;

    public BusStationItem() {}

    public String getBusStationId() { return busStationId; }
    public String getBusStationName() { return busStationName; }
    public void setBusStationName(String busStationName) { this.busStationName = busStationName; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint latLonPoint) { this.latLonPoint = latLonPoint; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStationId);
        dest.writeString(busStationName);
        dest.writeInt(latLonPoint == null ? 0 : 1);
        if (latLonPoint != null) {
            dest.writeDouble(latLonPoint.getLatitude());
            dest.writeDouble(latLonPoint.getLongitude());
        }
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel in) {
            BusStationItem item = new BusStationItem();
            item.busStationId = in.readString();
            item.busStationName = in.readString();
            if (in.readInt() != 0) item.latLonPoint = new LatLonPoint(in.readDouble(), in.readDouble());
            return item;
        }

        @Override
        public BusStationItem[] newArray(int size) { return new BusStationItem[size]; }
    };
}
