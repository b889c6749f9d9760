/*
 * Connects the nearby-station child item views to the parent binding. Ten view ids are mapped to
 * slots 1 to 10, and mapBindings fills an eleven-slot array with the root at 0. The private
 * constructor casts the slots into the parent's parameter order and marks the binding dirty. Since
 * nothing is bound, the only state is the dirty flag, which invalidateAll sets, executeBindings
 * clears and hasPendingBindings reads.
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

import com.fenvolin.bustrip.R;

public class NearbyStationItemChildLayoutBindingImpl extends NearbyStationItemChildLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers come from this order, so tv_line_name is slot 1 and tv_walk_navigation slot
        // 10. Reordering these puts changes every cast index below.
        sViewsWithIds.put(R.id.tv_line_name, 1);
        sViewsWithIds.put(R.id.tv_destination, 2);
        sViewsWithIds.put(R.id.iv_loading, 3);
        sViewsWithIds.put(R.id.tv_from_distance, 4);
        sViewsWithIds.put(R.id.tv_take_bus_station_count, 5);
        sViewsWithIds.put(R.id.tv_bus_station_name, 6);
        sViewsWithIds.put(R.id.tv_walk_info, 7);
        sViewsWithIds.put(R.id.iv_subway_tag, 8);
        sViewsWithIds.put(R.id.tv_subway_line_name, 9);
        sViewsWithIds.put(R.id.tv_walk_navigation, 10);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public NearbyStationItemChildLayoutBindingImpl(DataBindingComponent component, @NonNull View root) {
        // Eleven is the root slot plus the ten mapped ids. It must grow if another id is added
        // above.
        this(component, root, ViewDataBinding.mapBindings(component, root, 11, sIncludes, sViewsWithIds));
    }

    private NearbyStationItemChildLayoutBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The first argument is ivLoading, taken from slot 3 because iv_loading was put third.
        // tvLineName comes from slot 1.
        super(component, root, 0
                , (ImageView) bindings[3]
                , (ImageView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[9]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[10]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        // Stores this binding on the root view so the binding can later be found from that view.
        setRootTag(root);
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
            // Checked under the lock because invalidateAll and executeBindings write the flag from
            // other calls.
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
