package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.CollectedLineListener;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.common.utils.AppContextHolder;
import com.fenvolin.common.widget.recycleview.BaseRecycleViewAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

import java.util.List;

public class CollectedLineForHomeAdapter extends BaseRecycleViewAdapter<CollectedLine> {


    CollectedLineListener mListener;

    private List<FavoriteLinesRealTimeDataResponse> mDistances;

    public CollectedLineForHomeAdapter(Activity activity, CollectedLineListener listener) {
        super(activity);
        mListener = listener;
    }

    public CollectedLineForHomeAdapter(Fragment fragment, CollectedLineListener listener) {
        super(fragment);
        mListener = listener;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.bustrip_rv_item_collected_line_for_home;
    }

    @Override
    protected void bindViewData(CommonViewHolder holder, CollectedLine item) {
        int adapterPosition = holder.getAdapterPosition();
        TextView lineName = holder.findViewById(R.id.tv_line_name);
        TextView toStartLabel = holder.findViewById(R.id.tv_to_last_station);
        ImageView remind = holder.findViewById(R.id.iv_bus_remind);
        TextView station = holder.findViewById(R.id.tv_station_name);
        TextView realTimeData = holder.findViewById(R.id.tv_real_time_data);

        lineName.setText(item.lineName);
        toStartLabel.setText(AppContextHolder.getString(R.string.bustrip_to_station, new Object[]{}));
        remind.setSelected(item.remind == 1);
        station.setText(item.collectionStation);
        if (mDistances != null && adapterPosition < mDistances.size()) {
            realTimeData.setText(BusLineFormatter.formatDistance(mDistances.get(adapterPosition).getStopsFromCurrentStation()));
        } else {
            realTimeData.setText("");
        }
        remind.setOnClickListener(new HomeLineRemindClickListener(this, item, adapterPosition));
        holder.itemView.setOnClickListener(new HomeLineItemClickListener(this, item));
    }

    public void setDistances(List<FavoriteLinesRealTimeDataResponse> distances) {
        mDistances = distances;
    }
}
