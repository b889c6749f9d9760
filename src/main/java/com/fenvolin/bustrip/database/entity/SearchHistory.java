/*
 * Holds one search history entry: the keyword, display text, coordinates, appKey and searchTime,
 * with type set to one of the TYPE_ constants.
 */
package com.fenvolin.bustrip.database.entity;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class SearchHistory implements RecyclerItem{
    /**
     * These values are meant for the type field and mark an entry as a line, a station or a POI.
     */
    public static final int TYPE_LINE = 1;
    public static final int TYPE_STATION = 2;

    public static final int TYPE_POI = 3;
    public String keyWord;
    public String title;
    public String desc;
    public String id;
    public double latitude;
    public double longitude;
    public int type;
    public String appKey;
    public long searchTime;

    @Override
    public int getItemType() {
        return 10;
    }
}
