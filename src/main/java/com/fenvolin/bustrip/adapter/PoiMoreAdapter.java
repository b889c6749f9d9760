/*
 * Shows label groups, each as a title plus a flex row of its child labels. Tapping a child opens
 * PoiSearchActivity with that label and the location given at construction.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.activity.PoiSearchActivity;
import com.fenvolin.bustrip.bean.LabelItemPackage;
import com.fenvolin.bustrip.net.response.LabelItem;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;
import com.google.android.flexbox.FlexboxLayout;

public class PoiMoreAdapter extends SingleTypeAdapter<LabelItemPackage> {
    /**
     * Fixed for the adapter's lifetime and passed along with every label tap.
     */
    private final CustomLocation location;

    public PoiMoreAdapter(Activity activity, CustomLocation location) {
        super(activity);
        this.location = location;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_poi_more;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, LabelItemPackage item) {
        ((TextView) holder.findView(R.id.tv_label)).setText(item.getLabelName());
        FlexboxLayout labels = holder.findView(R.id.fl_labels);
        // Rows are recycled, so the previous group's label views must be removed first. Otherwise
        // labels would pile up across binds.
        labels.removeAllViews();
        for (LabelItem label : item.getChildItemList()) {
            // A new unstyled TextView is created for every child label on each bind.
            TextView view = new TextView(labels.getContext());
            view.setText(label.getLabelName());
            // getHostActivity comes from the base adapter. The label is captured per view, so each
            // tap sends its own label.
            view.setOnClickListener(v -> PoiSearchActivity.startFromIntent(getHostActivity(), label, location));
            labels.addView(view);
        }
    }
}
