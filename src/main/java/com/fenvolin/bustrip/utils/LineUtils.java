package com.fenvolin.bustrip.utils;

import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.bustrip.viewmodel.CollectedStationComparator;

import java.util.Collections;
import java.util.List;

public class LineUtils {
    public static void sortLines(List<StationLineInfo> lines) {
        Collections.sort(lines, new CollectedStationComparator<>());
    }

    public static LineDetailStation getSelectedStation(LineDetailResponse response) {
        for (LineDetailStation station : response.getStations()) {
            if (station.isNearest()) {
                return station;
            }
        }
        return response.getStations().get(0);
    }
}
