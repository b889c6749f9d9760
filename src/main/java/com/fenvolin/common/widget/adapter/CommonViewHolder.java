/*
 * Holds a RecyclerView item view and caches its child views by resource id, so repeat lookups skip
 * findViewById.
 */
package com.fenvolin.common.widget.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public <T extends View> T findView(int resId) {

        View view = views.get(resId);

        // A missing id caches null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }

        return (T) view;
    }
}
