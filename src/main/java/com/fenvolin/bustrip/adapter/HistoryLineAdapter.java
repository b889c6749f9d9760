package com.fenvolin.bustrip.adapter;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.HistoryClearListener;
import com.fenvolin.bustrip.interfaces.HistoryLineItem;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.common.widget.recycleview.BaseMultipleRecycleAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

public class HistoryLineAdapter extends BaseMultipleRecycleAdapter<HistoryLineItem> {

    HistoryClearListener mClearClickListener;

    public HistoryLineAdapter(Fragment fragment, HistoryClearListener clearClickListener) {
        super(fragment);
        mClearClickListener = clearClickListener;
    }

    @Override
    protected int getLayoutResByItemType(int itemType) {
        switch (itemType) {
            case 1:
                return R.layout.bustrip_item_history_line;
            case 2:
                return R.layout.bustrip_item_clear_history;
            default:
                return 0;
        }
    }

    @Override
    protected void bindViewDataByType(CommonViewHolder holder, HistoryLineItem item, int type) {
        switch (type) {
            case 1:
                bindHistoryItemView(holder, (HistoryLine) item);
                break;
            case 2:
                bindClearHistoryItemView(holder);
                break;
        }
    }


    private void bindHistoryItemView(CommonViewHolder holder, HistoryLine item) {
        TextView lineName = holder.findViewById(R.id.tv_line_name);
        TextView timeAndPrice = holder.findViewById(R.id.tv_time_and_price);
        TextView startAndEndStation = holder.findViewById(R.id.tv_start_end_station);
        lineName.setText(item.lineName);
        timeAndPrice.setText(String.format("", item.startTime, item.endTime, item.price));
        startAndEndStation.setText(String.format("", item.startStation, item.endStation));
        holder.itemView.setOnClickListener(new HistoryLineItemClickListener(this, item));
    }

    private void bindClearHistoryItemView(CommonViewHolder holder) {
        holder.itemView.setOnClickListener(new ClearHistoryItemClickListener(this));
    }


}
