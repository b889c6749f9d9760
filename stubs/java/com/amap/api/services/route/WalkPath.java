// Stand-in for AMap search SDK's com.amap.api.services.route.WalkPath.
package com.amap.api.services.route;

public class WalkPath {
    private float distance;
    private long duration;

    WalkPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() { return distance; }
    public long getDuration() { return duration; }
}
