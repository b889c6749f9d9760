/*
 * Builds the timetable-info dialog binding. A one-time lookup under the root fills six slots, with
 * the root at 0 and the five views with ids at 1 to 5, and the constructor casts these and passes
 * them up. The binding carries no data expressions, so a rebind pass only resets the dirty flag to
 * 0 and writes no view.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class DialogTimetableInfoBindingImpl extends DialogTimetableInfoBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.iv_close, 1);
    sViewsWithIds.put(R.id.ll_timetable_container, 2);
    sViewsWithIds.put(R.id.tv_end_station_station, 3);
    sViewsWithIds.put(R.id.tv_line_name, 4);
    sViewsWithIds.put(R.id.tv_start_station, 5);
  }

  private long mDirtyFlags = -1L;

  public DialogTimetableInfoBindingImpl(DataBindingComponent c, View root) {
    this(c, root, mapBindings(c, root, 6, null, sViewsWithIds));
  }

  private DialogTimetableInfoBindingImpl(DataBindingComponent c, View root, Object[] b) {
    // Argument order follows the slot numbers in the static table; tvEndStationStation, for
    // example, comes from slot 3.
    super(c, root, 0, (android.widget.ImageView) b[1], (android.widget.LinearLayout) b[2], (android.widget.TextView) b[3], (android.widget.TextView) b[4], (android.widget.TextView) b[5]);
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
