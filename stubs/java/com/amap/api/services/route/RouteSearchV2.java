// Stand-in for AMap search SDK's com.amap.api.services.route.RouteSearchV2: the V2 form of bus
// route planning, computed as RouteSearch computes it and answered on the main looper.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchV2 {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResultV2 result, int rCode);
        void onDriveRouteSearched(DriveRouteResultV2 result, int rCode);
        void onWalkRouteSearched(WalkRouteResultV2 result, int rCode);
        void onRideRouteSearched(RideRouteResultV2 result, int rCode);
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
        private String destinationPoiId;
        private int showFields, maxTrans = 4;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        /**
         * These values are only stored: calculateBusRouteAsyn passes just from, to and mode to the
         * planner, unlike the SDK, which sends them with the query.
         */
        public String getDestinationPoiId() { return destinationPoiId; }
        public void setDestinationPoiId(String destinationPoiId) { this.destinationPoiId = destinationPoiId; }
        public int getShowFields() { return showFields; }
        public void setShowFields(int showFields) { this.showFields = showFields; }
        public int getMaxTrans() { return maxTrans; }
        public void setMaxTrans(int maxTrans) { this.maxTrans = maxTrans; }
    }

    private OnRouteSearchListener listener;

    public RouteSearchV2(Context context) {}

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        StandInData.post(() -> {
            List<BusPathV2> paths = new ArrayList<>();
            for (StandInData.Plan plan : StandInData.get().plans(query.fromAndTo.from, query.fromAndTo.to, query.mode)) {
                BusPathV2 path = new BusPathV2(plan);
                if (!plan.rides.isEmpty()) path.steps.add(new BusStepV2(RouteSearch.walk(plan.walkIn), RouteSearch.lines(plan)));
                if (plan.walkOut >= 1) path.steps.add(new BusStepV2(RouteSearch.walk(plan.walkOut), new ArrayList<>()));
                paths.add(path);
            }
            if (listener != null) listener.onBusRouteSearched(new BusRouteResultV2(paths, query), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
