/*
 * Holds one viewed bus line with its stations, times, price and viewTime, shown as a RecyclerItem.
 */
package com.fenvolin.bustrip.database.entity;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class HistoryLine implements RecyclerItem{
    public String lineId;
    public String lineName;
    public String price;
    public String startTime;
    public String startStation;
    public String endTime;
    public String endStation;
    public String appKey;
    public long viewTime;

    @Override
    public int getItemType() {
        return 1;
    }
}
