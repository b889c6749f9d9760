package com.fenvolin.bustrip.adapter;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.CollectedLineListener;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.common.widget.recycleview.BaseRecycleViewAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CollectedLineAdapter extends BaseRecycleViewAdapter<CollectedLine> {

    CollectedLineListener mRemindClickListener;

    private List<Integer> mDistances;

    public CollectedLineAdapter(Fragment fragment, CollectedLineListener remindClickListener) {
        super(fragment);
        mRemindClickListener = remindClickListener;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.bustrip_item_collected_line;
    }

    @Override
    protected void bindViewData(CommonViewHolder holder, CollectedLine item) {
        int adapterPosition = holder.getAdapterPosition();
        TextView name = holder.findViewById(R.id.tv_collected_line_name);
        TextView endStation = holder.findViewById(R.id.tv_end_station);
        ImageView remind = holder.findViewById(R.id.iv_remind);
        TextView collectedStation = holder.findViewById(R.id.tv_collected_station);
        TextView distance = holder.findViewById(R.id.tv_distance);
        name.setText(item.lineName);
        endStation.setText(item.endBusStation);
        collectedStation.setText(item.collectionStation);
        if (mDistances != null && adapterPosition < mDistances.size()) {
            distance.setText(BusLineFormatter.formatDistance(mDistances.get(adapterPosition)));
        } else {
            distance.setText("");
        }
        remind.setSelected(item.remind == 1);
        remind.setOnClickListener(new CollectedLineRemindClickListener(this, item, adapterPosition));
        holder.itemView.setOnClickListener(new CollectedLineItemClickListener(this, item));


    }

    public void updateDistances(List<FavoriteLinesRealTimeDataResponse> distances) {
        // the list is reset to null whenever new data is set
        if (mDistances == null) {
            mDistances = new ArrayList<>();
        }
        mDistances.clear();
        for (int i = 0; i < distances.size(); i++) {
            mDistances.add(distances.get(i).getStopsFromCurrentStation());
        }
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<CollectedLine> data) {
        super.setData(data);
        mDistances = null;
    }
}
