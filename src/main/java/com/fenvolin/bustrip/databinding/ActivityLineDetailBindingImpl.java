/*
 * Concrete line detail binding. It finds the layout's id views, hands them to the abstract base,
 * and keeps a dirty flag. This layout has no bound expressions, so a binding pass only clears that
 * flag.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class ActivityLineDetailBindingImpl extends ActivityLineDetailBinding {
  /**
   * Maps each view id to the array slot mapBindings fills for it. Slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cl_plan_time, 1);
    sViewsWithIds.put(R.id.ll_first_real_time_data, 2);
    sViewsWithIds.put(R.id.ll_notice, 3);
    sViewsWithIds.put(R.id.ll_second_real_time_data, 4);
    sViewsWithIds.put(R.id.ll_top_content, 5);
    sViewsWithIds.put(R.id.tv_first_bus_real_time, 6);
    sViewsWithIds.put(R.id.tv_first_nodata, 7);
    sViewsWithIds.put(R.id.tv_notice_info, 8);
    sViewsWithIds.put(R.id.tv_second_bus_real_time, 9);
    sViewsWithIds.put(R.id.tv_second_nodata, 10);
  }

  /**
   * -1 sets every bit, so everything starts dirty until invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public ActivityLineDetailBindingImpl(DataBindingComponent c, View root) {
    // 11 slots: the root plus the 10 id views listed above.
    this(c, root, mapBindings(c, root, 11, null, sViewsWithIds));
  }

  private ActivityLineDetailBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) b[1], (android.widget.LinearLayout) b[2], (android.widget.LinearLayout) b[3], (android.widget.LinearLayout) b[4], (android.widget.LinearLayout) b[5], (android.widget.TextView) b[6], (android.widget.TextView) b[7], (android.widget.TextView) b[8], (android.widget.TextView) b[9], (android.widget.TextView) b[10]);
    ((View) b[0]).setTag(null);
    // Lets DataBindingUtil.getBinding find this binding from the root view.
    setRootTag(root);
    // Marks all state dirty and schedules the first binding pass.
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
