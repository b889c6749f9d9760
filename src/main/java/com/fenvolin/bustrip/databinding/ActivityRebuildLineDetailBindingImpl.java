/*
 * Binds the line-detail screen's view tree to typed fields. A static table gives 70 id-carrying
 * views fixed slots, and the public constructor has the library walk the root into a 71-slot
 * array. The private constructor casts each slot and hands it to the superclass in that class's
 * parameter order; slot 0 is the CoordinatorLayout root, kept here and not exposed. Rebinding is
 * tracked by one dirty-flag word under this object's lock: invalidateAll sets it and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reads it. No variables or observable
 * fields are bound, so a rebind only resets the flag.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.fenvolin.bustrip.R;
import com.fenvolin.common.widget.SimpleMarqueeView;

/**
 * Concrete binding whose public field types and their order come from the superclass constructor
 * called by the private constructor below.
 */
public class ActivityRebuildLineDetailBindingImpl extends ActivityRebuildLineDetailBinding {

    /**
     * Null, so no included layouts are mapped alongside the views listed in sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots run 1 to 70 with no gaps or
     * repeats, which is why mapBindings is asked for 71 entries, slot 0 being the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Example: the view with id map_wrapper lands in bindings[1], which the private
        // constructor casts to FrameLayout; changing a number here without the matching cast puts
        // the wrong view in a field or throws ClassCastException.
        sViewsWithIds.put(R.id.map_wrapper, 1);
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.ll_top_bar, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.bottom_sheet, 5);
        sViewsWithIds.put(R.id.v_top, 6);
        sViewsWithIds.put(R.id.scroll_top_bar, 7);
        sViewsWithIds.put(R.id.ll_notice, 8);
        sViewsWithIds.put(R.id.tv_notice_info, 9);
        sViewsWithIds.put(R.id.ll_top_content, 10);
        sViewsWithIds.put(R.id.ll_switch, 11);
        sViewsWithIds.put(R.id.ll_line_name, 12);
        sViewsWithIds.put(R.id.tv_line_name, 13);
        sViewsWithIds.put(R.id.cl_plan_time, 14);
        sViewsWithIds.put(R.id.iv_time_table, 15);
        sViewsWithIds.put(R.id.tv_time_table, 16);
        sViewsWithIds.put(R.id.tv_depart_name, 17);
        sViewsWithIds.put(R.id.iv_arrow_right, 18);
        sViewsWithIds.put(R.id.tv_arrive_name, 19);
        sViewsWithIds.put(R.id.tv_run_time, 20);
        sViewsWithIds.put(R.id.rl_card, 21);
        sViewsWithIds.put(R.id.ll_current_stop, 22);
        sViewsWithIds.put(R.id.tv_prefix, 23);
        sViewsWithIds.put(R.id.tv_current_stop, 24);
        sViewsWithIds.put(R.id.tv_suffix, 25);
        sViewsWithIds.put(R.id.tv_collect, 26);
        sViewsWithIds.put(R.id.ll_live_data, 27);
        sViewsWithIds.put(R.id.ll_first_bus, 28);
        sViewsWithIds.put(R.id.ll_first_real_time_data, 29);
        sViewsWithIds.put(R.id.iv_first_signal, 30);
        sViewsWithIds.put(R.id.tv_first_distance, 31);
        sViewsWithIds.put(R.id.v_first_divider, 32);
        sViewsWithIds.put(R.id.tv_first_time, 33);
        sViewsWithIds.put(R.id.tv_first_nodata, 34);
        sViewsWithIds.put(R.id.tv_first_bus_distance, 35);
        sViewsWithIds.put(R.id.tv_first_bus_real_time, 36);
        sViewsWithIds.put(R.id.ll_second_bus, 37);
        sViewsWithIds.put(R.id.ll_second_real_time_data, 38);
        sViewsWithIds.put(R.id.iv_second_signal, 39);
        sViewsWithIds.put(R.id.tv_second_distance, 40);
        sViewsWithIds.put(R.id.v_second_divider, 41);
        sViewsWithIds.put(R.id.tv_second_time, 42);
        sViewsWithIds.put(R.id.tv_second_nodata, 43);
        sViewsWithIds.put(R.id.tv_second_bus_distance, 44);
        sViewsWithIds.put(R.id.tv_second_bus_real_time, 45);
        sViewsWithIds.put(R.id.tv_nodata_desc, 46);
        sViewsWithIds.put(R.id.iv_ss_tag, 47);
        sViewsWithIds.put(R.id.ll_walk_description, 48);
        sViewsWithIds.put(R.id.tv_walk_station_name, 49);
        sViewsWithIds.put(R.id.tv_walk_station_distance, 50);
        sViewsWithIds.put(R.id.tv_walk_station_time, 51);
        sViewsWithIds.put(R.id.cl_station_list, 52);
        sViewsWithIds.put(R.id.rv_list, 53);
        sViewsWithIds.put(R.id.ll_left_float_stop, 54);
        sViewsWithIds.put(R.id.tv_left_float_stop, 55);
        sViewsWithIds.put(R.id.ll_right_float_stop, 56);
        sViewsWithIds.put(R.id.tv_right_float_stop, 57);
        sViewsWithIds.put(R.id.ll_bottom_container, 58);
        sViewsWithIds.put(R.id.ll_error_correction, 59);
        sViewsWithIds.put(R.id.ll_refresh, 60);
        sViewsWithIds.put(R.id.iv_refresh, 61);
        sViewsWithIds.put(R.id.tv_up_remind, 62);
        sViewsWithIds.put(R.id.tv_download_remind, 63);
        sViewsWithIds.put(R.id.ll_top_title_bar, 64);
        sViewsWithIds.put(R.id.cl_title_bar, 65);
        sViewsWithIds.put(R.id.iv_return, 66);
        sViewsWithIds.put(R.id.fl_vp, 67);
        sViewsWithIds.put(R.id.tv_prompt, 68);
        sViewsWithIds.put(R.id.anchorView, 69);
        sViewsWithIds.put(R.id.iv_crowd_url, 70);
    }

    /**
     * Root view from slot 0; in this class it is used only to clear its tag during construction.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;

    /**
     * Starts at -1, every bit set, so the binding counts as dirty even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityRebuildLineDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the mapped array so each slot is cast once and passed up; the argument order must
     * match the superclass constructor exactly, since each position becomes a specific public
     * field.
     */
    private ActivityRebuildLineDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are tracked, which is consistent
        // with onFieldChange returning false for every id.
        super(bindingComponent, root, 0
                , (View) bindings[69]
                , (ConstraintLayout) bindings[5]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[52]
                , (ConstraintLayout) bindings[65]
                , (LinearLayout) bindings[67]
                , (ImageView) bindings[18]
                , (ImageView) bindings[4]
                , (ImageView) bindings[70]
                , (ImageView) bindings[30]
                , (ImageView) bindings[61]
                , (ImageView) bindings[66]
                , (ImageView) bindings[39]
                , (ImageView) bindings[47]
                , (ImageView) bindings[15]
                , (LinearLayout) bindings[58]
                , (LinearLayout) bindings[22]
                , (LinearLayout) bindings[59]
                , (LinearLayout) bindings[28]
                , (LinearLayout) bindings[29]
                , (LinearLayout) bindings[54]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[27]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[60]
                , (LinearLayout) bindings[56]
                , (LinearLayout) bindings[37]
                , (LinearLayout) bindings[38]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[64]
                , (LinearLayout) bindings[48]
                , (MapView) bindings[2]
                , (FrameLayout) bindings[1]
                , (RelativeLayout) bindings[21]
                , (RecyclerView) bindings[53]
                , (ImageView) bindings[7]
                , (TextView) bindings[19]
                , (TextView) bindings[26]
                , (TextView) bindings[24]
                , (TextView) bindings[17]
                , (TextView) bindings[63]
                , (TextView) bindings[35]
                , (TextView) bindings[36]
                , (TextView) bindings[31]
                , (TextView) bindings[34]
                , (TextView) bindings[33]
                , (TextView) bindings[55]
                , (TextView) bindings[13]
                , (TextView) bindings[46]
                , (SimpleMarqueeView) bindings[9]
                , (TextView) bindings[23]
                , (TextView) bindings[68]
                , (TextView) bindings[57]
                , (TextView) bindings[20]
                , (TextView) bindings[44]
                , (TextView) bindings[45]
                , (TextView) bindings[40]
                , (TextView) bindings[43]
                , (TextView) bindings[42]
                , (TextView) bindings[25]
                , (TextView) bindings[16]
                , (TextView) bindings[62]
                , (TextView) bindings[50]
                , (TextView) bindings[49]
                , (TextView) bindings[51]
                , (View) bindings[32]
                , (View) bindings[41]
                , (View) bindings[6]
        );
        // Casting slot 0 to CoordinatorLayout requires the layout's outermost element to be that
        // type.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the marker tag used while mapping views, so it does not stay on the root.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil.getBinding later
        // finds it from the view.
        setRootTag(root);
        // Runs last, after every field is set: it marks the binding dirty and schedules a rebind.
        invalidateAll();
    }

    /**
     * Assigns 0x1 instead of OR-ing bits because bit 0 is the only flag used; the lock keeps this
     * write from interleaving with executeBindings clearing the word.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or any invalidateAll until executeBindings runs; right after
     * construction the word is 0x1, so this returns true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id and value while storing nothing, since this binding has no
     * variable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No field is observed, so every change notification is reported as needing no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Only clears the dirty word under the lock; with no expressions to evaluate,
     * hasPendingBindings then returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
