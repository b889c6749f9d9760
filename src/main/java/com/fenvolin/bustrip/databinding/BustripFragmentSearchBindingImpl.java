/*
 * Binds the search fragment's layout to its parent binding. A static table gives fourteen views
 * with ids their slots, and the constructor looks them up once under the root and passes them up
 * in slot order. One dirty flag tracks whether a rebind is pending: invalidateAll sets it and asks
 * for a rebind, and executeBindings only clears it, because no view takes a value from the layout.
 * The search view model can be set, but it is only kept in a field.
 */
package com.fenvolin.bustrip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.fenvolin.bustrip.BR;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.viewmodel.SearchViewModel;

public class BustripFragmentSearchBindingImpl extends BustripFragmentSearchBinding {
  /**
   * Slot 0 of the array from mapBindings is the root, so these ids take slots 1 to 14 and the
   * constructor asks for 15 entries.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.et_search, 1);
    sViewsWithIds.put(R.id.iv_clear, 2);
    sViewsWithIds.put(R.id.ll_address, 3);
    sViewsWithIds.put(R.id.ll_arrow_down, 4);
    sViewsWithIds.put(R.id.ll_company, 5);
    sViewsWithIds.put(R.id.ll_home, 6);
    sViewsWithIds.put(R.id.ll_other, 7);
    sViewsWithIds.put(R.id.ll_search, 8);
    sViewsWithIds.put(R.id.rv_list, 9);
    sViewsWithIds.put(R.id.tv_company_address, 10);
    sViewsWithIds.put(R.id.tv_company_address_label, 11);
    sViewsWithIds.put(R.id.tv_home_address, 12);
    sViewsWithIds.put(R.id.tv_home_address_label, 13);
    sViewsWithIds.put(R.id.tv_other_address, 14);
  }

  /**
   * Under the lock it becomes 1 after invalidateAll and 0 after executeBindings, and
   * hasPendingBindings treats any nonzero value as pending.
   */
  private long mDirtyFlags = -1L;

  public BustripFragmentSearchBindingImpl(DataBindingComponent c, View root) {
    this(c, root, mapBindings(c, root, 15, null, sViewsWithIds));
  }

  private BustripFragmentSearchBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (android.widget.EditText) b[1], (android.widget.ImageView) b[2], (android.widget.LinearLayout) b[3], (android.widget.LinearLayout) b[4], (android.widget.LinearLayout) b[5], (android.widget.LinearLayout) b[6], (android.widget.LinearLayout) b[7], (android.widget.LinearLayout) b[8], (androidx.recyclerview.widget.RecyclerView) b[9], (android.widget.TextView) b[10], (android.widget.TextView) b[11], (android.widget.TextView) b[12], (android.widget.TextView) b[13], (android.widget.TextView) b[14]);
    ((View) b[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.searchViewModel == variableId) {
      setSearchViewModel((SearchViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setSearchViewModel(SearchViewModel searchViewModel) {
    // Stores the model only: no dirty bit is set and no rebind is requested.
    mSearchViewModel = searchViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
