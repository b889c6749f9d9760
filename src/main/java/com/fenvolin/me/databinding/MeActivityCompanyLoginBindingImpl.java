/*
 * Concrete binding for me_activity_company_login, which declares no variables or expressions. The
 * constructor collects thirteen views by id, passes twelve to the parent and keeps the root, then
 * requests one initial rebind. executeBindings only clears the single dirty bit, so the views are
 * never modified by the binding itself. mDirtyFlags, read and written under synchronized(this), is
 * the only mutable state.
 */
package com.fenvolin.me.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.R;

public class MeActivityCompanyLoginBindingImpl extends MeActivityCompanyLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is assigned a slot in the bindings array. Slot 0 is the root, so mapBindings
        // needs 13 slots: the root plus these twelve views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_status_placeholder, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.edt_login_name, 3);
        sViewsWithIds.put(R.id.v_line1, 4);
        sViewsWithIds.put(R.id.cl_password, 5);
        sViewsWithIds.put(R.id.edt_password, 6);
        sViewsWithIds.put(R.id.iv_show_pwd, 7);
        sViewsWithIds.put(R.id.v_line2, 8);
        sViewsWithIds.put(R.id.iv_user_agreement_selector, 9);
        sViewsWithIds.put(R.id.tv_user_agreement, 10);
        sViewsWithIds.put(R.id.btn_login, 11);
        sViewsWithIds.put(R.id.tv_forget_pwd, 12);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public MeActivityCompanyLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapBindings size of 13 must cover the highest slot in the static map, which is 12,
        // plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MeActivityCompanyLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the static map: slot 11 is btn_login, 5 is cl_password, 3 and 6 are the
        // two EditTexts, and 1 is the placeholder. If the map changes without the casts changing,
        // this throws ClassCastException or gives fields the wrong views.
        super(bindingComponent, root, 0
            , (Button) bindings[11]
            , (ConstraintLayout) bindings[5]
            , (EditText) bindings[3]
            , (EditText) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[10]
            , (View) bindings[4]
            , (View) bindings[8]
            , (View) bindings[1]
            );
        // The layout root must be a ConstraintLayout, or this cast fails.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests a rebind, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used because the layout binds no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists, so every id is accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
