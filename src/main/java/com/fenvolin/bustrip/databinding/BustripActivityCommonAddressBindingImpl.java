/*
 * Fills the common-address binding from an inflated view tree. A static table assigns 14 views
 * fixed slots, mapBindings collects them into a 15-entry array with the ConstraintLayout root at
 * slot 0, and the private constructor casts each slot into the superclass fields. One dirty-flag
 * word, guarded by this object's lock, is set by invalidateAll, cleared by executeBindings and
 * read by hasPendingBindings. No variables or observed fields exist, so a rebind only clears the
 * flag.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;

public class BustripActivityCommonAddressBindingImpl extends BustripActivityCommonAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 14 each appear once, so the bindings array needs 15 entries; for example cl_home
     * is slot 1 and is passed as the clHome argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cl_home, 1);
        sViewsWithIds.put(R.id.iv_icon_home, 2);
        sViewsWithIds.put(R.id.tv_home_label, 3);
        sViewsWithIds.put(R.id.tv_home_address, 4);
        sViewsWithIds.put(R.id.iv_home_edit, 5);
        sViewsWithIds.put(R.id.cl_company, 6);
        sViewsWithIds.put(R.id.iv_icon_company, 7);
        sViewsWithIds.put(R.id.tv_company_label, 8);
        sViewsWithIds.put(R.id.tv_company_address, 9);
        sViewsWithIds.put(R.id.iv_company_edit, 10);
        sViewsWithIds.put(R.id.cl_other_address, 11);
        sViewsWithIds.put(R.id.tv_other_address, 12);
        sViewsWithIds.put(R.id.rv_other_address, 13);
        sViewsWithIds.put(R.id.ll_add_other_address, 14);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * All bits set at first, so the binding reads as dirty until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public BustripActivityCommonAddressBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 must stay one more than the highest slot number in sViewsWithIds, or mapBindings
        // has no room for the last view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private BustripActivityCommonAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not slot order: bindings[6] comes
        // first because clCompany is its first view parameter.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[5]
                , (ImageView) bindings[7]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[14]
                , (RecyclerView) bindings[13]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[12]
        );
        // Slot 0 is the root, which must be a ConstraintLayout for this cast.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after all fields are set; marks the binding dirty and schedules a rebind.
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

    /**
     * Accepts any id and returns true without storing anything.
     */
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
     * Nothing is bound, so running bindings only resets the flag word to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
