/*
 * Abstract binding for the new line detail layout, holding final references to its views. They
 * include a map inside a wrapper, a bottom sheet, title bars with back, return and refresh
 * controls, a fragment container, and prompt and remind texts.
 */
package com.fenvolin.bustrip.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNewLineDetailBinding extends ViewDataBinding {
  @NonNull public final android.view.View anchorView;
  @NonNull public final android.widget.LinearLayout bottomSheet;
  @NonNull public final androidx.constraintlayout.widget.ConstraintLayout clTitleBar;
  @NonNull public final android.widget.LinearLayout clTopTitleBar;
  @NonNull public final android.widget.LinearLayout flVp;
  @NonNull public final androidx.fragment.app.FragmentContainerView fmNewLineDetail;
  @NonNull public final android.widget.ImageView ivBack;
  @NonNull public final android.widget.ImageView ivCrowdUrl;
  @NonNull public final android.widget.ImageView ivRefresh;
  @NonNull public final android.widget.ImageView ivReturn;
  @NonNull public final android.widget.LinearLayout llErrorCorrection;
  @NonNull public final android.widget.LinearLayout llRefresh;
  /**
   * The AMap MapView needs its lifecycle calls forwarded by the host. This binding only holds the
   * reference.
   */
  @NonNull public final com.amap.api.maps.MapView mapView;
  @NonNull public final android.widget.FrameLayout mapWrapper;
  @NonNull public final android.widget.ImageView topBar;
  @NonNull public final android.widget.TextView tvDownloadRemind;
  @NonNull public final android.widget.TextView tvPrompt;
  @NonNull public final android.widget.TextView tvUpRemind;
  @NonNull public final android.view.View vPlaceholder;
  @NonNull public final android.view.View vPlaceholder2;

  /**
   * Stores each view argument in the field of the same name. A subclass must pass the views in
   * exactly this order. Many arguments share a type, such as four ImageViews, four LinearLayouts
   * and three Views, so a swapped pair still compiles but binds the wrong view. c, root and n go
   * straight to ViewDataBinding.
   */
  protected ActivityNewLineDetailBinding(Object c, View root, int n, android.view.View anchorView, android.widget.LinearLayout bottomSheet, androidx.constraintlayout.widget.ConstraintLayout clTitleBar, android.widget.LinearLayout clTopTitleBar, android.widget.LinearLayout flVp, androidx.fragment.app.FragmentContainerView fmNewLineDetail, android.widget.ImageView ivBack, android.widget.ImageView ivCrowdUrl, android.widget.ImageView ivRefresh, android.widget.ImageView ivReturn, android.widget.LinearLayout llErrorCorrection, android.widget.LinearLayout llRefresh, com.amap.api.maps.MapView mapView, android.widget.FrameLayout mapWrapper, android.widget.ImageView topBar, android.widget.TextView tvDownloadRemind, android.widget.TextView tvPrompt, android.widget.TextView tvUpRemind, android.view.View vPlaceholder, android.view.View vPlaceholder2) {
    super(c, root, n);
    this.anchorView = anchorView;
    this.bottomSheet = bottomSheet;
    this.clTitleBar = clTitleBar;
    this.clTopTitleBar = clTopTitleBar;
    this.flVp = flVp;
    this.fmNewLineDetail = fmNewLineDetail;
    this.ivBack = ivBack;
    this.ivCrowdUrl = ivCrowdUrl;
    this.ivRefresh = ivRefresh;
    this.ivReturn = ivReturn;
    this.llErrorCorrection = llErrorCorrection;
    this.llRefresh = llRefresh;
    this.mapView = mapView;
    this.mapWrapper = mapWrapper;
    this.topBar = topBar;
    this.tvDownloadRemind = tvDownloadRemind;
    this.tvPrompt = tvPrompt;
    this.tvUpRemind = tvUpRemind;
    this.vPlaceholder = vPlaceholder;
    this.vPlaceholder2 = vPlaceholder2;
  }
}
