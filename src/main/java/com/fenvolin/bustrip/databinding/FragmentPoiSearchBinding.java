/*
 * Exposes the POI search fragment's history list, and the binding of its included address-picking
 * layout, as final fields set in the constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentPoiSearchBinding extends ViewDataBinding {
  @NonNull public final androidx.recyclerview.widget.RecyclerView historyRecyclerView;
  /**
   * A nested binding object rather than a view, so the included layout's views are reached through
   * it.
   */
  @NonNull public final com.fenvolin.bustrip.databinding.LayoutPickAddressBinding layoutPickAddress;

  protected FragmentPoiSearchBinding(Object c, View root, int n, androidx.recyclerview.widget.RecyclerView historyRecyclerView, com.fenvolin.bustrip.databinding.LayoutPickAddressBinding layoutPickAddress) {
    super(c, root, n);
    this.historyRecyclerView = historyRecyclerView;
    this.layoutPickAddress = layoutPickAddress;
  }
}
