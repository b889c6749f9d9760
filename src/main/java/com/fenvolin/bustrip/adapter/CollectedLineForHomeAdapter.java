/*
 * Home-screen version of the collected line list. It shows the line name, a destination label
 * built from the end station, the collected station, a remind toggle and a real-time stops count.
 * It keeps the response list it is given. setDistances only stores that list without redrawing,
 * and nothing resets it when data changes. The caller must therefore keep its order matched to the
 * items and notify after changing it.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.callback.CollectedLineListener;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.common.utils.AppResourceUtils;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

import java.util.List;

public class CollectedLineForHomeAdapter extends SingleTypeAdapter<CollectedLine> {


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
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_rv_item_collected_line_for_home;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, CollectedLine item) {
        int adapterPosition = holder.getAdapterPosition();
        TextView lineName = holder.findView(R.id.tv_line_name);
        TextView toStartLabel = holder.findView(R.id.tv_to_last_station);
        ImageView remind = holder.findView(R.id.iv_bus_remind);
        TextView station = holder.findView(R.id.tv_station_name);
        TextView realTimeData = holder.findView(R.id.tv_real_time_data);

        lineName.setText(item.lineName);
        // The end station is the single format argument for the bustrip_to_station string
        // resource.
        toStartLabel.setText(AppResourceUtils.getStringWithArgs(R.string.bustrip_to_station, new Object[]{item.endBusStation}));
        remind.setSelected(item.remind == 1);
        station.setText(item.collectionStation);
        // A missing list, or a row past its end, shows blank text. The stops count is read from
        // the stored response at bind time, so changes to that list appear on the next bind.
        if (mDistances != null && adapterPosition < mDistances.size()) {
            realTimeData.setText(BusLineFormatter.formatDistance(mDistances.get(adapterPosition).getStopsFromCurrentStation()));
        } else {
            realTimeData.setText("");
        }
        // The item and the position captured at bind go to the listener together.
        remind.setOnClickListener(v -> mListener.onToggleRemind(item, adapterPosition));
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                .withString("station_id", item.collectionStationId).withString("line_name", item.lineName)
                .withString("line_id", item.lineId).navigation());
    }

    public void setDistances(List<FavoriteLinesRealTimeDataResponse> distances) {
        // Keeps the caller's list as is; rows on screen update only after a later notify.
        mDistances = distances;
    }
}
