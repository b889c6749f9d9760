// Stand-in for AMap search SDK's com.amap.api.services.route.BusStepV2: a walk and the line(s) that
// ride from the same station to the same station (the stand-in plans no railway or taxi legs).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusStepV2 implements Parcelable {
    private RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines = new ArrayList<>();
    private Doorway entrance, exit;
    private RouteRailwayItem railway;
    private TaxiItem taxi;


    BusStepV2(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines.addAll(busLines);
    }

    public RouteBusWalkItem getWalk() { return walk; }
    public List<RouteBusLineItem> getBusLines() { return busLines; }
    public Doorway getEntrance() { return entrance; }
    public Doorway getExit() { return exit; }
    public RouteRailwayItem getRailway() { return railway; }
    public TaxiItem getTaxi() { return taxi; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Railway and taxi are not written to the parcel, so a step read back from it always has
        // both null.
        dest.writeParcelable(walk, flags);
        dest.writeTypedList(busLines);
        dest.writeParcelable(entrance, flags);
        dest.writeParcelable(exit, flags);
    }

    public static final Creator<BusStepV2> CREATOR = new Creator<BusStepV2>() {
        @Override
        public BusStepV2 createFromParcel(Parcel in) {
            BusStepV2 step = new BusStepV2(null, new ArrayList<>());
            step.walk = in.readParcelable(RouteBusWalkItem.class.getClassLoader());
            in.readTypedList(step.busLines, RouteBusLineItem.CREATOR);
            step.entrance = in.readParcelable(Doorway.class.getClassLoader());
            step.exit = in.readParcelable(Doorway.class.getClassLoader());
            return step;
        }

        @Override
        public BusStepV2[] newArray(int size) { return new BusStepV2[size]; }
    };
}
