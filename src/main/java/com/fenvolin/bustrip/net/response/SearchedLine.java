/*
 * A line found by search, shown as a RecyclerItem row. SearchFragment saves it to history and
 * opens the line detail with its lineId and lineNum. departureTimes has a getter only.
 */
package com.fenvolin.bustrip.net.response;

import com.fenvolin.common.widget.adapter.RecyclerItem;

import java.io.Serializable;

public class SearchedLine implements Serializable, RecyclerItem {
    private String lineId;
    private String lineNum;
    private String startStation;
    private String endStation;
    private String startTime;
    private String endTime;
    private String price;
    private String departureTimes;

    @Override
    public int getItemType() {
        // Fixed for every instance, and apart from the 4, 6 and 9 used by the label, more and
        // place rows, so lists mixing them can tell the rows apart.
        return 7;
    }

    public String getLineId() { return lineId; }
    public void setLineId(String lineId) { this.lineId = lineId; }
    public String getLineNum() { return lineNum; }
    public void setLineNum(String lineNum) { this.lineNum = lineNum; }
    public String getStartStation() { return startStation; }
    public void setStartStation(String startStation) { this.startStation = startStation; }
    public String getEndStation() { return endStation; }
    public void setEndStation(String endStation) { this.endStation = endStation; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDepartureTimes() { return departureTimes; }
}
