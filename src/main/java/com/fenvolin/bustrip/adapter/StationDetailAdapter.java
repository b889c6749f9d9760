/*
 * Binds one bus line serving a station per row and sends a tap to the line detail screen. bindItem
 * shows the positive direction when the line has one; otherwise it fills the same views from the
 * negative direction. Each branch sets the next station, an arrival text and colour from
 * getInternalStationsParams, a plan-time or schedule fallback, a loading GIF and the end station.
 * The station id comes in separately through setStationId and is read only when a row is clicked.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.bean.BusListItem;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.extension.CommonExtensionsKt;
import com.fenvolin.common.utils.ScheduleUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

import java.util.Map;
import java.util.Objects;

public class StationDetailAdapter extends SingleTypeAdapter<StationLineInfo> {
    /**
     * Station id sent with every row click. It stays null until setStationId is called.
     */
    private String stationId;

    public StationDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_rv_item_station_detail;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, StationLineInfo info) {
        Context context = BaseApp.getAppContext();
        TextView tvLineName = (TextView) holder.findView(R.id.tv_line_name);
        TextView tvPositiveDirTo = (TextView) holder.findView(R.id.tv_positive_dir_to);
        TextView tvPositiveStations = (TextView) holder.findView(R.id.tv_positive_stations);
        TextView tvEndStation = (TextView) holder.findView(R.id.tv_end_station);
        LinearLayout llPositiveDir = (LinearLayout) holder.findView(R.id.ll_positive_dir);
        TextView tvNegativeDirTo = (TextView) holder.findView(R.id.tv_negative_dir_to);
        TextView tvNegativeStations = (TextView) holder.findView(R.id.tv_negative_stations);
        LinearLayout llNegativeDir = (LinearLayout) holder.findView(R.id.ll_negative_dir);
        LinearLayout llItemLine = (LinearLayout) holder.findView(R.id.ll_item_line);

        ImageView ivPositiveStations = (ImageView) holder.findView(R.id.iv_positive_stations);

        tvLineName.setText(info.getLineName());

        //正向线路
        if (info.hasPositiveDir()){
            llPositiveDir.setVisibility(View.VISIBLE);
            tvPositiveDirTo.setText(context.getString(R.string.bustrip_next_station
                    , info.getPositiveNextStationName()));

            // Passes the stop count together with the first bus's preTime, or "0" when the bus
            // list is null or empty. The returned map holds the display text under
            // internal_stations_info and a colour string under text_color, which Color.parseColor
            // must be able to read.
            Map<String, String> map = info.getInternalStationsParams(info.getPositiveStopsFromCurrentStation(), (info.getPositiveBusList() == null || info.getPositiveBusList().isEmpty())
                    ? "0" : ((BusListItem) info.getPositiveBusList().get(0)).getPreTime());
            tvPositiveStations.setText(map.get("internal_stations_info"));
            tvPositiveStations.setTextColor(Color.parseColor(map.get("text_color")));
            // When the text is either of these two placeholders, it is replaced. A non-empty plan
            // time wins; otherwise ScheduleUtils derives a status from the current time and the
            // direction's early and last times. The colour taken from the map stays in place.
            if (map.get("internal_stations_info").equals("无数据")||Objects.equals(map.get("internal_stations_info"), "等待发车")){
                if(info.getPositivePlanTime() != null && !TextUtils.isEmpty(info.getPositivePlanTime())){
                    tvPositiveStations.setText(buildPlanTimeText(info.getPositivePlanTime()));
                }else {
                    tvPositiveStations.setText(ScheduleUtils.getBusStatus(
                            System.currentTimeMillis(), info.getPositiveEarlyTime(), info.getPositiveLastTime()));
                }
            }
            // The animated icon shows only when the stop count from the current station is
            // positive. The else branch hides it, so a recycled row drops a GIF set by an earlier
            // binding.
            if(info.getPositiveStopsFromCurrentStation() > 0){
                ivPositiveStations.setVisibility(View.VISIBLE);
                Glide.with(getHostActivity()).asGif().load(R.drawable.bustrip_ic_loding).into(ivPositiveStations);
            }else{
                ivPositiveStations.setVisibility(View.GONE);
            }

            tvEndStation.setText(context.getString(R.string.bustrip_end_station, info.getPositiveEndStationName()));

        } else if (info.hasNegativeDir()){
            //没有正向线路有反向线路
            llPositiveDir.setVisibility(View.VISIBLE);
            // Fills the positive-direction views, not the negative ones, so the row looks the same
            // whichever direction is shown.
            tvPositiveDirTo.setText(context.getString(R.string.bustrip_next_station
                    , info.getNegativeNextStationName()));

            // Same derivation as the positive branch, using the negative bus list and stop count.
            Map<String, String> map = info.getInternalStationsParams(info.getNegativeStopsFromCurrentStation(), (info.getNegativeBusList() == null || info.getNegativeBusList().isEmpty())
                    ? "0" : ((BusListItem) info.getNegativeBusList().get(0)).getPreTime());
            tvPositiveStations.setText(map.get("internal_stations_info"));
            tvPositiveStations.setTextColor(Color.parseColor(map.get("text_color")));
            if (map.get("internal_stations_info").equals("无数据")||Objects.equals(map.get("internal_stations_info"), "等待发车")){
                if(info.getNegativePlanTime() != null && !TextUtils.isEmpty(info.getNegativePlanTime())){
                    tvPositiveStations.setText(buildPlanTimeText(info.getNegativePlanTime()));
                }else {
                    tvPositiveStations.setText(ScheduleUtils.getBusStatus(
                            System.currentTimeMillis(), info.getNegativeEarlyTime(), info.getNegativeLastTime()));
                }
            }
            //反向取“接近站”值
            if(info.getNegativeStopsFromNextStation() > 0){
                ivPositiveStations.setVisibility(View.VISIBLE);
                Glide.with(getHostActivity()).asGif().load(R.drawable.bustrip_ic_loding).into(ivPositiveStations);
            }else{
                ivPositiveStations.setVisibility(View.GONE);
            }
            tvEndStation.setText(context.getString(R.string.bustrip_end_station, info.getNegativeEndStationName()));

        }


        // The listener captures this row's info, so a click uses the line bound here. The line id
        // is the positive one when that direction exists, which matches the branch chosen above.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                        .withString("station_id", stationId)
                        .withString("line_name", info.getLineName())
                        .withString("line_id", info.hasPositiveDir() ? info.getPositiveLineId(): info.getNegativeLineId())
                        .navigation();
            }
        });
    }

    /**
     * 构建两段文本
     */
    private SpannableString buildPlanTimeText(String planTime) {
        // The fixed prefix is two characters, so the plan time covers [2, 2 + length). For "08:30"
        // that is characters 2 to 6, with end index 7.
        String fullText = "预计"+planTime+"发车";
        SpannableString spannableString = new SpannableString(fullText);
        // Only the plan time is enlarged, to 18 dp converted to pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(CommonExtensionsKt.dp2px(18)), 2, 2+planTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int normalColor = Color.parseColor("#00B076");
        // The whole text gets the normal colour first; the plan-time range then gets the highlight
        // span on top.
        spannableString.setSpan(new ForegroundColorSpan(normalColor), 0, fullText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int highlightColor = Color.parseColor("#FE6D12");
        spannableString.setSpan(new ForegroundColorSpan(highlightColor), 2, 2+planTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Call this before rows are clicked so the navigation carries a station id. It does not rebind
     * or refresh any row.
     */
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void onStationSelected(LineDetailStation station) {
    }
}
