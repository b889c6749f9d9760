/*
 * Implements the near-by-station home fragment binding. One lookup under the root fills five
 * slots, and the constructor casts slots 1 to 4 to the parent's view types in order, with the map
 * view at slot 2. With no bound expressions, invalidateAll and executeBindings only move the dirty
 * flag between 1 and 0.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class FragmentNearByStationForHomeBindingImpl extends FragmentNearByStationForHomeBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cl_map_view, 1);
    sViewsWithIds.put(R.id.mapView, 2);
    sViewsWithIds.put(R.id.map_view_frame, 3);
    sViewsWithIds.put(R.id.rv_stations, 4);
  }

  private long mDirtyFlags = -1L;

  public FragmentNearByStationForHomeBindingImpl(DataBindingComponent c, View root) {
    this(c, root, mapBindings(c, root, 5, null, sViewsWithIds));
  }

  private FragmentNearByStationForHomeBindingImpl(DataBindingComponent c, View root, Object[] b) {
    // Each cast throws ClassCastException if the view found for a slot is not of the expected
    // type, for example if slot 2 is not a MapView.
    super(c, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) b[1], (com.amap.api.maps.MapView) b[2], (android.widget.FrameLayout) b[3], (androidx.recyclerview.widget.RecyclerView) b[4]);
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
