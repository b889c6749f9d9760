/*
 * Shows a line's name, end station and reverse line id, and separately its timetable as strings.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface LineDetailView extends IBaseView {
    void showLineInfo(String lineName,String endStation,String reverseLineId);
    void showTimeTable(List<String> timeTable);
}
