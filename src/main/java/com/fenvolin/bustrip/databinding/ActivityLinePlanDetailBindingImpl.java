/*
 * Concrete binding for activity_line_plan_detail. It has mapBindings collect the root and ten
 * identified views into an 11-slot array, then casts each slot to its field type and passes them
 * to the parent constructor. It keeps the CoordinatorLayout root privately and tracks pending work
 * with one dirty flag. No expressions are bound, so executeBindings only resets that flag.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityLinePlanDetailBindingImpl extends ActivityLinePlanDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.map_wrapper, 1);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.mapView, 2);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.v_placeholder, 3);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.iv_back, 4);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.bottom_sheet, 5);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.fl_vp, 6);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.vp_plan_list, 7);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.ll_indicator, 8);
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.top_bar, 9);
        // Each id gets a fixed slot from 1 to 10, and with the root in slot 0 the array from
        // mapBindings has 11 entries.
        sViewsWithIds.put(com.fenvolin.bustrip.R.id.rv_plan_step_list, 10);
    }

    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityLinePlanDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityLinePlanDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[8]
                , (com.amap.api.maps.MapView) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (android.widget.ImageView) bindings[9]
                , (android.view.View) bindings[3]
                , (androidx.viewpager.widget.ViewPager) bindings[7]
        );
        // The root of activity_line_plan_detail must be a CoordinatorLayout, otherwise this cast
        // fails during construction.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the first rebind is requested only after every field and the root tag are
        // in place.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so executing bindings only clears the flag that
        // invalidateAll set.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
