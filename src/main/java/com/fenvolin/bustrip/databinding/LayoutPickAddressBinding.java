/*
 * Declares the four views of the layout_pick_address layout as public final fields and offers
 * static factories to inflate that layout or bind an existing view of it. The factories without a
 * component fill in the default one and delegate to the deprecated overloads that take a component
 * explicitly. Those overloads call the ViewDataBinding helpers with R.layout.layout_pick_address,
 * and the concrete subclass supplies the views through the protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.fenvolin.bustrip.R;

public abstract class LayoutPickAddressBinding extends ViewDataBinding {
  @NonNull
  public final View line1;

  @NonNull
  public final LinearLayout llCommonlyAddress;

  @NonNull
  public final LinearLayout llCurrentLocation;

  @NonNull
  public final LinearLayout llMapLocationPick;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the subclass
   * passes 0 here.
   */
  protected LayoutPickAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View line1, LinearLayout llCommonlyAddress, LinearLayout llCurrentLocation,
      LinearLayout llMapLocationPick) {
    super(_bindingComponent, _root, _localFieldCount);
    this.line1 = line1;
    this.llCommonlyAddress = llCommonlyAddress;
    this.llCurrentLocation = llCurrentLocation;
    this.llMapLocationPick = llMapLocationPick;
  }

  @NonNull
  public static LayoutPickAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.getDefaultComponent(), so callers need not pass one. The deprecated
    // overload below takes an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPickAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns the binding created for it.
    return ViewDataBinding.<LayoutPickAddressBinding>inflateInternal(inflater, R.layout.layout_pick_address, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPickAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends up inflating with a null parent and attachToRoot false, so the caller must add the
    // result's root view to a view tree itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPickAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPickAddressBinding>inflateInternal(inflater, R.layout.layout_pick_address, null, false, component);
  }

  public static LayoutPickAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPickAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from layout_pick_address, because bind resolves
    // the binding class by that layout id.
    return (LayoutPickAddressBinding)bind(component, view, R.layout.layout_pick_address);
  }
}
