/*
 * Exposes the five views of the search_poi_item layout as public final fields, along with three
 * layout variables held in protected fields: a distance string, a history Boolean and an AMap
 * PoiItem. Each getter returns the field it names, and the matching setter is abstract and left to
 * the subclass. Static factories inflate the layout or bind an existing view, filling in the
 * default component when none is given and forwarding to the deprecated overloads that call the
 * ViewDataBinding helpers.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.R;

public abstract class SearchPoiItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivType;

  @NonNull
  public final LinearLayout llGoHere;

  @NonNull
  public final TextView tvGoDesc;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Nullable, so the layout must accept a null distance until one is set.
   */
  @Nullable
  protected String mDistance;

  /**
   * Boxed Boolean, so it can be null as well as true or false. Code that reads it must not unbox
   * it blindly.
   */
  @Nullable
  protected Boolean mIsHistory;

  @Nullable
  protected PoiItem mItem;

  /**
   * Variables are not constructor parameters; they start as null and are supplied later through
   * the setters.
   */
  protected SearchPoiItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivType, LinearLayout llGoHere, TextView tvGoDesc, TextView tvSubTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivType = ivType;
    this.llGoHere = llGoHere;
    this.tvGoDesc = tvGoDesc;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so how the value is stored and when the views refresh depends on the subclass.
   */
  public abstract void setDistance(@Nullable String distance);

  @Nullable
  public String getDistance() {
    // Returns only what the subclass stored in mDistance, which is null if no setter has stored a
    // value.
    return mDistance;
  }

  public abstract void setIsHistory(@Nullable Boolean isHistory);

  @Nullable
  public Boolean getIsHistory() {
    return mIsHistory;
  }

  public abstract void setItem(@Nullable PoiItem item);

  @Nullable
  public PoiItem getItem() {
    return mItem;
  }

  @NonNull
  public static SearchPoiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchPoiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates search_poi_item into root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<SearchPoiItemBinding>inflateInternal(inflater, R.layout.search_poi_item, root, attachToRoot, component);
  }

  @NonNull
  public static SearchPoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchPoiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller adds the root view itself.
    return ViewDataBinding.<SearchPoiItemBinding>inflateInternal(inflater, R.layout.search_poi_item, null, false, component);
  }

  public static SearchPoiItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchPoiItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from search_poi_item, because bind resolves the binding
    // by that layout id.
    return (SearchPoiItemBinding)bind(component, view, R.layout.search_poi_item);
  }
}
