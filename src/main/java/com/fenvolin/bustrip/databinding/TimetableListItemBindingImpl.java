/*
 * Supplies the concrete binding for the timetable list item. It places the six id-bearing views
 * into a seven-slot array, with the root in slot 0, and hands them to the base class. The layout
 * has no variables or expressions, so rebinding only clears the dirty flag and changes no view.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.bustrip.R;

public class TimetableListItemBindingImpl extends TimetableListItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id maps to the slot the private constructor reads; for example, tv_time_span in slot 1
    // becomes tvTimeSpan, and grid_layout in slot 6 becomes gridLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_time_span, 1);
    sViewsWithIds.put(R.id.tv_rush_hour_tag, 2);
    sViewsWithIds.put(R.id.iv_expand_close, 3);
    sViewsWithIds.put(R.id.ll_timetable_detail, 4);
    sViewsWithIds.put(R.id.tv_next_car_info, 5);
    sViewsWithIds.put(R.id.grid_layout, 6);
  }

  // views
  private final LinearLayout mboundView0;

  public TimetableListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private TimetableListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (GridLayout) bindings[6]
        , (ImageView) bindings[3]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout has no variables, so the id and value are ignored and nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is all a pass needs to do, so hasPendingBindings reports false
    // afterwards.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
