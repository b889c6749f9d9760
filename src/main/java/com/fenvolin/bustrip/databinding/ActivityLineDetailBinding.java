/*
 * Abstract binding for the line detail layout. It holds one final reference per id view, each set
 * once in the constructor. ActivityLineDetailBindingImpl supplies the views.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLineDetailBinding extends ViewDataBinding {
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clPlanTime;
  @NonNull public final android.widget.LinearLayout llFirstRealTimeData;
  @NonNull public final android.widget.LinearLayout llNotice;
  @NonNull public final android.widget.LinearLayout llSecondRealTimeData;
  @NonNull public final android.widget.LinearLayout llTopContent;
  @NonNull public final android.widget.TextView tvFirstBusRealTime;
  @NonNull public final android.widget.TextView tvFirstNodata;
  @NonNull public final android.widget.TextView tvNoticeInfo;
  @NonNull public final android.widget.TextView tvSecondBusRealTime;
  @NonNull public final android.widget.TextView tvSecondNodata;

  /**
   * c and root go to ViewDataBinding, and n is its count of observed fields. The subclass passes 0
   * for n. The view arguments must follow this exact order, because ActivityLineDetailBindingImpl
   * passes them from fixed slots 1 to 10. Several share a type, so swapping two compiles but binds
   * the wrong view.
   */
  protected ActivityLineDetailBinding(Object c, View root, int n, androidx.constraintlayout.widget.ConstraintLayout clPlanTime, android.widget.LinearLayout llFirstRealTimeData, android.widget.LinearLayout llNotice, android.widget.LinearLayout llSecondRealTimeData, android.widget.LinearLayout llTopContent, android.widget.TextView tvFirstBusRealTime, android.widget.TextView tvFirstNodata, android.widget.TextView tvNoticeInfo, android.widget.TextView tvSecondBusRealTime, android.widget.TextView tvSecondNodata) {
    super(c, root, n);
    this.clPlanTime = clPlanTime;
    this.llFirstRealTimeData = llFirstRealTimeData;
    this.llNotice = llNotice;
    this.llSecondRealTimeData = llSecondRealTimeData;
    this.llTopContent = llTopContent;
    this.tvFirstBusRealTime = tvFirstBusRealTime;
    this.tvFirstNodata = tvFirstNodata;
    this.tvNoticeInfo = tvNoticeInfo;
    this.tvSecondBusRealTime = tvSecondBusRealTime;
    this.tvSecondNodata = tvSecondNodata;
  }
}
