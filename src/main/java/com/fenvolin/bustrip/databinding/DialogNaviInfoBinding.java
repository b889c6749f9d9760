/*
 * Exposes four views of a dialog layout, three LinearLayout rows and a destination TextView, as
 * public final fields, and offers static inflate and bind entry points. Every entry point ends in
 * the library's inflateInternal or bind with R.layout.dialog_navi_info. The overloads without a
 * component argument fill in DataBindingUtil's default component first.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.bustrip.R;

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
   * Each field is set once here from the views the subclass located. _localFieldCount tells the
   * base class how many observed fields to track.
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
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component. When attachToRoot is
    // true, the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNaviInfoBinding>inflateInternal(inflater, R.layout.dialog_navi_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached to any view group.
    return ViewDataBinding.<DialogNaviInfoBinding>inflateInternal(inflater, R.layout.dialog_navi_info, null, false, component);
  }

  public static DialogNaviInfoBinding bind(@NonNull View view) {
    // Uses the default component; the view must already have been inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNaviInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds or creates the binding for the view under this layout id; the cast
    // narrows its general result to this type.
    return (DialogNaviInfoBinding)bind(component, view, R.layout.dialog_navi_info);
  }
}
