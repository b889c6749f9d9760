/*
 * Typed holder for the me_activity_company_login layout, exposing its twelve views as final,
 * non-null fields: a Button, a ConstraintLayout, two EditTexts, two ImageViews, three TextViews
 * and three plain Views. Callers obtain an instance through the static inflate and bind overloads.
 * Each overload resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind keyed on
 * R.layout.me_activity_company_login. The overloads that take no component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.fenvolin.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.me.R;

public abstract class MeActivityCompanyLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final EditText edtLoginName;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final ImageView ivUserAgreementSelector;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vStatusPlaceholder;

  protected MeActivityCompanyLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLogin, ConstraintLayout clPassword, EditText edtLoginName,
      EditText edtPassword, ImageView ivShowPwd, ImageView ivUserAgreementSelector,
      TextView tvForgetPwd, TextView tvTitle, TextView tvUserAgreement, View vLine1, View vLine2,
      View vStatusPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.clPassword = clPassword;
    this.edtLoginName = edtLoginName;
    this.edtPassword = edtPassword;
    this.ivShowPwd = ivShowPwd;
    this.ivUserAgreementSelector = ivUserAgreementSelector;
    this.tvForgetPwd = tvForgetPwd;
    this.tvTitle = tvTitle;
    this.tvUserAgreement = tvUserAgreement;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vStatusPlaceholder = vStatusPlaceholder;
  }

  @NonNull
  public static MeActivityCompanyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The usual overload when a parent container is at hand. Passing false for attachToRoot leaves
    // adding the view to the caller, as a Fragment's onCreateView expects.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MeActivityCompanyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null root and false, so the root view has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeActivityCompanyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated. The component is forwarded unchanged, and
    // R.layout.me_activity_company_login tells inflateInternal which layout and binding class to
    // produce.
    return ViewDataBinding.<MeActivityCompanyLoginBinding>inflateInternal(inflater, R.layout.me_activity_company_login, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MeActivityCompanyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false.
    return ViewDataBinding.<MeActivityCompanyLoginBinding>inflateInternal(inflater, R.layout.me_activity_company_login, null, false, component);
  }

  public static MeActivityCompanyLoginBinding bind(@NonNull View view) {
    // For a view that is already inflated. It must be the root of me_activity_company_login, or
    // the cast to this type fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeActivityCompanyLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Marked deprecated. The component passed here takes the place of the default component.
    return (MeActivityCompanyLoginBinding)bind(component, view, R.layout.me_activity_company_login);
  }
}
