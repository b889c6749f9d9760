/*
 * Fills the pick-address binding from an inflated view tree. Four view ids map to slots 1 to 4,
 * and mapBindings gathers those views plus the root into a five-slot array. The private
 * constructor casts each slot for the parent and flags the binding for one rebind. Because nothing
 * is bound, executeBindings only resets the flag that invalidateAll sets and hasPendingBindings
 * reads.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.fenvolin.bustrip.R;

public class LayoutPickAddressBindingImpl extends LayoutPickAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The order of these puts fixes the indexes used below. For example, line1 is slot 2, so
        // bindings[2] becomes the parent's first view argument.
        sViewsWithIds.put(R.id.ll_commonly_address, 1);
        sViewsWithIds.put(R.id.line1, 2);
        sViewsWithIds.put(R.id.ll_map_location_pick, 3);
        sViewsWithIds.put(R.id.ll_current_location, 4);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LayoutPickAddressBindingImpl(DataBindingComponent component, @NonNull View root) {
        // Size 5 covers the root at index 0 plus the four mapped ids.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutPickAddressBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
                , (View) bindings[2]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[3]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind right after the views are wired.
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
            // Read under the same lock that invalidateAll and executeBindings take when they write
            // the flag.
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
