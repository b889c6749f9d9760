/*
 * Lists collected lines with their name, end station, collected station, a remind toggle and a
 * stops count from real-time data. The stops counts live in a separate list matched to rows by
 * position. updateDistances fills it and redraws. setData drops it, so counts from old data never
 * appear beside new rows. A row click opens the line detail route with station id, line name and
 * line id.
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
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CollectedLineAdapter extends SingleTypeAdapter<CollectedLine> {

    CollectedLineListener mRemindClickListener;

    /**
     * Holds one stops count per row by index, or null until updateDistances runs after the latest
     * setData.
     */
    private List<Integer> mDistances;

    public CollectedLineAdapter(Activity activity, CollectedLineListener remindClickListener) {
        super(activity);
        mRemindClickListener = remindClickListener;
    }

    public CollectedLineAdapter(Fragment fragment, CollectedLineListener remindClickListener) {
        super(fragment);
        mRemindClickListener = remindClickListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_collected_line;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, CollectedLine item) {
        // The position is captured once and used both for the count lookup and as the index passed
        // to onToggleRemind.
        int adapterPosition = holder.getAdapterPosition();
        TextView name = holder.findView(R.id.tv_collected_line_name);
        TextView endStation = holder.findView(R.id.tv_end_station);
        ImageView remind = holder.findView(R.id.iv_remind);
        TextView collectedStation = holder.findView(R.id.tv_collected_station);
        TextView distance = holder.findView(R.id.tv_distance);
        name.setText(item.lineName);
        endStation.setText(item.endBusStation);
        collectedStation.setText(item.collectionStation);
        // Rows past the end of the count list get blank text. Example: with 3 items and 2 counts,
        // row 2 shows nothing.
        if (mDistances != null && adapterPosition < mDistances.size()) {
            distance.setText(BusLineFormatter.formatDistance(mDistances.get(adapterPosition)));
        } else {
            distance.setText("");
        }
        // Only remind == 1 selects the icon; any other value leaves it unselected.
        remind.setSelected(item.remind == 1);
        remind.setOnClickListener(v -> mRemindClickListener.onToggleRemind(item, adapterPosition));
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/linePlan/NewLineDetailActivity")
                .withString("station_id", item.collectionStationId).withString("line_name", item.lineName)
                .withString("line_id", item.lineId).navigation());


    }

    /**
     * Responses must be in the same order as the items, since response i fills row i.
     */
    public void updateDistances(List<FavoriteLinesRealTimeDataResponse> distances) {
        // the list is reset to null whenever new data is set
        if (mDistances == null) {
            mDistances = new ArrayList<>();
        }
        // The existing list is reused and cleared, so counts from an earlier call never linger.
        mDistances.clear();
        for (int i = 0; i < distances.size(); i++) {
            // Only the stops count from each response is kept.
            mDistances.add(distances.get(i).getStopsFromCurrentStation());
        }
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<CollectedLine> data) {
        super.setData(data);
        // Cleared after the new data is set, so rows show blank counts until updateDistances is
        // called again.
        mDistances = null;
    }
}
