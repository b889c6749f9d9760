/*
 * Fills the line-plan binding from an inflated tree. Three views get slots 1 to 3, mapBindings
 * returns a 4-entry array with the ConstraintLayout root at slot 0, and the private constructor
 * casts each slot into the superclass fields. A dirty-flag word under this object's lock is set by
 * invalidateAll and cleared by executeBindings, and with no variables a rebind only clears it.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.widget.LinePlanHeaderView;

public class BustripActivityLinePlanNewBindingImpl extends BustripActivityLinePlanNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Example: v_status_placeholder is slot 1, so bindings[1] becomes the View passed as
        // vStatusPlaceholder.
        sViewsWithIds.put(R.id.v_status_placeholder, 1);
        sViewsWithIds.put(R.id.cl_line_plan_head, 2);
        sViewsWithIds.put(R.id.fl_content, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * All bits set so the binding counts as dirty before construction finishes.
     */
    private long mDirtyFlags = -1L;

    public BustripActivityLinePlanNewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 entries: slots 1 to 3 for the mapped views plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BustripActivityLinePlanNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast types must match the actual view classes at slots 2, 3 and 1, or the cast
        // throws.
        super(bindingComponent, root, 0
                , (LinePlanHeaderView) bindings[2]
                , (FrameLayout) bindings[3]
                , (View) bindings[1]
        );
        // Root at slot 0; its tag is cleared and this binding is stored on the root before
        // invalidateAll schedules a rebind.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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

    /**
     * Only resets the flag word, so hasPendingBindings returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
