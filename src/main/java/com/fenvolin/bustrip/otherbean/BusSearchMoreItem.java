/*
 * A more row of fixed item type 6 that also carries its own type and title; the whole item is what
 * BusTripSearchListener.onMoreClick receives.
 */
package com.fenvolin.bustrip.otherbean;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class BusSearchMoreItem implements RecyclerItem {
    private final int type;
    private final String title;

    public BusSearchMoreItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
