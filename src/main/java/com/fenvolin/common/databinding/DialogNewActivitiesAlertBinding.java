/*
 * Declares typed, non-null references to the indicator row, close icon and image pager of the
 * dialog_new_activities_alert layout, plus static factories that either inflate that layout or
 * wrap an already inflated view. Each factory without a component argument forwards to its
 * deprecated twin with DataBindingUtil's default component, and that twin delegates to
 * ViewDataBinding.
 */
package com.fenvolin.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.common.R;

public abstract class DialogNewActivitiesAlertBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final ImageView newActivitiesClose;

  @NonNull
  public final ViewPager vpImages;

  /**
   * The views arrive already resolved from the subclass, which maps them out of the layout; the
   * local field count goes straight to ViewDataBinding.
   */
  protected DialogNewActivitiesAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llIndicator, ImageView newActivitiesClose, ViewPager vpImages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llIndicator = llIndicator;
    this.newActivitiesClose = newActivitiesClose;
    this.vpImages = vpImages;
  }

  @NonNull
  public static DialogNewActivitiesAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNewActivitiesAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view itself.
    return ViewDataBinding.<DialogNewActivitiesAlertBinding>inflateInternal(inflater, R.layout.dialog_new_activities_alert, null, false, component);
  }

  @NonNull
  public static DialogNewActivitiesAlertBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNewActivitiesAlertBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent supplies layout params, and attachToRoot decides whether the root is also added
    // to it.
    return ViewDataBinding.<DialogNewActivitiesAlertBinding>inflateInternal(inflater, R.layout.dialog_new_activities_alert, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNewActivitiesAlertBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNewActivitiesAlertBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the generic bind result is cast to this type.
    return (DialogNewActivitiesAlertBinding)bind(component, view, R.layout.dialog_new_activities_alert);
  }
}
