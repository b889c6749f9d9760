/*
 * Receives label events: a label being chosen, or a tap on the more entry.
 */
package com.fenvolin.bustrip.callback;

import com.fenvolin.bustrip.net.response.LabelItem;

public interface LabelSelectListener {
    /**
     * 标签选中
     */
    void onLabelSelected(LabelItem labelItem);

    /**
     * 点击更多
     */
    void onMoreClick();
}
