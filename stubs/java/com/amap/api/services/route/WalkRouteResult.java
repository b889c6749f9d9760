// Stand-in for AMap search SDK's com.amap.api.services.route.WalkRouteResult: the code only
// receives it in OnRouteSearchListener and never starts a walk route search.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private List<WalkPath> paths;

    private WalkRouteResult() {}

    public List<WalkPath> getPaths() { return paths; }
}
