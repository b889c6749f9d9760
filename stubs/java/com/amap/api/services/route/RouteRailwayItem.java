// Stand-in for AMap search SDK's com.amap.api.services.route.RouteRailwayItem: a train leg (the
// stand-in plans none; the code reads these members off BusStep.getRailway()).
package com.amap.api.services.route;

import java.util.List;

public class RouteRailwayItem {
    private String name, time, trip;
    private List<Object> alters;
    private RailwayStationItem departurestop, arrivalstop;

    private RouteRailwayItem() {}

    public String getName() { return name; }
    public String getTime() { return time; }
    public String getTrip() { return trip; }
    public List<Object> getAlters() { return alters; }
    public RailwayStationItem getDeparturestop() { return departurestop; }
    public RailwayStationItem getArrivalstop() { return arrivalstop; }
}
