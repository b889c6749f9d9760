// Stand-in for AMap search SDK's com.amap.api.services.route.BusPath: one way to go, in steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class BusPath implements Parcelable {
    final List<BusStep> steps = new ArrayList<>();
    private float cost, busDistance, walkDistance;
    private boolean nightBus;
    private long duration;

    BusPath(StandInData.Plan plan) {
        StandInData.Ride ride = plan.rides.isEmpty() ? null : plan.rides.get(0);
        cost = ride == null ? 0 : (float) ride.line.price;
        busDistance = ride == null ? 0 : (float) ride.distance;
        walkDistance = (float) (plan.walkIn + plan.walkOut);
        // Night service is inferred from the first ride's line name containing 夜, where the SDK
        // takes it from the route service's answer.
        nightBus = ride != null && ride.line.name.contains("夜");
        duration = plan.duration;
    }

    public List<BusStep> getSteps() { return steps; }
    public float getCost() { return cost; }
    public boolean isNightBus() { return nightBus; }
    public long getDuration() { return duration; }
    public float getBusDistance() { return busDistance; }
    public float getWalkDistance() { return walkDistance; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(steps);
        dest.writeFloat(cost);
        dest.writeFloat(busDistance);
        dest.writeFloat(walkDistance);
        dest.writeInt(nightBus ? 1 : 0);
        dest.writeLong(duration);
    }

    private BusPath(Parcel in) {
        in.readTypedList(steps, BusStep.CREATOR);
        cost = in.readFloat();
        busDistance = in.readFloat();
        walkDistance = in.readFloat();
        nightBus = in.readInt() != 0;
        duration = in.readLong();
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) { return new BusPath(in); }

        @Override
        public BusPath[] newArray(int size) { return new BusPath[size]; }
    };
}
