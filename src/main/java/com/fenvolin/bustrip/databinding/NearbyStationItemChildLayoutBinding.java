/*
 * Holds the ten views of the nearby_station_item_child_layout layout as public final fields.
 * Static factories inflate that layout or bind a view already inflated from it. Overloads without
 * a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which call
 * inflateInternal or bind with R.layout.nearby_station_item_child_layout. A concrete subclass
 * fills the fields through the protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.fenvolin.bustrip.R;

public abstract class NearbyStationItemChildLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivSubwayTag;

  @NonNull
  public final TextView tvBusStationName;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvFromDistance;

  @NonNull
  public final TextView tvLineName;

  @NonNull
  public final TextView tvSubwayLineName;

  @NonNull
  public final TextView tvTakeBusStationCount;

  @NonNull
  public final TextView tvWalkInfo;

  @NonNull
  public final TextView tvWalkNavigation;

  /**
   * The ten views must be passed in field declaration order, starting with ivLoading and ending
   * with tvWalkNavigation. A subclass that casts an array of found views has to match this order
   * exactly.
   */
  protected NearbyStationItemChildLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivLoading, ImageView ivSubwayTag, TextView tvBusStationName,
      TextView tvDestination, TextView tvFromDistance, TextView tvLineName,
      TextView tvSubwayLineName, TextView tvTakeBusStationCount, TextView tvWalkInfo,
      TextView tvWalkNavigation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoading = ivLoading;
    this.ivSubwayTag = ivSubwayTag;
    this.tvBusStationName = tvBusStationName;
    this.tvDestination = tvDestination;
    this.tvFromDistance = tvFromDistance;
    this.tvLineName = tvLineName;
    this.tvSubwayLineName = tvSubwayLineName;
    this.tvTakeBusStationCount = tvTakeBusStationCount;
    this.tvWalkInfo = tvWalkInfo;
    this.tvWalkNavigation = tvWalkNavigation;
  }

  @NonNull
  public static NearbyStationItemChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NearbyStationItemChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and adds it to root only when attachToRoot is true. With
    // false, root only supplies layout parameters.
    return ViewDataBinding.<NearbyStationItemChildLayoutBinding>inflateInternal(inflater, R.layout.nearby_station_item_child_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NearbyStationItemChildLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leads to inflation with a null parent and attachToRoot false, so the returned root view
    // belongs to no parent until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NearbyStationItemChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NearbyStationItemChildLayoutBinding>inflateInternal(inflater, R.layout.nearby_station_item_child_layout, null, false, component);
  }

  public static NearbyStationItemChildLayoutBinding bind(@NonNull View view) {
    // Wraps a view that already exists, for example one inflated earlier from this layout, instead
    // of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NearbyStationItemChildLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind looks up the binding class by the layout id, and the cast assumes the view came from
    // nearby_station_item_child_layout.
    return (NearbyStationItemChildLayoutBinding)bind(component, view, R.layout.nearby_station_item_child_layout);
  }
}
