// Stand-in for AMap search SDK's com.amap.api.services.busline.BusLineResult.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final List<BusLineItem> busLines;

    BusLineResult(List<BusLineItem> busLines) { this.busLines = busLines; }

    public List<BusLineItem> getBusLines() { return busLines; }
}
