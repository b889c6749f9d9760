/*
 * Lists nearby stations with name, distance from a set location and the lines serving each
 * station. Distance appears only once setLocation has supplied a location.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.bustrip.utils.DistanceFormatter;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

public class StationInfoAdapter extends SingleTypeAdapter<NearByStationResponse> {
    /**
     * Null until setLocation is called. While null, the distance text is hidden.
     */
    private CustomLocation location;

    public StationInfoAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Only stores the value and triggers no rebind. Rows already bound keep their old distance
     * until they are bound again.
     */
    public void setLocation(CustomLocation location) {
        this.location = location;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_near_station;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, NearByStationResponse item) {
        ((TextView) holder.findView(R.id.tv_station_name)).setText(item.getStationName());
        TextView distance = holder.findView(R.id.tv_distance);
        // INVISIBLE rather than GONE keeps the view's space, so rows keep the same layout whether
        // or not a location is known.
        distance.setVisibility(location == null ? View.INVISIBLE : View.VISIBLE);
        if (location != null) {
            // MapUtils.distanceMeters takes longitude before latitude for both points: first the
            // user, then the station. The result in meters goes to DistanceFormatter.
            distance.setText(DistanceFormatter.formatDistance(MapUtils.distanceMeters(location.getLongitude(), location.getLatitude(), item.getLongitude(), item.getLatitude())));
        }
        TextView lines = holder.findView(R.id.tv_station_lines);
        // A null or empty line list shows the empty-line tip string. Any other list is formatted
        // by BusLineFormatter.
        lines.setText(item.getStationLines() == null || item.getStationLines().isEmpty()
                ? getHostActivity().getString(R.string.bustrip_empty_line_tips) : BusLineFormatter.formatLines(item.getStationLines()));
    }
}
