/*
 * Implements the line-planning fragment binding. It finds eight views with ids under the root in
 * one mapBindings pass, casts them by slot and passes them to the parent. Its only variable is the
 * LinePlanHomeModel: setVariable stores it when the id matches and refuses other ids. The dirty
 * flag goes to 1 after invalidateAll and back to 0 after executeBindings, and no view is updated
 * in between.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.BR;
import com.fenvolin.bustrip.R;

public class FragmentLinePlanBindingImpl extends FragmentLinePlanBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cl_company_common_address, 1);
    sViewsWithIds.put(R.id.cl_history_plan, 2);
    sViewsWithIds.put(R.id.cl_home_common_address, 3);
    sViewsWithIds.put(R.id.rv_history_plan, 4);
    sViewsWithIds.put(R.id.tv_clear, 5);
    sViewsWithIds.put(R.id.tv_company_common_address, 6);
    sViewsWithIds.put(R.id.tv_home_common_address, 7);
    sViewsWithIds.put(R.id.tv_setting_address, 8);
  }

  private long mDirtyFlags = -1L;

  public FragmentLinePlanBindingImpl(DataBindingComponent c, View root) {
    // Nine slots: the root at 0 and the eight ids from the table at 1 to 8.
    this(c, root, mapBindings(c, root, 9, null, sViewsWithIds));
  }

  private FragmentLinePlanBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) b[1], (androidx.constraintlayout.widget.ConstraintLayout) b[2], (androidx.constraintlayout.widget.ConstraintLayout) b[3], (androidx.recyclerview.widget.RecyclerView) b[4], (android.widget.TextView) b[5], (android.widget.TextView) b[6], (android.widget.TextView) b[7], (android.widget.TextView) b[8]);
    ((View) b[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() { synchronized (this) { mDirtyFlags = 1L; } requestRebind(); }

  @Override
  public boolean hasPendingBindings() { synchronized (this) { if (mDirtyFlags != 0) return true; } return false; }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Because the id is checked first, an unknown id returns false without touching mViewModel,
    // while a matching id with a value of another type fails at the cast below.
    if (BR.viewModel != variableId) return false;
    mViewModel = (com.fenvolin.bustrip.viewmodel.LinePlanHomeModel) variable;
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  @Override
  protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } }
}
