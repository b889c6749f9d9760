/*
 * Implements the plan result fragment binding. It locates the indicator and the plan list in one
 * lookup under the root, passes them up and tracks a single pending flag. Because the layout binds
 * no data, executeBindings resets the flag and does nothing else.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class FragmentLinePlanResultBindingImpl extends FragmentLinePlanResultBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_indicator, 1);
    sViewsWithIds.put(R.id.rv_plan_list, 2);
  }

  private long mDirtyFlags = -1L;

  public FragmentLinePlanResultBindingImpl(DataBindingComponent c, View root) {
    // Three slots: the root at 0, the indicator at 1 and the plan list at 2, matching the casts in
    // the private constructor.
    this(c, root, mapBindings(c, root, 3, null, sViewsWithIds));
  }

  private FragmentLinePlanResultBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (android.widget.LinearLayout) b[1], (androidx.recyclerview.widget.RecyclerView) b[2]);
    ((View) b[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() { synchronized (this) { mDirtyFlags = 1L; } requestRebind(); }

  @Override
  public boolean hasPendingBindings() { synchronized (this) { if (mDirtyFlags != 0) return true; } return false; }

  @Override
  public boolean setVariable(int variableId, Object variable) { return true; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  @Override
  protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } }
}
