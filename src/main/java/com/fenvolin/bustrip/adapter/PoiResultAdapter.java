/*
 * Lists point search results, putting each item's title in one text view and its snippet in
 * another.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.callback.UiCallback;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

public class PoiResultAdapter extends SingleTypeAdapter<PoiItem> {
    public PoiResultAdapter(Activity activity, UiCallback callback) {
        super(activity);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.poi_list_item;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, PoiItem item) {
        ((TextView) holder.findView(R.id.tv_poi_name)).setText(item.getTitle());
        ((TextView) holder.findView(R.id.tv_poi_detail)).setText(item.getSnippet());
    }
}
