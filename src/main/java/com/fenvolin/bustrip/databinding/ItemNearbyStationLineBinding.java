/*
 * Gives typed access to ten views of a nearby-station line row, among them the arrival status text
 * and icons, the collect controls, a labels view, and the line name and direction. All are final
 * and non-null, and the constructor assigns them once, in the same order as its parameters.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemNearbyStationLineBinding extends ViewDataBinding {
  @NonNull public final android.widget.TextView arrivalStatus;
  /**
   * A ConstraintLayout Group, so changing its visibility shows or hides every view it references
   * together.
   */
  @NonNull public final androidx.constraintlayout.widget.Group currentLineInfo;
  @NonNull public final android.widget.ImageView ivArrivalStatus;
  @NonNull public final android.widget.ImageView ivCollect;
  @NonNull public final android.widget.ImageView ivMoreLines;
  /**
   * Typed as the labels library's view, so callers reach its own methods without a cast.
   */
  @NonNull public final com.donkingliang.labels.LabelsView labelsView;
  @NonNull public final android.widget.TextView lineDirection;
  @NonNull public final android.widget.TextView lineName;
  @NonNull public final android.widget.LinearLayout llCollect;
  @NonNull public final android.widget.TextView tvNextArrivalStatus;

  protected ItemNearbyStationLineBinding(Object c, View root, int n, android.widget.TextView arrivalStatus, androidx.constraintlayout.widget.Group currentLineInfo, android.widget.ImageView ivArrivalStatus, android.widget.ImageView ivCollect, android.widget.ImageView ivMoreLines, com.donkingliang.labels.LabelsView labelsView, android.widget.TextView lineDirection, android.widget.TextView lineName, android.widget.LinearLayout llCollect, android.widget.TextView tvNextArrivalStatus) {
    super(c, root, n);
    this.arrivalStatus = arrivalStatus;
    this.currentLineInfo = currentLineInfo;
    this.ivArrivalStatus = ivArrivalStatus;
    this.ivCollect = ivCollect;
    this.ivMoreLines = ivMoreLines;
    this.labelsView = labelsView;
    this.lineDirection = lineDirection;
    this.lineName = lineName;
    this.llCollect = llCollect;
    this.tvNextArrivalStatus = tvNextArrivalStatus;
  }
}
