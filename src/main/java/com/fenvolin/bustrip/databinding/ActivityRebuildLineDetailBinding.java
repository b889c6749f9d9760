/*
 * Gives typed access to seventy views of activity_rebuild_line_detail through public final fields,
 * each assigned once in the protected constructor and kept for the life of the binding. They
 * include a MapView, a FrameLayout, a RecyclerView, a SimpleMarqueeView, four ConstraintLayouts,
 * 28 TextViews, 19 LinearLayouts and 10 ImageViews. Static factories either inflate the layout or
 * bind to a view already inflated from it. The short forms fill in
 * DataBindingUtil.getDefaultComponent() and forward to overloads that call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id
 * activity_rebuild_line_detail. A concrete subclass finds the views and hands them in.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.amap.api.maps.MapView;
import com.fenvolin.common.widget.SimpleMarqueeView;

public abstract class ActivityRebuildLineDetailBinding extends ViewDataBinding {

    /**
     * Typed as plain View, like vFirstDivider, vSecondDivider and vTop, so callers get only View
     * methods unless they cast.
     */
    public final View anchorView;

    /**
     * A ConstraintLayout here, whereas the bottomSheet field in the line plan detail binding is a
     * RelativeLayout, so code handling both screens must not assume one container type.
     */
    public final ConstraintLayout bottomSheet;

    public final ConstraintLayout clPlanTime;

    public final ConstraintLayout clStationList;

    public final ConstraintLayout clTitleBar;

    /**
     * Despite its name, flVp is a LinearLayout in this layout, unlike the FrameLayout with the
     * same name in the line plan detail binding.
     */
    public final LinearLayout flVp;

    public final ImageView ivArrowRight;

    public final ImageView ivBack;

    public final ImageView ivCrowdUrl;

    public final ImageView ivFirstSignal;

    public final ImageView ivRefresh;

    public final ImageView ivReturn;

    public final ImageView ivSecondSignal;

    public final ImageView ivSsTag;

    public final ImageView ivTimeTable;

    public final LinearLayout llBottomContainer;

    public final LinearLayout llCurrentStop;

    public final LinearLayout llErrorCorrection;

    public final LinearLayout llFirstBus;

    public final LinearLayout llFirstRealTimeData;

    public final LinearLayout llLeftFloatStop;

    public final LinearLayout llLineName;

    public final LinearLayout llLiveData;

    public final LinearLayout llNotice;

    public final LinearLayout llRefresh;

    public final LinearLayout llRightFloatStop;

    public final LinearLayout llSecondBus;

    public final LinearLayout llSecondRealTimeData;

    public final LinearLayout llSwitch;

    public final LinearLayout llTopBar;

    public final LinearLayout llTopContent;

    public final LinearLayout llTopTitleBar;

    public final LinearLayout llWalkDescription;

    /**
     * Only the reference is held, and no lifecycle calls are forwarded to the map here, so the
     * hosting screen must drive the MapView itself.
     */
    public final MapView mapView;

    public final FrameLayout mapWrapper;

    public final RelativeLayout rlCard;

    public final RecyclerView rvList;

    /**
     * An ImageView, the same type as topBar in the line plan detail binding, even though the name
     * differs.
     */
    public final ImageView scrollTopBar;

    public final TextView tvArriveName;

    public final TextView tvCollect;

    public final TextView tvCurrentStop;

    public final TextView tvDepartName;

    public final TextView tvDownloadRemind;

    public final TextView tvFirstBusDistance;

    public final TextView tvFirstBusRealTime;

    public final TextView tvFirstDistance;

    public final TextView tvFirstNodata;

    public final TextView tvFirstTime;

    public final TextView tvLeftFloatStop;

    public final TextView tvLineName;

    public final TextView tvNodataDesc;

    /**
     * Declared as SimpleMarqueeView rather than TextView, so only that class's own API should be
     * assumed when updating it.
     */
    public final SimpleMarqueeView tvNoticeInfo;

    public final TextView tvPrefix;

    public final TextView tvPrompt;

    public final TextView tvRightFloatStop;

    public final TextView tvRunTime;

    public final TextView tvSecondBusDistance;

    public final TextView tvSecondBusRealTime;

    public final TextView tvSecondDistance;

    public final TextView tvSecondNodata;

    public final TextView tvSecondTime;

    public final TextView tvSuffix;

    public final TextView tvTimeTable;

    public final TextView tvUpRemind;

    public final TextView tvWalkStationDistance;

    public final TextView tvWalkStationName;

    public final TextView tvWalkStationTime;

    public final View vFirstDivider;

    public final View vSecondDivider;

    public final View vTop;

    /**
     * All seventy views arrive positionally and are stored in declaration order. Many parameters
     * share a type, with 28 TextViews, 19 LinearLayouts and 10 ImageViews. A caller that shifts
     * one argument still compiles and wires views to the wrong fields. When a view is added to or
     * removed from the layout, the subclass's argument list must change in step with this
     * signature.
     */
    protected ActivityRebuildLineDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View anchorView, ConstraintLayout bottomSheet, ConstraintLayout clPlanTime,
            ConstraintLayout clStationList, ConstraintLayout clTitleBar, LinearLayout flVp,
            ImageView ivArrowRight, ImageView ivBack, ImageView ivCrowdUrl, ImageView ivFirstSignal,
            ImageView ivRefresh, ImageView ivReturn, ImageView ivSecondSignal, ImageView ivSsTag,
            ImageView ivTimeTable, LinearLayout llBottomContainer, LinearLayout llCurrentStop,
            LinearLayout llErrorCorrection, LinearLayout llFirstBus, LinearLayout llFirstRealTimeData,
            LinearLayout llLeftFloatStop, LinearLayout llLineName, LinearLayout llLiveData,
            LinearLayout llNotice, LinearLayout llRefresh, LinearLayout llRightFloatStop,
            LinearLayout llSecondBus, LinearLayout llSecondRealTimeData, LinearLayout llSwitch,
            LinearLayout llTopBar, LinearLayout llTopContent, LinearLayout llTopTitleBar,
            LinearLayout llWalkDescription, MapView mapView, FrameLayout mapWrapper,
            RelativeLayout rlCard, RecyclerView rvList, ImageView scrollTopBar, TextView tvArriveName,
            TextView tvCollect, TextView tvCurrentStop, TextView tvDepartName, TextView tvDownloadRemind,
            TextView tvFirstBusDistance, TextView tvFirstBusRealTime, TextView tvFirstDistance,
            TextView tvFirstNodata, TextView tvFirstTime, TextView tvLeftFloatStop, TextView tvLineName,
            TextView tvNodataDesc, SimpleMarqueeView tvNoticeInfo, TextView tvPrefix, TextView tvPrompt,
            TextView tvRightFloatStop, TextView tvRunTime, TextView tvSecondBusDistance,
            TextView tvSecondBusRealTime, TextView tvSecondDistance, TextView tvSecondNodata,
            TextView tvSecondTime, TextView tvSuffix, TextView tvTimeTable, TextView tvUpRemind,
            TextView tvWalkStationDistance, TextView tvWalkStationName, TextView tvWalkStationTime,
            View vFirstDivider, View vSecondDivider, View vTop) {
        // The superclass must be initialized first, because it records the root view and the
        // number of observable fields the subclass reports.
        super(_bindingComponent, _root, _localFieldCount);
        this.anchorView = anchorView;
        this.bottomSheet = bottomSheet;
        this.clPlanTime = clPlanTime;
        this.clStationList = clStationList;
        this.clTitleBar = clTitleBar;
        this.flVp = flVp;
        this.ivArrowRight = ivArrowRight;
        this.ivBack = ivBack;
        this.ivCrowdUrl = ivCrowdUrl;
        this.ivFirstSignal = ivFirstSignal;
        this.ivRefresh = ivRefresh;
        this.ivReturn = ivReturn;
        this.ivSecondSignal = ivSecondSignal;
        this.ivSsTag = ivSsTag;
        this.ivTimeTable = ivTimeTable;
        this.llBottomContainer = llBottomContainer;
        this.llCurrentStop = llCurrentStop;
        this.llErrorCorrection = llErrorCorrection;
        this.llFirstBus = llFirstBus;
        this.llFirstRealTimeData = llFirstRealTimeData;
        this.llLeftFloatStop = llLeftFloatStop;
        this.llLineName = llLineName;
        this.llLiveData = llLiveData;
        this.llNotice = llNotice;
        this.llRefresh = llRefresh;
        this.llRightFloatStop = llRightFloatStop;
        this.llSecondBus = llSecondBus;
        this.llSecondRealTimeData = llSecondRealTimeData;
        this.llSwitch = llSwitch;
        this.llTopBar = llTopBar;
        this.llTopContent = llTopContent;
        this.llTopTitleBar = llTopTitleBar;
        this.llWalkDescription = llWalkDescription;
        this.mapView = mapView;
        this.mapWrapper = mapWrapper;
        this.rlCard = rlCard;
        this.rvList = rvList;
        this.scrollTopBar = scrollTopBar;
        this.tvArriveName = tvArriveName;
        this.tvCollect = tvCollect;
        this.tvCurrentStop = tvCurrentStop;
        this.tvDepartName = tvDepartName;
        this.tvDownloadRemind = tvDownloadRemind;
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
        this.tvPrompt = tvPrompt;
        this.tvRightFloatStop = tvRightFloatStop;
        this.tvRunTime = tvRunTime;
        this.tvSecondBusDistance = tvSecondBusDistance;
        this.tvSecondBusRealTime = tvSecondBusRealTime;
        this.tvSecondDistance = tvSecondDistance;
        this.tvSecondNodata = tvSecondNodata;
        this.tvSecondTime = tvSecondTime;
        this.tvSuffix = tvSuffix;
        this.tvTimeTable = tvTimeTable;
        this.tvUpRemind = tvUpRemind;
        this.tvWalkStationDistance = tvWalkStationDistance;
        this.tvWalkStationName = tvWalkStationName;
        this.tvWalkStationTime = tvWalkStationTime;
        this.vFirstDivider = vFirstDivider;
        this.vSecondDivider = vSecondDivider;
        this.vTop = vTop;
    }

    @NonNull
    public static ActivityRebuildLineDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was registered through
        // DataBindingUtil.setDefaultComponent, and the overload called here accepts null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityRebuildLineDetailBinding bind(@NonNull View view) {
        // The view must be the root of a tree inflated from activity_rebuild_line_detail.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated use {@link #bind(View view)}
     */
    @Deprecated
    public static ActivityRebuildLineDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes bind returns this binding type for the layout id, so passing a view
        // from another layout does not yield a usable binding.
        return (ActivityRebuildLineDetailBinding) bind(component, view, com.fenvolin.bustrip.R.layout.activity_rebuild_line_detail);
    }

    @NonNull
    public static ActivityRebuildLineDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the detached two-argument form, so the result has no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use the <code>root</code> version of this method if the caller has access to the root.
     *
     * @Deprecated use {@link #inflate(LayoutInflater inflater)}
     */
    @Deprecated
    @NonNull
    public static ActivityRebuildLineDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached tree whose root layout
        // parameters are not resolved against any parent, so use the root-taking overload when a
        // parent exists.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_rebuild_line_detail, null, false, component);
    }

    /**
     * @Deprecated use {@link #inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)}  {@link #bind(View view)}
     */
    @Deprecated
    @NonNull
    public static ActivityRebuildLineDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The only path that passes the caller's parent and attach flag straight to
        // inflateInternal; the three-argument inflate ends here, and the one-argument inflate ends
        // at the detached variant.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_rebuild_line_detail, root, attachToRoot, component);
    }
}
