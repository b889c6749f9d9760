/*
 * Abstract binding for the change-password dialog layout. It exposes the close icon and the two
 * option text views as public final fields, and it offers static bind and inflate entry points.
 * The overloads that take no component pass DataBindingUtil's default component to the deprecated
 * overloads that do take one. Those overloads hand the layout id to ViewDataBinding's bind or
 * inflateInternal and cast the returned binding to this type.
 */
package com.fenvolin.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.R;

public abstract class MeDialogChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvOldPasswordModify;

  @NonNull
  public final TextView tvPhoneModify;

  /**
   * Subclasses look the views up first and pass them in. _localFieldCount is handed to
   * ViewDataBinding as the number of observed local fields.
   */
  protected MeDialogChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, TextView tvOldPasswordModify, TextView tvPhoneModify) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvOldPasswordModify = tvOldPasswordModify;
    this.tvPhoneModify = tvPhoneModify;
  }

  /**
   * Binds a view that is already inflated from this layout, using the default binding component.
   */
  public static MeDialogChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is added to root; root may be null, in which case the
   * view gets no parent.
   */
  public static MeDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeDialogChangePasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to create for the view; the cast
    // assumes that class is a subtype of this one.
    return (MeDialogChangePasswordBinding)ViewDataBinding.bind(component, view, R.layout.me_dialog_change_password);
  }

  @Deprecated
  public static MeDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (MeDialogChangePasswordBinding)ViewDataBinding.<MeDialogChangePasswordBinding>inflateInternal(inflater, R.layout.me_dialog_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is never attached to a container.
   */
  public static MeDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeDialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false yields a detached view whose layout params are not taken from
    // any parent.
    return (MeDialogChangePasswordBinding)ViewDataBinding.<MeDialogChangePasswordBinding>inflateInternal(inflater, R.layout.me_dialog_change_password, null, false, component);
  }
}
