/*
 * Declares the line-planning fragment's view fields: three constraint-layout sections, the history
 * plan list and four text views, each final and set once in the constructor. The view model field
 * is the exception: it is mutable and protected, a subclass assigns it when the variable is bound,
 * and it stays null until then.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentLinePlanBinding extends ViewDataBinding {
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clCompanyCommonAddress;
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clHistoryPlan;
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clHomeCommonAddress;
  @NonNull public final androidx.recyclerview.widget.RecyclerView rvHistoryPlan;
  @NonNull public final android.widget.TextView tvClear;
  @NonNull public final android.widget.TextView tvCompanyCommonAddress;
  @NonNull public final android.widget.TextView tvHomeCommonAddress;
  @NonNull public final android.widget.TextView tvSettingAddress;
  /**
   * Only written through setVariable in the implementing binding; this class never reads it, and
   * no view is bound from it.
   */
  protected com.fenvolin.bustrip.viewmodel.LinePlanHomeModel mViewModel;

  /**
   * Keeps every reference exactly as given, so the caller decides which view goes to which
   * parameter.
   */
  protected FragmentLinePlanBinding(Object c, View root, int n, androidx.constraintlayout.widget.ConstraintLayout clCompanyCommonAddress, androidx.constraintlayout.widget.ConstraintLayout clHistoryPlan, androidx.constraintlayout.widget.ConstraintLayout clHomeCommonAddress, androidx.recyclerview.widget.RecyclerView rvHistoryPlan, android.widget.TextView tvClear, android.widget.TextView tvCompanyCommonAddress, android.widget.TextView tvHomeCommonAddress, android.widget.TextView tvSettingAddress) {
    super(c, root, n);
    this.clCompanyCommonAddress = clCompanyCommonAddress;
    this.clHistoryPlan = clHistoryPlan;
    this.clHomeCommonAddress = clHomeCommonAddress;
    this.rvHistoryPlan = rvHistoryPlan;
    this.tvClear = tvClear;
    this.tvCompanyCommonAddress = tvCompanyCommonAddress;
    this.tvHomeCommonAddress = tvHomeCommonAddress;
    this.tvSettingAddress = tvSettingAddress;
  }
}
