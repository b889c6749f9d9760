/*
 * Binds the POI search fragment layout, which includes an address-picking layout that has its own
 * binding. The constructor registers that included binding as a child, and invalidation, pending
 * checks and binding passes here are each forwarded to it. The history list is the only other view
 * kept.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.R;

public class FragmentPoiSearchBindingImpl extends FragmentPoiSearchBinding {
  private static final IncludedLayouts sIncludes = new IncludedLayouts(3);
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The included layout lands in slot 1 and the history list in slot 2, matching the casts in
    // the constructor.
    sIncludes.setIncludes(0, new String[] {"layout_pick_address"}, new int[] {1}, new int[] {R.layout.layout_pick_address});
    sViewsWithIds.put(R.id.history_recycler_view, 2);
  }

  private long mDirtyFlags = -1L;

  public FragmentPoiSearchBindingImpl(DataBindingComponent c, View root) {
    this(c, root, mapBindings(c, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentPoiSearchBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (androidx.recyclerview.widget.RecyclerView) b[2], (com.fenvolin.bustrip.databinding.LayoutPickAddressBinding) b[1]);
    setContainedBinding(layoutPickAddress);
    ((View) b[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() { synchronized (this) { mDirtyFlags = 1L; } layoutPickAddress.invalidateAll(); requestRebind(); }

  /**
   * Reports pending work when either this binding's own flag or the included binding still has
   * work left.
   */
  @Override
  public boolean hasPendingBindings() { synchronized (this) { if (mDirtyFlags != 0) return true; } return layoutPickAddress.hasPendingBindings(); }

  @Override
  public boolean setVariable(int variableId, Object variable) { return true; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  /**
   * Clears its own flag, then runs the included binding's pending work in the same pass.
   */
  @Override
  protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } executeBindingsOn(layoutPickAddress); }
}
