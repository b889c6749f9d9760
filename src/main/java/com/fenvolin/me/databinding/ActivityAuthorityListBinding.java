/*
 * Typed view holder for the activity_authority_list layout, exposing three LinearLayouts and two
 * TextViews as final fields. Static inflate and bind factories give callers an instance. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_authority_list, which returns the binding instance for that layout. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.fenvolin.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.R;

public abstract class ActivityAuthorityListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llStorage;

  @NonNull
  public final TextView tvAuthority;

  @NonNull
  public final TextView tvSettings;

  /**
   * The fields are set once here from views the subclass has already located by id.
   * _localFieldCount is the number of observable fields the binding tracks.
   */
  protected ActivityAuthorityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llCamera, LinearLayout llLocation, LinearLayout llStorage, TextView tvAuthority,
      TextView tvSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llCamera = llCamera;
    this.llLocation = llLocation;
    this.llStorage = llStorage;
    this.tvAuthority = tvAuthority;
    this.tvSettings = tvSettings;
  }

  @NonNull
  public static ActivityAuthorityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent() is null unless a default component has been installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAuthorityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated view is added to root. With false, root only supplies
   * layout parameters, and the caller attaches the view later.
   */
  @Deprecated
  @NonNull
  public static ActivityAuthorityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthorityListBinding>inflateInternal(inflater, R.layout.activity_authority_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAuthorityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout parameters until it is added
    // to a container.
    return ViewDataBinding.<ActivityAuthorityListBinding>inflateInternal(inflater, R.layout.activity_authority_list, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_authority_list layout, because the lookup and
   * the cast are keyed on that layout id.
   */
  public static ActivityAuthorityListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAuthorityListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAuthorityListBinding)bind(component, view, R.layout.activity_authority_list);
  }
}
