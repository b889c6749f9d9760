/*
 * Finds the root LinearLayout of the fragment layout and 47 descendants tagged by id, and passes
 * them to the superclass in field-declaration order. mapBindings uses the static table to fill a
 * 48-slot array, and the private constructor casts each slot to the parameter type it expects. The
 * layout has no expressions or observed fields. The only state is a dirty flag: invalidateAll sets
 * it and requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvolin.bustrip.R;

public class FragmentLineDetailBindingImpl extends FragmentLineDetailBinding {

    /**
     * No included layouts, so no include slots are reserved.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot, 1 through 47, in the order the ids are listed here.
     * Slot 0 is kept for the root, and no two ids may share a slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_notice, 1);
        sViewsWithIds.put(R.id.tv_notice_info, 2);
        sViewsWithIds.put(R.id.ll_top_content, 3);
        sViewsWithIds.put(R.id.ll_switch, 4);
        sViewsWithIds.put(R.id.tv_line_name, 5);
        sViewsWithIds.put(R.id.tv_depart_name, 6);
        sViewsWithIds.put(R.id.iv_arrow_right, 7);
        sViewsWithIds.put(R.id.tv_arrive_name, 8);
        sViewsWithIds.put(R.id.tv_run_time, 9);
        sViewsWithIds.put(R.id.cl_plan_time, 10);
        sViewsWithIds.put(R.id.iv_time_table, 11);
        sViewsWithIds.put(R.id.tv_time_table, 12);
        sViewsWithIds.put(R.id.rl_card, 13);
        sViewsWithIds.put(R.id.ll_current_stop, 14);
        sViewsWithIds.put(R.id.tv_prefix, 15);
        sViewsWithIds.put(R.id.tv_current_stop, 16);
        sViewsWithIds.put(R.id.tv_suffix, 17);
        sViewsWithIds.put(R.id.tv_collect, 18);
        sViewsWithIds.put(R.id.ll_live_data, 19);
        sViewsWithIds.put(R.id.ll_first_bus, 20);
        sViewsWithIds.put(R.id.ll_first_real_time_data, 21);
        sViewsWithIds.put(R.id.iv_first_signal, 22);
        sViewsWithIds.put(R.id.tv_first_distance, 23);
        sViewsWithIds.put(R.id.v_first_divider, 24);
        sViewsWithIds.put(R.id.tv_first_time, 25);
        sViewsWithIds.put(R.id.tv_first_nodata, 26);
        sViewsWithIds.put(R.id.tv_first_bus_distance, 27);
        sViewsWithIds.put(R.id.tv_first_bus_real_time, 28);
        sViewsWithIds.put(R.id.ll_second_bus, 29);
        sViewsWithIds.put(R.id.ll_second_real_time_data, 30);
        sViewsWithIds.put(R.id.iv_second_signal, 31);
        sViewsWithIds.put(R.id.tv_second_distance, 32);
        sViewsWithIds.put(R.id.v_second_divider, 33);
        sViewsWithIds.put(R.id.tv_second_time, 34);
        sViewsWithIds.put(R.id.tv_second_nodata, 35);
        sViewsWithIds.put(R.id.tv_second_bus_distance, 36);
        sViewsWithIds.put(R.id.tv_second_bus_real_time, 37);
        sViewsWithIds.put(R.id.tv_nodata_desc, 38);
        sViewsWithIds.put(R.id.ll_walk_description, 39);
        sViewsWithIds.put(R.id.tv_walk_station_name, 40);
        sViewsWithIds.put(R.id.tv_walk_station_distance, 41);
        sViewsWithIds.put(R.id.tv_walk_station_time, 42);
        sViewsWithIds.put(R.id.rv_list, 43);
        sViewsWithIds.put(R.id.ll_left_float_stop, 44);
        sViewsWithIds.put(R.id.tv_left_float_stop, 45);
        sViewsWithIds.put(R.id.ll_right_float_stop, 46);
        sViewsWithIds.put(R.id.tv_right_float_stop, 47);
    }
    /**
     * The root view, taken from slot 0.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLineDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 48 is 47 id slots plus the root. A new id would need the next index, 48, and this count
        // raised to 49.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private FragmentLineDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass field order, not the slot order. For example, the
        // first argument, clPlanTime, is bindings[10] because R.id.cl_plan_time was registered as
        // 10, and tvNoticeInfo takes bindings[2], cast to SimpleMarqueeView. A wrong index between
        // two views of the same type compiles and runs but wires the wrong view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[38]
            , (com.fenvolin.common.widget.SimpleMarqueeView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[33]
            );
        // The cast assumes the root of the layout is a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock keeps this write consistent with the read in hasPendingBindings and the
                // reset in executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass has been requested but has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; true is returned for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // A pass only resets the flags. They start as all ones from the field initializer, become
        // 0x1 in the constructor, and drop to 0 here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
