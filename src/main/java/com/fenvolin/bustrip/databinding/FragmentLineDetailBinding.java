/*
 * Holds typed references to the 47 views with ids in a fragment layout as public final fields, so
 * callers can use them without findViewById. Also offers static inflate and bind entry points for
 * R.layout.fragment_line_detail. A concrete subclass finds the views and passes them to the
 * protected constructor, which stores each one once; the fields then stay fixed for the life of
 * the binding. Many views come in First and Second pairs covering bus, real-time data, signal,
 * distance, time and no-data views, alongside notice, stop, walk and list views. The plain inflate
 * and bind overloads fill in DataBindingUtil's default component before calling the deprecated
 * ones.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.common.widget.SimpleMarqueeView;

public abstract class FragmentLineDetailBinding extends ViewDataBinding {
  /**
   * The ConstraintLayout with R.id.cl_plan_time; the subclass supplies it from bindings slot 10.
   */
  @NonNull
  public final ConstraintLayout clPlanTime;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivFirstSignal;

  @NonNull
  public final ImageView ivSecondSignal;

  @NonNull
  public final ImageView ivTimeTable;

  @NonNull
  public final LinearLayout llCurrentStop;

  /**
   * llFirstBus and llSecondBus head two parallel groups of fields with the same view types. A
   * change to one group of views usually has a matching counterpart in the other.
   */
  @NonNull
  public final LinearLayout llFirstBus;

  @NonNull
  public final LinearLayout llFirstRealTimeData;

  /**
   * The left and right float-stop fields are a pair: each LinearLayout has a TextView inside,
   * named tvLeftFloatStop and tvRightFloatStop.
   */
  @NonNull
  public final LinearLayout llLeftFloatStop;

  @NonNull
  public final LinearLayout llLiveData;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llRightFloatStop;

  @NonNull
  public final LinearLayout llSecondBus;

  @NonNull
  public final LinearLayout llSecondRealTimeData;

  @NonNull
  public final LinearLayout llSwitch;

  @NonNull
  public final LinearLayout llTopContent;

  @NonNull
  public final LinearLayout llWalkDescription;

  @NonNull
  public final RelativeLayout rlCard;

  /**
   * This class sets nothing on the only RecyclerView it holds; it only exposes the view.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvArriveName;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvCurrentStop;

  @NonNull
  public final TextView tvDepartName;

  @NonNull
  public final TextView tvFirstBusDistance;

  @NonNull
  public final TextView tvFirstBusRealTime;

  @NonNull
  public final TextView tvFirstDistance;

  @NonNull
  public final TextView tvFirstNodata;

  @NonNull
  public final TextView tvFirstTime;

  @NonNull
  public final TextView tvLeftFloatStop;

  @NonNull
  public final TextView tvLineName;

  @NonNull
  public final TextView tvNodataDesc;

  /**
   * Typed as SimpleMarqueeView even though the name starts with tv. The subclass casts slot 2 to
   * this type, so changing the layout's view to a plain TextView would fail that cast.
   */
  @NonNull
  public final SimpleMarqueeView tvNoticeInfo;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final TextView tvRightFloatStop;

  @NonNull
  public final TextView tvRunTime;

  @NonNull
  public final TextView tvSecondBusDistance;

  @NonNull
  public final TextView tvSecondBusRealTime;

  @NonNull
  public final TextView tvSecondDistance;

  @NonNull
  public final TextView tvSecondNodata;

  @NonNull
  public final TextView tvSecondTime;

  @NonNull
  public final TextView tvSuffix;

  @NonNull
  public final TextView tvTimeTable;

  @NonNull
  public final TextView tvWalkStationDistance;

  @NonNull
  public final TextView tvWalkStationName;

  @NonNull
  public final TextView tvWalkStationTime;

  /**
   * Plain View dividers, one for each of the First and Second groups.
   */
  @NonNull
  public final View vFirstDivider;

  @NonNull
  public final View vSecondDivider;

  /**
   * The parameters come in the same order as the field declarations. The subclass must keep its
   * argument list in that order, because swapping two views of the same type would not fail any
   * cast and would leave fields pointing at the wrong views.
   */
  protected FragmentLineDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clPlanTime, ImageView ivArrowRight, ImageView ivFirstSignal,
      ImageView ivSecondSignal, ImageView ivTimeTable, LinearLayout llCurrentStop,
      LinearLayout llFirstBus, LinearLayout llFirstRealTimeData, LinearLayout llLeftFloatStop,
      LinearLayout llLiveData, LinearLayout llNotice, LinearLayout llRightFloatStop,
      LinearLayout llSecondBus, LinearLayout llSecondRealTimeData, LinearLayout llSwitch,
      LinearLayout llTopContent, LinearLayout llWalkDescription, RelativeLayout rlCard,
      RecyclerView rvList, TextView tvArriveName, TextView tvCollect, TextView tvCurrentStop,
      TextView tvDepartName, TextView tvFirstBusDistance, TextView tvFirstBusRealTime,
      TextView tvFirstDistance, TextView tvFirstNodata, TextView tvFirstTime,
      TextView tvLeftFloatStop, TextView tvLineName, TextView tvNodataDesc,
      SimpleMarqueeView tvNoticeInfo, TextView tvPrefix, TextView tvRightFloatStop,
      TextView tvRunTime, TextView tvSecondBusDistance, TextView tvSecondBusRealTime,
      TextView tvSecondDistance, TextView tvSecondNodata, TextView tvSecondTime, TextView tvSuffix,
      TextView tvTimeTable, TextView tvWalkStationDistance, TextView tvWalkStationName,
      TextView tvWalkStationTime, View vFirstDivider, View vSecondDivider) {
    // _localFieldCount sizes the observed-field tracking in the base class; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clPlanTime = clPlanTime;
    this.ivArrowRight = ivArrowRight;
    this.ivFirstSignal = ivFirstSignal;
    this.ivSecondSignal = ivSecondSignal;
    this.ivTimeTable = ivTimeTable;
    this.llCurrentStop = llCurrentStop;
    this.llFirstBus = llFirstBus;
    this.llFirstRealTimeData = llFirstRealTimeData;
    this.llLeftFloatStop = llLeftFloatStop;
    this.llLiveData = llLiveData;
    this.llNotice = llNotice;
    this.llRightFloatStop = llRightFloatStop;
    this.llSecondBus = llSecondBus;
    this.llSecondRealTimeData = llSecondRealTimeData;
    this.llSwitch = llSwitch;
    this.llTopContent = llTopContent;
    this.llWalkDescription = llWalkDescription;
    this.rlCard = rlCard;
    this.rvList = rvList;
    this.tvArriveName = tvArriveName;
    this.tvCollect = tvCollect;
    this.tvCurrentStop = tvCurrentStop;
    this.tvDepartName = tvDepartName;
    this.tvFirstBusDistance = tvFirstBusDistance;
    this.tvFirstBusRealTime = tvFirstBusRealTime;
    this.tvFirstDistance = tvFirstDistance;
    this.tvFirstNodata = tvFirstNodata;
    this.tvFirstTime = tvFirstTime;
    this.tvLeftFloatStop = tvLeftFloatStop;
    this.tvLineName = tvLineName;
    this.tvNodataDesc = tvNodataDesc;
    this.tvNoticeInfo = tvNoticeInfo;
    this.tvPrefix = tvPrefix;
    this.tvRightFloatStop = tvRightFloatStop;
    this.tvRunTime = tvRunTime;
    this.tvSecondBusDistance = tvSecondBusDistance;
    this.tvSecondBusRealTime = tvSecondBusRealTime;
    this.tvSecondDistance = tvSecondDistance;
    this.tvSecondNodata = tvSecondNodata;
    this.tvSecondTime = tvSecondTime;
    this.tvSuffix = tvSuffix;
    this.tvTimeTable = tvTimeTable;
    this.tvWalkStationDistance = tvWalkStationDistance;
    this.tvWalkStationName = tvWalkStationName;
    this.tvWalkStationTime = tvWalkStationTime;
    this.vFirstDivider = vFirstDivider;
    this.vSecondDivider = vSecondDivider;
  }

  @NonNull
  public static FragmentLineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When attachToRoot is true, the inflated root is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLineDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_line_detail and returns the binding created for
    // it.
    return ViewDataBinding.<FragmentLineDetailBinding>inflateInternal(inflater, R.layout.fragment_line_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false, so the returned root is not attached to any view group.
    return ViewDataBinding.<FragmentLineDetailBinding>inflateInternal(inflater, R.layout.fragment_line_detail, null, false, component);
  }

  public static FragmentLineDetailBinding bind(@NonNull View view) {
    // Uses the default component; the view must come from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLineDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds or creates the binding for the view under this layout id; the cast
    // narrows its general result.
    return (FragmentLineDetailBinding)bind(component, view, R.layout.fragment_line_detail);
  }
}
