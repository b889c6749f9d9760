// Stand-in for AMap search SDK's com.amap.api.services.route.TaxiItem: a taxi leg (the stand-in
// plans none; the code reads these members off BusStep.getTaxi()).
package com.amap.api.services.route;

public class TaxiItem {
    private String mSname, mTname;
    private float duration;

    private TaxiItem() {}

    public String getmSname() { return mSname; }
    public String getmTname() { return mTname; }
    public float getDuration() { return duration; }
}
