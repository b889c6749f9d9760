// Stand-in for AMap search SDK's com.amap.api.services.route.WalkPath.
package com.amap.api.services.route;

public class WalkPath {
    private float distance;
    private long duration;

    private WalkPath() {}

    public float getDistance() { return distance; }
    public long getDuration() { return duration; }
}
