package com.fenvolin.bustrip.adapter;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.HomeLinePlanListener;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.common.widget.recycleview.BaseRecycleViewAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

public class HistoryPlanForHomeAdapter extends BaseRecycleViewAdapter<TransferHistoryEntity> {


    HomeLinePlanListener mTransferOnCliclListener;

    public HistoryPlanForHomeAdapter(Fragment fragment,HomeLinePlanListener listener) {
        super(fragment);
        mTransferOnCliclListener=listener;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.bustrip_rv_item_history_plan;
    }

    @Override
    protected void bindViewData(CommonViewHolder holder, TransferHistoryEntity item) {
        TextView from=holder.findViewById(R.id.tv_from);
        TextView to=holder.findViewById(R.id.tv_to);
        from.setText(item.getStartPosition());
        to.setText(item.getEndPosition());
        holder.itemView.setOnClickListener(new HistoryPlanItemClickListener(this,item));
    }
}
