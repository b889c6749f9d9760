/*
 * Typed data binding for dialog_navi_info that exposes three LinearLayout rows and a destination
 * text view. No model variable is declared, so callers set the destination text and attach any row
 * listeners themselves. Every static inflate and bind overload ends in a ViewDataBinding call that
 * carries this layout id, using DataBindingUtil's default component when none is supplied.
 */
package com.fenvolin.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.common.R;

public abstract class DialogNaviInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llBaiduMap;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llGaodeMap;

  @NonNull
  public final TextView tvDestination;

  /**
   * Parameters come in alphabetical field order, so the subclass must cast each slot to its field
   * by name, not by position in the layout.
   */
  protected DialogNaviInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBaiduMap, LinearLayout llCancel, LinearLayout llGaodeMap,
      TextView tvDestination) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBaiduMap = llBaiduMap;
    this.llCancel = llCancel;
    this.llGaodeMap = llGaodeMap;
    this.tvDestination = tvDestination;
  }

  @NonNull
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the component overload with no parent and no attach, so the returned root is
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params for the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths end here or in the sibling overload, and both pass the same layout id.
    return ViewDataBinding.<DialogNaviInfoBinding>inflateInternal(inflater, R.layout.dialog_navi_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNaviInfoBinding>inflateInternal(inflater, R.layout.dialog_navi_info, null, false, component);
  }

  public static DialogNaviInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNaviInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from dialog_navi_info instead of inflating a new one.
    return (DialogNaviInfoBinding)bind(component, view, R.layout.dialog_navi_info);
  }
}
