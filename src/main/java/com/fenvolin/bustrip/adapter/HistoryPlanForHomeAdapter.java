/*
 * Shows saved transfer plans as from and to pairs in one row layout. A click hands the row's
 * TransferHistoryEntity to TransferHistoryListener.
 */
package com.fenvolin.bustrip.adapter;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

public class HistoryPlanForHomeAdapter extends SingleTypeAdapter<TransferHistoryEntity> {


    TransferHistoryListener mTransferOnCliclListener;

    public HistoryPlanForHomeAdapter(Fragment fragment,TransferHistoryListener listener) {
        super(fragment);
        mTransferOnCliclListener=listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_rv_item_history_plan;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, TransferHistoryEntity item) {
        TextView from=holder.findView(R.id.tv_from);
        TextView to=holder.findView(R.id.tv_to);
        from.setText(item.getStartPosition());
        to.setText(item.getEndPosition());
        // The lambda captures the entity bound to this row, so the click reports that object
        // rather than a position.
        holder.itemView.setOnClickListener(v -> mTransferOnCliclListener.onTransferSelected(item));
    }
}
