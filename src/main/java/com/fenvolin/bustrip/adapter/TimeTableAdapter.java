/*
 * Shows each time-table string as one row of text.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

public class TimeTableAdapter extends SingleTypeAdapter<String> {
    public TimeTableAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_time_table;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, String item) {
        ((TextView) holder.itemView).setText(item);
    }
}
