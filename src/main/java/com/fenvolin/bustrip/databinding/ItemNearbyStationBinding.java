/*
 * Holds the views of one nearby-station list row: a linear layout for the lines, one for the
 * station, and the distance and name texts. Each is final and set once by the constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemNearbyStationBinding extends ViewDataBinding {
  @NonNull public final android.widget.LinearLayout llLines;
  @NonNull public final android.widget.LinearLayout llStation;
  @NonNull public final android.widget.TextView tvDistance;
  @NonNull public final android.widget.TextView tvName;

  protected ItemNearbyStationBinding(Object c, View root, int n, android.widget.LinearLayout llLines, android.widget.LinearLayout llStation, android.widget.TextView tvDistance, android.widget.TextView tvName) {
    super(c, root, n);
    this.llLines = llLines;
    this.llStation = llStation;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
  }
}
