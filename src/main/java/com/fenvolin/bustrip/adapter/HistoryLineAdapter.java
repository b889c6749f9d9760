/*
 * Shows viewed-line history rows (type 1) mixed with a clear-history row (type 2); other types get
 * layout 0 and bind nothing. A history row opens the line detail route with the line name and line
 * id. The clear row forwards to HistoryClearListener when clicked.
 */
package com.fenvolin.bustrip.adapter;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.HistoryClearListener;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;
import com.fenvolin.common.widget.adapter.RecyclerItem;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

public class HistoryLineAdapter extends MultiTypeAdapter<RecyclerItem> {

    HistoryClearListener mClearClickListener;

    public HistoryLineAdapter(Fragment fragment, HistoryClearListener clearClickListener) {
        super(fragment);
        mClearClickListener = clearClickListener;
    }

    @Override
    protected int getLayoutId(int itemType) {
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
    protected void bindItem(CommonViewHolder holder, RecyclerItem item, int type) {
        switch (type) {
            case 1:
                // The cast needs every type 1 item to be a HistoryLine.
                bindHistoryItemView(holder, (HistoryLine) item);
                break;
            case 2:
                bindClearHistoryItemView(holder);
                break;
        }
    }


    private void bindHistoryItemView(CommonViewHolder holder, HistoryLine item) {
        TextView lineName = holder.findView(R.id.tv_line_name);
        TextView timeAndPrice = holder.findView(R.id.tv_time_and_price);
        TextView startAndEndStation = holder.findView(R.id.tv_start_end_station);
        lineName.setText(item.lineName);
        timeAndPrice.setText(String.format("", item.startTime, item.endTime, item.price));
        startAndEndStation.setText(String.format("", item.startStation, item.endStation));
        // Unlike the collected-line rows, no station id is passed, only the line name and id.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                .withString("line_name", item.lineName).withString("line_id", item.lineId).navigation());
    }

    private void bindClearHistoryItemView(CommonViewHolder holder) {
        // The listener field is read at click time, so it must be non-null by then.
        holder.itemView.setOnClickListener(v -> mClearClickListener.onClearHistory());
    }


}
