/*
 * Wraps the nearby subway station fragment's only referenced view, its station list, as a final
 * field set by the constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentNearbySubwayStationBinding extends ViewDataBinding {
  @NonNull public final androidx.recyclerview.widget.RecyclerView rvSubwayStationList;

  protected FragmentNearbySubwayStationBinding(Object c, View root, int n, androidx.recyclerview.widget.RecyclerView rvSubwayStationList) {
    super(c, root, n);
    this.rvSubwayStationList = rvSubwayStationList;
  }
}
