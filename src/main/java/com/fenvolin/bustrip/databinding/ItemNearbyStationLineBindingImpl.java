/*
 * Binds the nearby-station line item layout to its views without any layout variables. A static
 * table maps ten view ids to slots 1 to 10, and the public constructor gathers the views into an
 * array through mapBindings. The private constructor then hands each slot to the parent class and
 * marks the binding dirty. After that the dirty flag only moves between the value invalidateAll
 * sets and the zero executeBindings writes, and hasPendingBindings reports it.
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
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.donkingliang.labels.LabelsView;
import com.fenvolin.bustrip.R;

public class ItemNearbyStationLineBindingImpl extends ItemNearbyStationLineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is kept for the root, so the ten ids take slots 1 to 10. The array size 11 passed
        // to mapBindings in the constructor must stay one more than the highest slot here.
        sViewsWithIds.put(R.id.ll_collect, 1);
        sViewsWithIds.put(R.id.iv_collect, 2);
        sViewsWithIds.put(R.id.line_name, 3);
        sViewsWithIds.put(R.id.line_direction, 4);
        sViewsWithIds.put(R.id.arrival_status, 5);
        sViewsWithIds.put(R.id.iv_arrival_status, 6);
        sViewsWithIds.put(R.id.tv_next_arrival_status, 7);
        sViewsWithIds.put(R.id.labelsView, 8);
        sViewsWithIds.put(R.id.iv_more_lines, 9);
        sViewsWithIds.put(R.id.currentLineInfo, 10);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemNearbyStationLineBindingImpl(DataBindingComponent component, @NonNull View root) {
        // mapBindings walks the view tree under root once and returns an array in which index 0 is
        // the root and index n is the view whose id maps to n in the table above.
        this(component, root, ViewDataBinding.mapBindings(component, root, 11, sIncludes, sViewsWithIds));
    }

    private ItemNearbyStationLineBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Each cast picks the slot whose id matches the parent's parameter in that position, for
        // example bindings[5] is arrival_status and bindings[10] is currentLineInfo. Changing the
        // table above means updating these indexes too.
        super(component, root, 0
                , (TextView) bindings[5]
                , (Group) bindings[10]
                , (ImageView) bindings[6]
                , (ImageView) bindings[2]
                , (ImageView) bindings[9]
                , (LabelsView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[7]
        );
        mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag stores this binding on the root
        // view, so a later lookup of the binding for that view finds this object.
        mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and asks for a rebind, so executeBindings runs once after
        // construction.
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
            // The lock guards mDirtyFlags against invalidateAll and executeBindings on another
            // thread. Any non-zero value counts as pending, including the all-ones value the field
            // starts with.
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
