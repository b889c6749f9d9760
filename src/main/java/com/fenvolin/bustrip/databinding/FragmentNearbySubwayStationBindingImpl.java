/*
 * Implements the nearby subway station fragment binding. It finds the station list under the root,
 * passes it up and keeps one pending flag. A rebind pass only sets that flag back to 0, since the
 * layout binds nothing.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class FragmentNearbySubwayStationBindingImpl extends FragmentNearbySubwayStationBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.rv_subway_station_list, 1);
  }

  private long mDirtyFlags = -1L;

  public FragmentNearbySubwayStationBindingImpl(DataBindingComponent c, View root) {
    // Two slots: the root at 0 and the station list at 1.
    this(c, root, mapBindings(c, root, 2, null, sViewsWithIds));
  }

  private FragmentNearbySubwayStationBindingImpl(DataBindingComponent c, View root, Object[] b) {
    // Slot 0 is not passed up; instead the root's tag is cleared and the root is handed to
    // setRootTag.
    super(c, root, 0, (androidx.recyclerview.widget.RecyclerView) b[1]);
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
