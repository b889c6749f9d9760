/*
 * Drives a mixed list of nearby stations and their lines, where each RecyclerItem is cast to
 * NearStationsAndLines and its item type picks one of four layouts. The four are: a station with
 * its first line, a line, a station with a load-more control, and a line with a pack-up control.
 * Station distances are measured from the location passed to setLocation, and each direction shows
 * its real-time stop count from StationLineInfo. Station taps open station details directly. Line,
 * load-more and pack-up taps go to the ClickListener from setClickListener, which must be set
 * before any of them is tapped.
 */
package com.fenvolin.bustrip.adapter;

import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.activity.StationDetailActivity;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.net.response.NearStationsAndLines;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.bustrip.utils.DistanceFormatter;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.utils.AppResourceUtils;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;
import com.fenvolin.common.widget.adapter.RecyclerItem;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

import java.util.List;

/**
 * 附近车站
 */
public class NewNearStationAdapter
        extends MultiTypeAdapter<RecyclerItem> {


    /**
     * Optional; while it is null, distanceTo skips the distance calculation.
     */
    private CustomLocation mLocation;
    /**
     * Dereferenced in click handlers without a check, so setClickListener has to run before those
     * views are tapped.
     */
    ClickListener mListener;


    public NewNearStationAdapter(Fragment fragment) {
        super(fragment);
    }


    public void setLocation(CustomLocation location) {
        this.mLocation = location;
    }


    /**
     * Appends to the inherited items list in order; this method itself issues no change
     * notification.
     */
    public <E extends RecyclerItem> void addData(List<E> loadMoreItems) {
        items.addAll(loadMoreItems);
    }

    @Override
    protected int getLayoutId(int itemType) {
        // Only types 2, 3, 4 and 6 have layouts; any other type returns 0 as the layout id.
        switch (itemType) {
            case 2:
                return R.layout.bustrip_rv_item_near_station_for_home_station_line;
            case 3:
                return R.layout.bustrip_rv_item_near_station_for_home_line;
            case 4:
                return R.layout.bustrip_rv_item_near_station_for_home_station;
            case 6:
                return R.layout.bustrip_rv_item_near_station_for_pack_up_line;
            default:
                break;
        }
        return 0;
    }


    @Override
    protected void bindItem(CommonViewHolder holder, RecyclerItem item, int itemType) {
        // Each supported type assumes the item is a NearStationsAndLines. Types 3 and 6 use both
        // its line and its station, while types 2 and 4 use only its station.
        switch (itemType) {
            case 2:
                bindStationLineView(holder, ((NearStationsAndLines) item).getStation());
                break;
            case 3:
                NearStationsAndLines nearStationsAndLines = (NearStationsAndLines) item;
                bindLineView(holder, nearStationsAndLines.getLine(), nearStationsAndLines.getStation());
                break;
            case 4:
                bindStation(holder, ((NearStationsAndLines) item).getStation());
                break;
            case 6:
                NearStationsAndLines nearStationsAndLines1 = (NearStationsAndLines) item;
                bindPackUpLineView(holder, nearStationsAndLines1.getLine(), nearStationsAndLines1.getStation());

                break;
            default:
                break;
        }
    }


    /**
     * Binds a station header whose load-more area reports the station id through onLineClick, the
     * same callback that line rows use for line ids.
     */
    private void bindStation(CommonViewHolder holder, NearByStationResponse model) {
        TextView tvStationName = (TextView) holder.findView(R.id.tv_station_name);
        TextView tvDistance = (TextView) holder.findView(R.id.tv_distance);
        ConstraintLayout clStation = (ConstraintLayout) holder.findView(R.id.cl_station);
        ConstraintLayout clLoadMore = (ConstraintLayout) holder.findView(R.id.cl_load_more);
        tvStationName.setText(model.getStationName());
        tvDistance.setText(AppResourceUtils.getStringWithArgs(R.string.bustrip_distance, distanceTo(model)));
        clStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StationDetailActivity.startActivityFromIntent(getHostActivity(), model.getStationId());
            }
        });
        clLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onLineClick(model.getStationId());
            }
        });

    }


    /**
     * Shows the station header, then binds the station's first line into the same item.
     * getStationLines must therefore hold at least one entry, or get(0) throws.
     */
    private void bindStationLineView(CommonViewHolder holder, NearByStationResponse model) {
        TextView tvStationName = (TextView) holder.findView(R.id.tv_station_name);
        TextView tvDistance = (TextView) holder.findView(R.id.tv_distance);
        ConstraintLayout clStation = (ConstraintLayout) holder.findView(R.id.cl_station);
        tvStationName.setText(model.getStationName());
        tvDistance.setText(AppResourceUtils.getStringWithArgs(R.string.bustrip_distance, distanceTo(model)));
        clStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StationDetailActivity.startActivityFromIntent(getHostActivity(), model.getStationId());
            }
        });

        bindLineView(holder, model.getStationLines().get(0), model);
    }

    /**
     * Passes longitude before latitude for both points to MapUtils.distanceMeters and formats the
     * meters with DistanceFormatter. Without a location it returns a fixed string instead.
     */
    private String distanceTo(NearByStationResponse station) {
        if (mLocation == null) {
            return "";
        }
        return DistanceFormatter.formatDistance(MapUtils.distanceMeters(mLocation.getLongitude(), mLocation.getLatitude(), station.getLongitude(), station.getLatitude()));
    }

    /**
     * Same mapping as on the home screen: -3/-2 and -1/0 each share a branch, and any other count
     * is concatenated into the text.
     */
    private String getDistanceDesc(int value) {
        String result = "";
        switch (value) {
            case -3:
            case -2:
                result = "";
                break;
            case -1:
            case 0:
                result = "";
                break;
            default:
                result = "" + value + "";
                break;
        }
        return result;
    }

    /**
     * For example, a count of 3 makes the label visible in the fixed color, with the icon and the
     * default-branch text. A count of -2 also gets the fixed color, since only -1 and 0 get the
     * primary color. Null hides the label but keeps its space.
     */
    private void handleRealTimeDataText(TextView tvRealTimeData, Integer time) {
        if (time == null) {
            tvRealTimeData.setVisibility(View.INVISIBLE);
            tvRealTimeData.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            tvRealTimeData.setVisibility(View.VISIBLE);
            if (time == -1 || time == 0) {
                tvRealTimeData.setTextColor(getHostActivity().getResources().getColor(R.color.common_primary));
            } else {
                tvRealTimeData.setTextColor(Color.parseColor("#FF424242"));
            }
            tvRealTimeData.setCompoundDrawablesRelative(getHostActivity().getDrawable(R.drawable.bustrip_ic_real_time_data), null, null, null);
            tvRealTimeData.setText(getDistanceDesc(time));
        }

    }

    /**
     * In every branch, ll_line_container reports getLineId to the listener and the real-time
     * labels are filled. The first label takes the positive count, or the negative count when only
     * the negative id exists. The second label takes the negative count, but only when both ids
     * exist.
     */
    private void bindLineView(CommonViewHolder holder, StationLineInfo model, NearByStationResponse station) {
        TextView tvLineName = (TextView) holder.findView(R.id.tv_line_name);
        TextView tvFirDirToLastStation = (TextView) holder.findView(R.id.tv_fir_dir_to_last_station);
        TextView tvFirDirRealTimeData = (TextView) holder.findView(R.id.tv_fir_dir_real_time_data);
        TextView tvSecDirToLastStation = (TextView) holder.findView(R.id.tv_sec_dir_to_last_station);
        TextView tvSecDirRealTimeData = (TextView) holder.findView(R.id.tv_sec_dir_real_time_data);
        ViewGroup clSecDir = (ConstraintLayout) holder.findView(R.id.cl_sec_dir);

        // A line counts as one-directional when either id is empty; if both are empty, the
        // negative branch below runs.
        if (TextUtils.isEmpty(model.getPositiveLineId()) || TextUtils.isEmpty(model.getNegativeLineId())) {
            tvLineName.setText(model.getLineName());
            clSecDir.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.getPositiveLineId())) {
                // 只有正向
                tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getPositiveEndStationName()));
                holder.findView(R.id.ll_line_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onLineClick(model.getLineId());
                    }
                });
                handleRealTimeDataText(tvFirDirRealTimeData, model.getPositiveStopsFromCurrentStation());
            } else {
                // 只有反向
                tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getNegativeEndStationName()));
                holder.findView(R.id.ll_line_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onLineClick(model.getLineId());
                    }
                });
                handleRealTimeDataText(tvFirDirRealTimeData, model.getNegativeStopsFromCurrentStation());
            }
        } else {
            // 既有正向又有反向
            tvLineName.setText(model.getLineName());
            // The second direction row is shown here and hidden in the one-direction branch, so a
            // reused view is reset either way.
            clSecDir.setVisibility(View.VISIBLE);
            tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getPositiveEndStationName()));
            tvSecDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getNegativeEndStationName()));
            holder.findView(R.id.ll_line_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onLineClick(model.getLineId());
                }
            });
            handleRealTimeDataText(tvFirDirRealTimeData, model.getPositiveStopsFromCurrentStation());
            handleRealTimeDataText(tvSecDirRealTimeData, model.getNegativeStopsFromCurrentStation());
        }


    }

    /**
     * Binds the line exactly as type 3 does, then wires the extra pack-up area to onPackUp, which
     * carries no item data.
     */
    private void bindPackUpLineView(CommonViewHolder holder, StationLineInfo model, NearByStationResponse station) {
        this.bindLineView(holder, model, station);
        ConstraintLayout clPackUp = (ConstraintLayout) holder.findView(R.id.cl_pack_up);
        clPackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPackUp();
            }
        });
    }


    /**
     * Callback for the list's host. onPackUp fires for the pack-up area, and onLineClick receives
     * a line id from line rows or a station id from the load-more area.
     */
    public interface ClickListener {
        void onPackUp();

        void onLineClick(String id);
    }

    /**
     * Replaces any earlier listener; each click uses whichever listener is set when it fires.
     */
    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }
}
