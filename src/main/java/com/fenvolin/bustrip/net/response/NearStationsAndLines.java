/*
 * Wraps either a nearby station or one of its lines as a list row, and picks the row's view type
 * from whether a station is set and from the state value.
 */
package com.fenvolin.bustrip.net.response;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class NearStationsAndLines implements RecyclerItem {
    @Override
    public int getItemType() {

        // A station with state 1 gives 2, and a station with state 2 gives 4. State 3 gives 6 even
        // with no station. Anything else falls through to 3, so a null station with state 1 also
        // yields 3.
        if (station != null && state == 1) {
            return 2;
        } else if (station != null && state == 2) {
            return 4;
        } else if (state == 3) {
            return 6;
        }

        return 3;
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
