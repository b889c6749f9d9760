/*
 * Holds the near-by-station home fragment's views: a constraint layout and a frame around the map,
 * the map view itself and the station list. All four are final and assigned once in the
 * constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentNearByStationForHomeBinding extends ViewDataBinding {
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clMapView;
  /**
   * Typed as the map library's MapView, so callers can reach its map calls without a cast.
   */
  @NonNull public final com.amap.api.maps.MapView mapView;
  @NonNull public final android.widget.FrameLayout mapViewFrame;
  @NonNull public final androidx.recyclerview.widget.RecyclerView rvStations;

  protected FragmentNearByStationForHomeBinding(Object c, View root, int n, androidx.constraintlayout.widget.ConstraintLayout clMapView, com.amap.api.maps.MapView mapView, android.widget.FrameLayout mapViewFrame, androidx.recyclerview.widget.RecyclerView rvStations) {
    super(c, root, n);
    this.clMapView = clMapView;
    this.mapView = mapView;
    this.mapViewFrame = mapViewFrame;
    this.rvStations = rvStations;
  }
}
