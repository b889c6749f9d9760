// Stand-in for AMap search SDK's com.amap.api.services.route.RouteSearch: bus route planning from
// the stand-in's data file (walk to a line, ride it, walk on; see StandInData.plans) and a walk
// taken as the straight line, answered on the main looper as the SDK does.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);
        void onDriveRouteSearched(DriveRouteResult result, int rCode);
        void onWalkRouteSearched(WalkRouteResult result, int rCode);
        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        /**
         * city and nightFlag are dropped in this stub, unlike the SDK, whose query keeps them and
         * sends them with the search.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {}

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        StandInData.post(() -> {
            List<BusPath> paths = new ArrayList<>();
            for (StandInData.Plan plan : StandInData.get().plans(query.fromAndTo.from, query.fromAndTo.to, query.mode)) {
                BusPath path = new BusPath(plan);
                if (!plan.rides.isEmpty()) path.steps.add(new BusStep(walk(plan.walkIn), lines(plan)));
                if (plan.walkOut >= 1) path.steps.add(new BusStep(walk(plan.walkOut), new ArrayList<>()));
                paths.add(path);
            }
            BusRouteResult result = new BusRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to);
            if (listener != null) listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        // The walk is the straight-line distance between the two points, with its time taken at
        // StandInData.WALK_SPEED, unlike the SDK, which routes along walkable ways.
        double distance = StandInData.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        StandInData.post(() -> {
            WalkPath path = new WalkPath((float) distance, Math.round(distance / StandInData.WALK_SPEED));
            if (listener != null) listener.onWalkRouteSearched(new WalkRouteResult(path), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    static RouteBusWalkItem walk(double distance) {
        return distance < 1 ? null : new RouteBusWalkItem((float) distance, Math.round(distance / StandInData.WALK_SPEED));
    }

    static List<RouteBusLineItem> lines(StandInData.Plan plan) {
        List<RouteBusLineItem> lines = new ArrayList<>();
        for (StandInData.Ride ride : plan.rides) lines.add(new RouteBusLineItem(ride));
        return lines;
    }
}
