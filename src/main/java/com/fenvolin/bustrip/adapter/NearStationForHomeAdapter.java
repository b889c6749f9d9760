/*
 * Binds the lines of one nearby station on the home screen. Position 0 uses a header layout that
 * shows the station name and a caller-supplied distance above the first line, and every later
 * position uses a line-only layout. The station and distance live in fields set through setStation
 * and setDistance. Both must be set before binding, because the header and every line click read
 * them. bindItem picks a branch from getItemViewType, bindLineView fills the direction labels, and
 * clicks open either station details or a line detail route through openLineDetail.
 */
package com.fenvolin.bustrip.adapter;

import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.activity.StationDetailActivity;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

/**
 * 附近车站
 *
 */
public class NearStationForHomeAdapter
        extends SingleTypeAdapter<StationLineInfo> {

    /**
     * The view type depends on position alone in getItemViewType, not on the model, so the first
     * item always gets the station header layout.
     */
    private final int TYPE_STATION_LINE = 1;
    private final int TYPE_LINE = 2;


    /**
     * Read by the header binding and by every line click without a null check, so setStation has
     * to run before any row is bound or clicked.
     */
    NearByStationResponse mStation;

    /**
     * Shown as given in the header; the adapter does no formatting of its own.
     */
    private String mDistance;


    public NearStationForHomeAdapter(Fragment fragment) {
        super(fragment);
    }


    @Override
    protected int getLayoutId(int viewType) {
        // Any view type other than TYPE_STATION_LINE falls back to the line-only layout.
        return viewType == TYPE_STATION_LINE ? R.layout.bustrip_rv_item_near_station_for_home_station_line :
                R.layout.bustrip_rv_item_near_station_for_home_line;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public void setStation(NearByStationResponse station) {
        this.mStation = station;
    }


    @Override
    protected void bindItem(CommonViewHolder holder, StationLineInfo model) {
        // The type is looked up again from the holder's current adapter position, so position 0
        // goes to the header binding, which also binds the line itself.
        if (getItemViewType(holder.getAdapterPosition()) == TYPE_STATION_LINE) {
            bindStationLineView(holder, model);
        } else {
            bindLineView(holder, model);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of three lines yields types 1, 2, 2.
        return position == 0 ? TYPE_STATION_LINE : TYPE_LINE;
    }


    /**
     * Fills the header from mStation and mDistance rather than from the model, then binds the
     * model as an ordinary line inside the same item.
     */
    private void bindStationLineView(CommonViewHolder holder, StationLineInfo model) {
        TextView tvStationName = (TextView) holder.findView(R.id.tv_station_name);
        TextView tvDistance = (TextView) holder.findView(R.id.tv_distance);
        ConstraintLayout flAll = (ConstraintLayout) holder.findView(R.id.cl_station);
        tvStationName.setText(mStation.getStationName());
        tvDistance.setText(mDistance);
        flAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StationDetailActivity.startActivityFromIntent(getHostActivity(), mStation.getStationId());
            }
        });

        bindLineView(holder, model);
    }

    /**
     * Maps a stop count to display text. -3 and -2 share one branch, -1 and 0 share another, and
     * any other value, e.g. 5, goes through the default branch, which concatenates the number into
     * the text.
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
     * With no count, hides the label with INVISIBLE, which keeps its space, and clears its icon.
     * Otherwise -1 and 0 get the primary color and every other value gets a fixed color. Every
     * known value gets the real-time icon and text from getDistanceDesc.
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
     * Chooses how a line row looks from which direction ids are present. If either id is empty,
     * the second direction row is hidden and one direction is shown. If both are present, both end
     * stations are shown and the row opens the line by getLineId.
     */
    private void bindLineView(CommonViewHolder holder, StationLineInfo model) {
        TextView tvLineName = (TextView) holder.findView(R.id.tv_line_name);
        TextView tvFirDirToLastStation = (TextView) holder.findView(R.id.tv_fir_dir_to_last_station);
        TextView tvFirDirRealTimeData = (TextView) holder.findView(R.id.tv_fir_dir_real_time_data);
        TextView tvSecDirToLastStation = (TextView) holder.findView(R.id.tv_sec_dir_to_last_station);
        TextView tvSecDirRealTimeData = (TextView) holder.findView(R.id.tv_sec_dir_real_time_data);
        ViewGroup clSecDir = (ConstraintLayout) holder.findView(R.id.cl_sec_dir);

        if (TextUtils.isEmpty(model.getPositiveLineId()) || TextUtils.isEmpty(model.getNegativeLineId())) {
            tvLineName.setText(model.getLineName());
            clSecDir.setVisibility(View.GONE);
            // When both ids are empty this check fails and the negative branch runs, so the label
            // shows the negative end station.
            if (!TextUtils.isEmpty(model.getPositiveLineId())) {
                // 只有正向
                tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getPositiveEndStationName()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLineDetail(model.getLineId(), model.getLineName());
                    }
                });
            } else {
                // 只有反向
                tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getNegativeEndStationName()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other two branches, the negative-only case opens line detail
                        // with the negative line id instead of getLineId.
                        openLineDetail(model.getNegativeLineId(), model.getLineName());
                    }
                });
            }
        } else {
            // 既有正向又有反向
            tvLineName.setText(model.getLineName());
            clSecDir.setVisibility(View.VISIBLE);
            tvFirDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getPositiveEndStationName()));
            tvSecDirToLastStation.setText(getHostActivity().getString(R.string.bustrip_to_station, model.getNegativeEndStationName()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLineDetail(model.getLineId(), model.getLineName());
                }
            });
        }


    }

    /**
     * Navigates by route path with the current station id and the chosen line id and name as
     * string extras, so mStation must be non-null here too.
     */
    private void openLineDetail(String lineId, String lineName) {
        ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("station_id", mStation.getStationId())
                .withString("line_name", lineName).withString("line_id", lineId).navigation();
    }
}
