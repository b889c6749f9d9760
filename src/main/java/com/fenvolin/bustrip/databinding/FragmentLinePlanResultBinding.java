/*
 * Gives typed access to the plan result screen's indicator row and plan list, both final and set
 * once by the constructor from views a subclass passes in.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentLinePlanResultBinding extends ViewDataBinding {
  @NonNull public final android.widget.LinearLayout llIndicator;
  @NonNull public final androidx.recyclerview.widget.RecyclerView rvPlanList;

  protected FragmentLinePlanResultBinding(Object c, View root, int n, android.widget.LinearLayout llIndicator, androidx.recyclerview.widget.RecyclerView rvPlanList) {
    super(c, root, n);
    this.llIndicator = llIndicator;
    this.rvPlanList = rvPlanList;
  }
}
