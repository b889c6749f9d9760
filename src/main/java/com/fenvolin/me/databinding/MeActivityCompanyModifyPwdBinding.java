/*
 * Typed holder for the me_activity_company_modify_pwd layout. It exposes eleven views as final,
 * non-null fields: a confirm Button, four EditTexts, a title TextView, four line Views and a
 * placeholder View. Static inflate and bind factories produce instances by handing
 * R.layout.me_activity_company_modify_pwd to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind, which return the binding for that layout. Overloads without a component
 * argument fill in DataBindingUtil.getDefaultComponent().
 */
package com.fenvolin.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.R;

public abstract class MeActivityCompanyModifyPwdBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText edtConfirmPassword;

  @NonNull
  public final EditText edtLoginName;

  @NonNull
  public final EditText edtNewPassword;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vLine4;

  @NonNull
  public final View vStatusPlaceholder;

  /**
   * Each view is stored once and never reassigned. The parameters must arrive in this exact order
   * because several share a type, such as the four EditTexts and the four line Views, so a swap
   * compiles but binds the wrong field.
   */
  protected MeActivityCompanyModifyPwdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnConfirm, EditText edtConfirmPassword, EditText edtLoginName,
      EditText edtNewPassword, EditText edtPassword, TextView tvTitle, View vLine1, View vLine2,
      View vLine3, View vLine4, View vStatusPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.edtConfirmPassword = edtConfirmPassword;
    this.edtLoginName = edtLoginName;
    this.edtNewPassword = edtNewPassword;
    this.edtPassword = edtPassword;
    this.tvTitle = tvTitle;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
    this.vStatusPlaceholder = vStatusPlaceholder;
  }

  @NonNull
  public static MeActivityCompanyModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters. attachToRoot decides whether the new view is also added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MeActivityCompanyModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeActivityCompanyModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated. The explicit component is forwarded to inflateInternal together with this
    // layout's id.
    return ViewDataBinding.<MeActivityCompanyModifyPwdBinding>inflateInternal(inflater, R.layout.me_activity_company_modify_pwd, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MeActivityCompanyModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attachToRoot leave the inflated root detached.
    return ViewDataBinding.<MeActivityCompanyModifyPwdBinding>inflateInternal(inflater, R.layout.me_activity_company_modify_pwd, null, false, component);
  }

  public static MeActivityCompanyModifyPwdBinding bind(@NonNull View view) {
    // view must already be the inflated root of me_activity_company_modify_pwd.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeActivityCompanyModifyPwdBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Marked deprecated. The cast succeeds only when the layout id resolves to a binding of this
    // type.
    return (MeActivityCompanyModifyPwdBinding)bind(component, view, R.layout.me_activity_company_modify_pwd);
  }
}
