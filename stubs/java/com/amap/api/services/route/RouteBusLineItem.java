// Stand-in for AMap search SDK's com.amap.api.services.route.RouteBusLineItem: a line as ridden in
// a planned route, from its departure to its arrival station.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private BusStationItem departureBusStation, arrivalBusStation;
    private final List<BusStationItem> passStations = new ArrayList<>();
    private float duration;

    RouteBusLineItem(StandInData.Ride ride) {
        super(ride.line, true);
        departureBusStation = stationItem(ride.stops.get(0));
        arrivalBusStation = stationItem(ride.stops.get(ride.stops.size() - 1));
        for (StandInData.Station s : ride.stops.subList(1, ride.stops.size() - 1)) passStations.add(stationItem(s));
        duration = ride.duration;
    }

    public BusStationItem getDepartureBusStation() { return departureBusStation; }
    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }
    public int getPassStationNum() { return passStations.size(); }
    public List<BusStationItem> getPassStations() { return passStations; }
    public float getDuration() { return duration; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(departureBusStation, flags);
        dest.writeParcelable(arrivalBusStation, flags);
        dest.writeTypedList(passStations);
        dest.writeFloat(duration);
    }

    private RouteBusLineItem(Parcel in) {
        super(in);
        departureBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        arrivalBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        in.readTypedList(passStations, BusStationItem.CREATOR);
        duration = in.readFloat();
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) { return new RouteBusLineItem(in); }

        @Override
        public RouteBusLineItem[] newArray(int size) { return new RouteBusLineItem[size]; }
    };
}
