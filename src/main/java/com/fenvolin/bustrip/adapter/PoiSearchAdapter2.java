/*
 * Backs a list widget with POI search results. setItems copies a result list into the adapter's
 * own list and refreshes; clear empties that list. getView fills each row's name and address from
 * a PoiItem's title and snippet, and reuses row views through a ViewHolder stored as the view tag.
 * reorderHistory works on search-history entries rather than the shown POIs.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<PoiItem> poiItems = new ArrayList<>();

    /**
     * The context must be an Activity, because the inflater is taken from it through a cast.
     */
    public PoiSearchAdapter2(Context context) {
        this.context = context;
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    public void clear(){
        poiItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Reorders the given list in place and returns the same list. The entry with the greatest
     * last-query time goes to index 0 and the next greatest to index 1; the rest keep their order.
     * For example, times [3, 9, 5] become [9, 3, 5] and then [9, 5, 3]. On a tie, the earlier
     * entry wins. A null list, or one with fewer than two entries, comes back unchanged.
     */
    public List<SearchPoiHistoryEntity> reorderHistory(List<SearchPoiHistoryEntity> list){
        if(list != null && list.size() >= 2){
            SearchPoiHistoryEntity recentes = null;
            for (SearchPoiHistoryEntity e : list) {
                if(recentes == null || recentes.getLastQueryTimes()< e.getLastQueryTimes()){
                    recentes = e;
                }
            }
            list.remove(recentes);
            list.add(0, recentes);
            SearchPoiHistoryEntity secondLast = null;
            for (SearchPoiHistoryEntity e : list) {
                // Compares by reference, so the entry already moved to the front is skipped.
                if(e != recentes){
                    if(secondLast == null || secondLast.getLastQueryTimes() < e.getLastQueryTimes()){
                        secondLast = e;
                    }
                }
            }
            list.remove(secondLast);
            list.add(1, secondLast);
        }
        return list;
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is out of range.
     */
    @Override
    public PoiItem getItem(int position) {
        if(poiItems != null && !poiItems.isEmpty()){
            if(position < 0 || position >= poiItems.size()){
                return null;
            }
            return poiItems.get(position);
        }
        return null;
    }

    public void setItems(ArrayList<PoiItem> poiItems) {
        this.poiItems.clear();
        this.poiItems.addAll(poiItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bustrip_adapter_search_aout_complete, null);

            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.bus_search_name);
            holder.addressView = convertView.findViewById(R.id.bus_search_address);
            holder.addressView.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(poiItems.get(position).getTitle());
        holder.addressView.setText(poiItems.get(position).getSnippet());

        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView addressView;
    }


}
