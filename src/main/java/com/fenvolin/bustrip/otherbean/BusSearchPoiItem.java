/*
 * Wraps an AMap PoiItem as a row of fixed item type 9, the item BusTripSearchListener.onPoiClick
 * receives.
 */
package com.fenvolin.bustrip.otherbean;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.common.widget.adapter.RecyclerItem;

public class BusSearchPoiItem implements RecyclerItem {
    private final PoiItem poiItem;

    public BusSearchPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    @Override
    public int getItemType() {
        return 9;
    }
}
