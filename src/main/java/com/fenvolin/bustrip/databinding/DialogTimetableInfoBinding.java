/*
 * Gives typed access to five views of the timetable-info dialog: a close icon, a container and
 * three text views, stored as final fields by the constructor. inflate creates an instance from
 * the dialog's layout.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.fenvolin.bustrip.R;

public abstract class DialogTimetableInfoBinding extends ViewDataBinding {
  @NonNull public final android.widget.ImageView ivClose;
  @NonNull public final android.widget.LinearLayout llTimetableContainer;
  @NonNull public final android.widget.TextView tvEndStationStation;
  @NonNull public final android.widget.TextView tvLineName;
  @NonNull public final android.widget.TextView tvStartStation;

  protected DialogTimetableInfoBinding(Object c, View root, int n, android.widget.ImageView ivClose, android.widget.LinearLayout llTimetableContainer, android.widget.TextView tvEndStationStation, android.widget.TextView tvLineName, android.widget.TextView tvStartStation) {
    super(c, root, n);
    this.ivClose = ivClose;
    this.llTimetableContainer = llTimetableContainer;
    this.tvEndStationStation = tvEndStationStation;
    this.tvLineName = tvLineName;
    this.tvStartStation = tvStartStation;
  }

  @NonNull
  public static DialogTimetableInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached, with no parent and attach set to false, through the default binding
    // component, so the caller has to attach the root itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_timetable_info, null, false, DataBindingUtil.getDefaultComponent());
  }
}
