/*
 * Station search hit that reuses the base station fields and always reports list view type 8.
 */
package com.fenvolin.bustrip.net.response;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class SearchedStation extends StationBaseInfo implements RecyclerItem {
    @Override
    public int getItemType() {
        return 8;
    }
}
