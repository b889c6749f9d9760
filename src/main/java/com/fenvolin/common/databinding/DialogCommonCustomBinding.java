/*
 * Typed data binding for dialog_common_custom, whose only exposed view is the FrameLayout
 * frContainer that callers fill with their own content. Every static inflate and bind overload
 * ends in a ViewDataBinding call that carries this layout id, using DataBindingUtil's default
 * component unless one is supplied.
 */
package com.fenvolin.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.common.R;

public abstract class DialogCommonCustomBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frContainer;

  protected DialogCommonCustomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frContainer = frContainer;
  }

  @NonNull
  public static DialogCommonCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the component overload with no parent and no attach, so the returned root is
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCommonCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommonCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommonCustomBinding>inflateInternal(inflater, R.layout.dialog_common_custom, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogCommonCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root's layout_ attributes unresolved.
    return ViewDataBinding.<DialogCommonCustomBinding>inflateInternal(inflater, R.layout.dialog_common_custom, null, false, component);
  }

  public static DialogCommonCustomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommonCustomBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from dialog_common_custom instead of inflating a new one.
    return (DialogCommonCustomBinding)bind(component, view, R.layout.dialog_common_custom);
  }
}
