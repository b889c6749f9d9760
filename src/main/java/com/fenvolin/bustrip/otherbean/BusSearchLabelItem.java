/*
 * A text-only row in a RecyclerItem list with fixed item type 4, apart from the 6, 7 and 9 of the
 * other rows.
 */
package com.fenvolin.bustrip.otherbean;

import com.fenvolin.common.widget.adapter.RecyclerItem;

public class BusSearchLabelItem implements RecyclerItem {
    private final String label;

    public BusSearchLabelItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
