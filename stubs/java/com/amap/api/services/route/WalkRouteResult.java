// Stand-in for AMap search SDK's com.amap.api.services.route.WalkRouteResult.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult {
    private List<WalkPath> paths;

    WalkRouteResult(WalkPath path) {
        paths = Collections.singletonList(path);
    }

    public List<WalkPath> getPaths() { return paths; }
}
