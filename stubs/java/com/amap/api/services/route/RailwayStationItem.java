// Stand-in for AMap search SDK's com.amap.api.services.route.RailwayStationItem: a train station.
package com.amap.api.services.route;

public class RailwayStationItem {
    private String name;

    private RailwayStationItem() {}

    public String getName() { return name; }
}
