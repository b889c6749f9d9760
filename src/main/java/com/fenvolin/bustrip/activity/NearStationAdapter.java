package com.fenvolin.bustrip.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.location.CurrentLocation;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.bustrip.utils.DistanceCalculator;
import com.fenvolin.common.widget.recycleview.BaseRecycleViewAdapter;
import com.fenvolin.common.widget.recycleview.CommonViewHolder;

public class NearStationAdapter extends BaseRecycleViewAdapter<NearByStationResponse> {
    public NearStationAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.bustrip_item_near_station;
    }

    @Override
    protected void bindViewData(CommonViewHolder holder, NearByStationResponse item) {
        TextView stationName = holder.findViewById(R.id.tv_station_name);
        TextView distance = holder.findViewById(R.id.tv_distance);
        TextView lines = holder.findViewById(R.id.tv_station_lines);
        stationName.setText(item.getStationName());
        if (CurrentLocation.hasLocation) {
            distance.setText(DistanceCalculator.calculate(CurrentLocation.currentLatitude, CurrentLocation.currentLongitude, item.getLongitude(), item.getLatitude()) + "");
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.INVISIBLE);
        }
        if (item.getStationLines() == null || item.getStationLines().isEmpty()) {
            lines.setText(LauncherApplicationAgent.getInstance().getApplicationContext().getString(R.string.bustrip_empty_line_tips));
        } else {
            lines.setText(BusLineFormatter.formatLines(item.getStationLines()));
        }
        holder.itemView.setOnClickListener(new NearStationClickListener(this, item));
    }
}
