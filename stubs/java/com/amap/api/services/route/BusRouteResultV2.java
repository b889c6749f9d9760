// Stand-in for AMap search SDK's com.amap.api.services.route.BusRouteResultV2.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResultV2 {
    private final List<BusPathV2> paths;
    private final RouteSearchV2.BusRouteQuery busQuery;

    BusRouteResultV2(List<BusPathV2> paths, RouteSearchV2.BusRouteQuery busQuery) {
        this.paths = paths;
        this.busQuery = busQuery;
    }

    public List<BusPathV2> getPaths() { return paths; }
    public RouteSearchV2.BusRouteQuery getBusQuery() { return busQuery; }
}
