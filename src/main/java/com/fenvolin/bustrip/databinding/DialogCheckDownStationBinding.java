/*
 * Exposes five views of the check-down-station dialog as final, non-null fields set once in the
 * constructor, so callers use them directly instead of finding them by id. A subclass supplies the
 * views, and inflate builds an instance from the dialog's layout.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.fenvolin.bustrip.R;

public abstract class DialogCheckDownStationBinding extends ViewDataBinding {
  @NonNull public final android.widget.TextView btnConfirm;
  @NonNull public final android.widget.ImageView ivClose;
  @NonNull public final androidx.recyclerview.widget.RecyclerView rvStationList;
  @NonNull public final android.widget.TextView tvLineDestination;
  @NonNull public final android.widget.TextView tvLineName;

  protected DialogCheckDownStationBinding(Object c, View root, int n, android.widget.TextView btnConfirm, android.widget.ImageView ivClose, androidx.recyclerview.widget.RecyclerView rvStationList, android.widget.TextView tvLineDestination, android.widget.TextView tvLineName) {
    super(c, root, n);
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.rvStationList = rvStationList;
    this.tvLineDestination = tvLineDestination;
    this.tvLineName = tvLineName;
  }

  @NonNull
  public static DialogCheckDownStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller decides where the root goes, and uses
    // the default binding component.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_check_down_station, null, false, DataBindingUtil.getDefaultComponent());
  }
}
