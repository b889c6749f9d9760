/*
 * Binds map labels to rows, each showing a name and an icon loaded with Glide. Taps go to a
 * LabelSelectListener. The last row of the list acts as a "more" entry, calling onMoreClick
 * instead of reporting a label.
 */
package com.fenvolin.bustrip.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.callback.LabelSelectListener;
import com.fenvolin.bustrip.net.response.LabelItem;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.fenvolin.common.widget.adapter.SingleTypeAdapter;

public class LabelAdapter extends SingleTypeAdapter<LabelItem> {
    private final LabelSelectListener listener;

    public LabelAdapter(Activity activity, LabelSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bustrip_item_map_label;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, LabelItem item) {
        ImageView icon = holder.findView(R.id.iv_label_icon);
        TextView name = holder.findView(R.id.tv_label_name);
        name.setText(item.getLabelName());
        // Glide.with(view) ties the image request to the view's lifecycle.
        Glide.with(icon).load(item.getLabelIcon()).into(icon);
        // Decided once at bind time using indexOf, which matches by equals and returns the first
        // hit. With 5 items, only the one found at index 4 counts as more. An earlier equal item
        // would not be flagged.
        boolean more = items.indexOf(item) == items.size() - 1;
        // The lambda captures item and more from this bind, so a recycled row is rewired on every
        // bind.
        holder.itemView.setOnClickListener(v -> {
            if (more) {
                listener.onMoreClick();
            } else {
                listener.onLabelSelected(item);
            }
        });
    }
}
