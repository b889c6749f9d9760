/*
 * Typed data binding for dialog_common_share. The layout holds four icon-and-label pairs, a
 * divider and a cancel label inside the ConstraintLayout root layoutShare. No model variable is
 * declared, so callers attach click handling and content through these fields. Every static
 * inflate and bind overload ends in a ViewDataBinding call that carries this layout id, using
 * DataBindingUtil's default component unless one is supplied.
 */
package com.fenvolin.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.common.R;

public abstract class DialogCommonShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivMoment;

  @NonNull
  public final ImageView ivSaveImage;

  @NonNull
  public final ImageView ivWechat;

  /**
   * This is the root of the layout, so it is the same view the binding's root refers to.
   */
  @NonNull
  public final ConstraintLayout layoutShare;

  /**
   * Typed as plain View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvSaveImage;

  @NonNull
  public final TextView tvWechat;

  /**
   * Parameters come in alphabetical field order, which differs from the slot order the subclass
   * uses, so each cast must be matched to its field by name.
   */
  protected DialogCommonShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAlipay, ImageView ivMoment, ImageView ivSaveImage, ImageView ivWechat,
      ConstraintLayout layoutShare, View line, TextView tvAlipay, TextView tvCancel,
      TextView tvMoment, TextView tvSaveImage, TextView tvWechat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAlipay = ivAlipay;
    this.ivMoment = ivMoment;
    this.ivSaveImage = ivSaveImage;
    this.ivWechat = ivWechat;
    this.layoutShare = layoutShare;
    this.line = line;
    this.tvAlipay = tvAlipay;
    this.tvCancel = tvCancel;
    this.tvMoment = tvMoment;
    this.tvSaveImage = tvSaveImage;
    this.tvWechat = tvWechat;
  }

  @NonNull
  public static DialogCommonShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the component overload with no parent and no attach, so the returned root is
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCommonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommonShareBinding>inflateInternal(inflater, R.layout.dialog_common_share, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogCommonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root's layout_ attributes unresolved.
    return ViewDataBinding.<DialogCommonShareBinding>inflateInternal(inflater, R.layout.dialog_common_share, null, false, component);
  }

  public static DialogCommonShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommonShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from dialog_common_share instead of inflating a new one.
    return (DialogCommonShareBinding)bind(component, view, R.layout.dialog_common_share);
  }
}
