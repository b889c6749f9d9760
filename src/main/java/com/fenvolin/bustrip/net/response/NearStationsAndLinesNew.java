/*
 * Same nearby-station row wrapper as the other item, but it maps to only two state-driven types
 * plus a fallback.
 */
package com.fenvolin.bustrip.net.response;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class NearStationsAndLinesNew implements RecyclerItem {
    @Override
    public int getItemType() {
        // A station with state 1 maps to 2, and a station with state 2 maps to 3. A null station,
        // state 3 or any other state falls through to 4.
        if (station != null && state == 1) {
            return 2;
        } else if (station != null && state == 2) {
            return 3;
        }
        return 4;
    }

    NearByStationResponse station;
    StationLineInfo line;
    int state;//1 表示station  2表示 线路车次展开  3表示加载中

    public StationLineInfo getLine() {
        return line;
    }

    public int getState() {
        return state;
    }

    public NearByStationResponse getStation() {
        return station;
    }

    public void setLine(StationLineInfo line) {
        this.line = line;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStation(NearByStationResponse station) {
        this.station = station;
    }

}
