/*
 * Fills one row layout per nearby station with its name, its distance from the last known
 * location, and the lines that stop there. It also sets a click listener that receives this
 * adapter and the row's station. Location comes from LocationManager at each bind, so a later fix
 * shows up the next time rows are rebound.
 */
package com.fenvolin.bustrip.activity;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.common.manager.LocationManager;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

public class NearStationAdapter extends SingleTypeAdapter<NearByStationResponse> {
    public NearStationAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_near_station;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, NearByStationResponse item) {
        TextView stationName = holder.findView(R.id.tv_station_name);
        TextView distance = holder.findView(R.id.tv_distance);
        TextView lines = holder.findView(R.id.tv_station_lines);
        stationName.setText(item.getStationName());
        // A latitude and longitude that are both 0 count as no location fix, and the distance is
        // hidden.
        double lat = LocationManager.Companion.getLastLatitude(), lng = LocationManager.Companion.getLastLongitude();
        if (lat != 0 || lng != 0) {
            // Both points are passed longitude first, then latitude; the number is turned into
            // text by string concatenation.
            distance.setText(MapUtils.distanceMeters(lng, lat, item.getLongitude(), item.getLatitude()) + "");
            distance.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the distance's space in the row, so the layout
            // doesn't shift between rows with and without a fix.
            distance.setVisibility(View.INVISIBLE);
        }
        // A null or empty line list shows a fixed tip string, read through the application
        // context, instead of formatted lines.
        if (item.getStationLines() == null || item.getStationLines().isEmpty()) {
            lines.setText(LauncherApplicationAgent.getInstance().getApplicationContext().getString(R.string.bustrip_empty_line_tips));
        } else {
            lines.setText(BusLineFormatter.formatLines(item.getStationLines()));
        }
        holder.itemView.setOnClickListener(new NearStationClickListener(this, item));
    }
}
