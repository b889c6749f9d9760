/*
 * Read-only stop point with double coordinates, an int type and a stop name; Serializable, so it
 * can be put in an Intent or Bundle.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class CustomBusItem implements Serializable {
    private double lat;
    private double lng;
    private int type;
    private String stopName;

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public int getType() { return type; }
    public String getStopName() { return stopName; }
}
