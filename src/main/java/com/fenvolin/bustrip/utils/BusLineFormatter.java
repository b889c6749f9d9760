package com.fenvolin.bustrip.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.common.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class BusLineFormatter {

    public static String formatLineNum(String lineNum) {
        if (TextUtils.isEmpty(lineNum) || lineNum.contains("路")) {
            return lineNum;
        }
        return lineNum + "路";
    }

    public static String formatDistance(Integer stops) {
        Context context = BaseApp.getAppContext();
        if (stops == null) {
            return "";
        } else if (stops > 0) {
            return context.getString(R.string.bustrip_internal_station, stops);
        } else if (stops == 0) {
            return context.getString(R.string.bustrip_arrived);
        } else if (stops == -1) {
            return context.getString(R.string.bustrip_arriving);
        } else if (stops == -2) {
            return context.getString(R.string.bustrip_not_send_up);
        }
        return context.getString(R.string.bustrip_no_internal_stations_data);
    }

    public static String formatLines(List<StationLineInfo> lines) {
        List<String> names = new ArrayList<>();
        for (StationLineInfo line : lines) {
            names.add(formatLineNum(line.getLineName()));
        }
        return TextUtils.join("、", names);
    }
}
