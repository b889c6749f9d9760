// Stand-in for AMap search SDK's com.amap.api.services.busline.BusLineItem: one direction of a
// line, named as AMap names it ("1路(A--B)"), with its stations and course when asked for "all".
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusLineItem implements Parcelable {
    private String busLineName, busLineId, busLineType, originatingStation, terminalStation;
    private Date firstBusTime, lastBusTime;
    private final List<LatLonPoint> directionsCoordinates = new ArrayList<>();
    private final List<BusStationItem> busStations = new ArrayList<>();

    public BusLineItem() {}

    protected BusLineItem(StandInData.Line line, boolean all) {
        List<StandInData.Station> stops = StandInData.get().stationsOf(line);
        originatingStation = stops.isEmpty() ? "" : stops.get(0).name;
        terminalStation = stops.isEmpty() ? "" : stops.get(stops.size() - 1).name;
        busLineName = line.name + "(" + originatingStation + "--" + terminalStation + ")";
        busLineId = line.amapLineId != null ? line.amapLineId : line.id;
        busLineType = line.subway ? "地铁" : "普通公交";
        firstBusTime = time(line.firstTime);
        lastBusTime = time(line.lastTime);
        for (StandInData.Station s : all ? stops : new ArrayList<StandInData.Station>()) {
            directionsCoordinates.add(new LatLonPoint(s.lat, s.lng));
            busStations.add(stationItem(s));
        }
    }

    protected static BusStationItem stationItem(StandInData.Station s) {
        BusStationItem item = new BusStationItem();
        item.busStationId = s.id;
        item.setBusStationName(s.name);
        item.setLatLonPoint(new LatLonPoint(s.lat, s.lng));
        return item;
    }

    private static Date time(String hhmm) {
        try {
            return hhmm == null ? null : new SimpleDateFormat("HH:mm", Locale.ROOT).parse(hhmm);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public String getBusLineName() { return busLineName; }
    public String getBusLineId() { return busLineId; }
    public String getBusLineType() { return busLineType; }
    public String getOriginatingStation() { return originatingStation; }
    public String getTerminalStation() { return terminalStation; }
    public Date getFirstBusTime() { return firstBusTime; }
    public Date getLastBusTime() { return lastBusTime; }
    public List<LatLonPoint> getDirectionsCoordinates() { return directionsCoordinates; }
    public List<BusStationItem> getBusStations() { return busStations; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeString(busLineId);
        dest.writeString(busLineType);
        dest.writeString(originatingStation);
        dest.writeString(terminalStation);
        dest.writeLong(firstBusTime == null ? Long.MIN_VALUE : firstBusTime.getTime());
        dest.writeLong(lastBusTime == null ? Long.MIN_VALUE : lastBusTime.getTime());
        dest.writeInt(directionsCoordinates.size());
        for (LatLonPoint p : directionsCoordinates) {
            dest.writeDouble(p.getLatitude());
            dest.writeDouble(p.getLongitude());
        }
        dest.writeTypedList(busStations);
    }

    protected BusLineItem(Parcel in) {
        busLineName = in.readString();
        busLineId = in.readString();
        busLineType = in.readString();
        originatingStation = in.readString();
        terminalStation = in.readString();
        long first = in.readLong(), last = in.readLong();
        firstBusTime = first == Long.MIN_VALUE ? null : new Date(first);
        lastBusTime = last == Long.MIN_VALUE ? null : new Date(last);
        for (int n = in.readInt(); n > 0; n--) directionsCoordinates.add(new LatLonPoint(in.readDouble(), in.readDouble()));
        in.readTypedList(busStations, BusStationItem.CREATOR);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) { return new BusLineItem(in); }

        @Override
        public BusLineItem[] newArray(int size) { return new BusLineItem[size]; }
    };
}
