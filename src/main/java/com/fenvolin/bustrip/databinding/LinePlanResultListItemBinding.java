/*
 * Exposes the eight views of the line_plan_result_list_item layout as public final fields. Static
 * factories inflate that layout or bind a view already inflated from it. Every factory without a
 * component fills in DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload,
 * which calls inflateInternal or bind with the layout id. The subclass passes in the views through
 * the protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.google.android.flexbox.FlexboxLayout;
import com.fenvolin.bustrip.R;

public abstract class LinePlanResultListItemBinding extends ViewDataBinding {
  @NonNull
  public final FlexboxLayout flStep;

  @NonNull
  public final ImageView ivBusLive;

  @NonNull
  public final LinearLayout llBusLive;

  @NonNull
  public final TextView tvBusLive;

  @NonNull
  public final TextView tvCostTime;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvWalkDistance;

  /**
   * Views arrive in the same order the fields are declared, flStep first and tvWalkDistance last.
   * A subclass casting its view array must follow this order.
   */
  protected LinePlanResultListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout flStep, ImageView ivBusLive, LinearLayout llBusLive, TextView tvBusLive,
      TextView tvCostTime, TextView tvDesc, TextView tvTag, TextView tvWalkDistance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flStep = flStep;
    this.ivBusLive = ivBusLive;
    this.llBusLive = llBusLive;
    this.tvBusLive = tvBusLive;
    this.tvCostTime = tvCostTime;
    this.tvDesc = tvDesc;
    this.tvTag = tvTag;
    this.tvWalkDistance = tvWalkDistance;
  }

  @NonNull
  public static LinePlanResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets a caller that has a parent ViewGroup pass only the inflater, the parent and the attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LinePlanResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the inflated view is
    // not added to it.
    return ViewDataBinding.<LinePlanResultListItemBinding>inflateInternal(inflater, R.layout.line_plan_result_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static LinePlanResultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LinePlanResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the item view is inflated without layout parameters from
    // any parent.
    return ViewDataBinding.<LinePlanResultListItemBinding>inflateInternal(inflater, R.layout.line_plan_result_list_item, null, false, component);
  }

  public static LinePlanResultListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinePlanResultListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view coming from line_plan_result_list_item, since bind resolves the
    // binding by that layout id.
    return (LinePlanResultListItemBinding)bind(component, view, R.layout.line_plan_result_list_item);
  }
}
