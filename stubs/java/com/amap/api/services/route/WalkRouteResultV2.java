// Stand-in for AMap search SDK's com.amap.api.services.route.WalkRouteResultV2: the code only receives it in
// an OnRouteSearchListener and never starts such a search.
package com.amap.api.services.route;

public class WalkRouteResultV2 {
    private WalkRouteResultV2() {}
}
