/*
 * Drives one list for both search history and search results, telling rows apart by type number.
 * The types are 2 history label, 3 clear history, 10 history entry, 4 result label, 5 divider, 6
 * more, 7 line, 8 station and 9 POI. getLayoutId and bindItem must agree on these numbers.
 * bindItem casts each item to the class its type implies, so each type number may only be reported
 * by the matching class, or the cast throws. Every click is passed to BusTripSearchListener.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.interfaces.BusTripSearchListener;
import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.net.response.SearchedStation;
import com.fenvolin.bustrip.otherbean.BusSearchLabelItem;
import com.fenvolin.bustrip.otherbean.BusSearchMoreItem;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.common.widget.adapter.MultiTypeAdapter;
import com.fenvolin.common.widget.adapter.RecyclerItem;
import com.fenvolin.common.widget.adapter.CommonViewHolder;

public class BusTripSearchAdapter extends MultiTypeAdapter<RecyclerItem> {

    /**
     * Called from click lambdas without a null check, so it must be non-null by the time any row
     * is clicked.
     */
    BusTripSearchListener mListener;

    public BusTripSearchAdapter(Activity activity, BusTripSearchListener listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    protected int getLayoutId(int itemType) {
        // Stays 0 for any type not listed below.
        int result = 0;
        switch (itemType) {
            case 2:
                result = R.layout.bustrip_item_search_history_label;
                break;
            case 3:
                result = R.layout.bustrip_item_clear_history;
                break;
            // History entries (10) and lines, stations and POIs (7 to 9) share one result layout.
            // That is why every binder for that layout sets the icon and the description's
            // visibility again.
            case 10:
                result = R.layout.bustrip_item_search_result;
                break;
            case 4:
                result = R.layout.bustrip_item_search_result_label;
                break;
            case 7:
            case 8:
            case 9:
                result = R.layout.bustrip_item_search_result;
                break;
            case 6:
                result = R.layout.bustrip_item_search_result_more;
                break;
            case 5:
                result = R.layout.bustrip_item_divider;
                break;
        }
        return result;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, RecyclerItem item, int type) {
        // Type 2 and type 5 bind nothing: the label and divider layouts get no data or listener.
        switch (type) {
            case 2:
                break;
            case 3:
                bindClearHistoryViewData(holder);
                break;
            case 10:
                bindHistoryViewData(holder, (SearchHistory) item);
                break;
            case 4:
                bindResultLabelViewData(holder, (BusSearchLabelItem) item);
                break;
            case 7:
                bindLineViewData(holder, (SearchedLine) item);
                break;
            case 8:
                bindStationViewData(holder, (SearchedStation) item);
                break;
            case 9:
                bindPoiItemViewData(holder, (BusSearchPoiItem) item);
                break;
            case 6:
                bindMoreViewData(holder, (BusSearchMoreItem) item);
                break;
        }
    }


    private void bindClearHistoryViewData(CommonViewHolder holder) {
        // The listener field is read when the click happens, not when the row is bound.
        holder.itemView.setOnClickListener(v -> mListener.onClearHistory());
    }

    private void bindHistoryViewData(CommonViewHolder holder, SearchHistory item) {
        ImageView type = holder.findView(R.id.iv_type);
        TextView name = holder.findView(R.id.tv_name);
        TextView desc = holder.findView(R.id.tv_desc);
        name.setText(item.title);
        // History type 1 is a line, 2 a station and 3 a POI, and only a POI shows its description.
        // For any other type value, the recycled row keeps the icon, description visibility and
        // click listener left by its previous bind.
        switch (item.type) {
            case 1:
                type.setImageResource(R.drawable.bustrip_ic_search_bus);
                desc.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> mListener.onHistoryLineClick(item));
                break;
            case 2:
                type.setImageResource(R.drawable.bustrip_ic_station_for_search);
                desc.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> mListener.onHistoryStationClick(item));
                break;
            case 3:
                type.setImageResource(R.drawable.bustrip_ic_search_map);
                desc.setVisibility(View.VISIBLE);
                desc.setText(item.desc);
                holder.itemView.setOnClickListener(v -> mListener.onHistoryPoiClick(item));
                break;
        }
    }

    private void bindResultLabelViewData(CommonViewHolder holder, BusSearchLabelItem item) {
        TextView label = holder.findView(R.id.tv_label);
        label.setText(item.getLabel());
    }

    private void bindMoreViewData(CommonViewHolder holder, BusSearchMoreItem item) {
        TextView more = holder.findView(R.id.tv_more);
        more.setText(item.getTitle());
        // Only the text view of the more row is clickable, not the whole row.
        more.setOnClickListener(v -> mListener.onMoreClick(item));
    }

    private void bindLineViewData(CommonViewHolder holder, SearchedLine item) {
        ImageView type = holder.findView(R.id.iv_type);
        TextView name = holder.findView(R.id.tv_name);
        TextView desc = holder.findView(R.id.tv_desc);
        type.setImageResource(R.drawable.bustrip_ic_search_bus);
        desc.setVisibility(View.GONE);
        // The raw line number goes through the formatter before it is shown.
        String displayName = BusLineFormatter.formatLineNum(item.getLineNum());
        name.setText(String.format("", displayName, item.getEndStation()));
        holder.itemView.setOnClickListener(v -> mListener.onLineClick(item));
    }

    private void bindStationViewData(CommonViewHolder holder, SearchedStation item) {
        ImageView type = holder.findView(R.id.iv_type);
        TextView name = holder.findView(R.id.tv_name);
        TextView desc = holder.findView(R.id.tv_desc);
        type.setImageResource(R.drawable.bustrip_ic_station_for_search);
        name.setText(item.getStationName());
        desc.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> mListener.onStationClick(item));
    }

    private void bindPoiItemViewData(CommonViewHolder holder, BusSearchPoiItem item) {
        ImageView type = holder.findView(R.id.iv_type);
        TextView name = holder.findView(R.id.tv_name);
        TextView desc = holder.findView(R.id.tv_desc);
        type.setImageResource(R.drawable.bustrip_ic_search_map);
        // The POI's title becomes the name, and its area name fills the description line.
        name.setText(item.getPoiItem().getTitle());
        desc.setVisibility(View.VISIBLE);
        desc.setText(item.getPoiItem().getAdName());
        holder.itemView.setOnClickListener(v -> mListener.onPoiClick(item));
    }

    /**
     * Empties the list without notifying, so the screen changes only after a later notify or
     * setData.
     */
    public void clean(){
        items.clear();
    }
}
