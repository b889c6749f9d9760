package com.fenvolin.bustrip.fragment;

import com.fenvolin.common.widget.adapter.RecyclerItem;

// The row after the viewed lines that clears them (HistoryLineAdapter's type 2).
class HistoryLineFooterItem implements RecyclerItem {
    HistoryLineFooterItem(HistoryLineFragment fragment) {
    }

    /**
     * Must stay 2, since the adapter picks this row's layout by that number.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
