/*
 * Wires the plan result list item views into the parent binding. Eight view ids map to slots 1 to
 * 8, and mapBindings collects them with the root at slot 0. The private constructor casts each
 * slot into the parent's parameter order and marks the binding dirty. With no variables or
 * observable fields, rebinding only clears the dirty flag, which hasPendingBindings checks.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.flexbox.FlexboxLayout;
import com.fenvolin.bustrip.R;

public class LinePlanResultListItemBindingImpl extends LinePlanResultListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots follow this put order, so tv_cost_time takes slot 1 and tv_bus_live slot 8.
        sViewsWithIds.put(R.id.tv_cost_time, 1);
        sViewsWithIds.put(R.id.tv_walk_distance, 2);
        sViewsWithIds.put(R.id.tv_tag, 3);
        sViewsWithIds.put(R.id.tv_desc, 4);
        sViewsWithIds.put(R.id.fl_step, 5);
        sViewsWithIds.put(R.id.ll_bus_live, 6);
        sViewsWithIds.put(R.id.iv_bus_live, 7);
        sViewsWithIds.put(R.id.tv_bus_live, 8);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LinePlanResultListItemBindingImpl(DataBindingComponent component, @NonNull View root) {
        // Nine slots: index 0 holds the root LinearLayout and indexes 1 to 8 hold the views mapped
        // above.
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, sIncludes, sViewsWithIds));
    }

    private LinePlanResultListItemBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order. flStep comes first from slot
        // 5, and tvCostTime comes fifth from slot 1.
        super(component, root, 0
                , (FlexboxLayout) bindings[5]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty so that one rebind is scheduled after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is registered, so every id falls to default
        // and reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No bound variables; only the dirty state is cleared.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
