/*
 * Implements the binding for one nearby-station row. The constructor fills five slots from one
 * lookup under the root and passes the four views with ids up in slot order. No data is bound, so
 * the pending flag goes to 1 on invalidateAll and back to 0 on executeBindings, and no view
 * changes.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class ItemNearbyStationBindingImpl extends ItemNearbyStationBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_lines, 1);
    sViewsWithIds.put(R.id.ll_station, 2);
    sViewsWithIds.put(R.id.tv_distance, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
  }

  private long mDirtyFlags = -1L;

  public ItemNearbyStationBindingImpl(DataBindingComponent c, View root) {
    // Five slots: the root at 0, then ll_lines, ll_station, tv_distance and tv_name at 1 to 4.
    this(c, root, mapBindings(c, root, 5, null, sViewsWithIds));
  }

  private ItemNearbyStationBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (android.widget.LinearLayout) b[1], (android.widget.LinearLayout) b[2], (android.widget.TextView) b[3], (android.widget.TextView) b[4]);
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
