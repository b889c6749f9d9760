/*
 * Gives typed access to ten views of activity_line_plan_detail through public final fields fixed
 * at construction. The views include a MapView, two FrameLayouts, a ViewPager, a RecyclerView and
 * a RelativeLayout. The static factories either inflate the layout or bind to a view already
 * inflated from it. The short forms substitute DataBindingUtil.getDefaultComponent() and forward
 * to overloads calling ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id
 * activity_line_plan_detail. The subclass resolves each view from the tree and passes all ten into
 * the protected constructor positionally.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;

public abstract class ActivityLinePlanDetailBinding extends ViewDataBinding {

    public final RelativeLayout bottomSheet;

    /**
     * Here flVp is a FrameLayout, while the field with the same name in the rebuild line detail
     * binding is a LinearLayout, so code shared between the two screens cannot treat them as one
     * type.
     */
    public final FrameLayout flVp;

    public final ImageView ivBack;

    public final LinearLayout llIndicator;

    /**
     * Only the reference is held, and this binding forwards no lifecycle calls to the map, so the
     * hosting screen has to drive them itself.
     */
    public final MapView mapView;

    public final FrameLayout mapWrapper;

    public final RecyclerView rvPlanStepList;

    public final ImageView topBar;

    /**
     * Declared as plain View, so only View methods are available without a cast.
     */
    public final View vPlaceholder;

    public final ViewPager vpPlanList;

    /**
     * Arguments are stored exactly as given and in this order. Several share a type (two
     * FrameLayouts, two ImageViews), so a caller that swaps two of them still compiles but wires
     * each view to the wrong field.
     */
    protected ActivityLinePlanDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout bottomSheet, FrameLayout flVp, ImageView ivBack, LinearLayout llIndicator,
            MapView mapView, FrameLayout mapWrapper, RecyclerView rvPlanStepList, ImageView topBar,
            View vPlaceholder, ViewPager vpPlanList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheet = bottomSheet;
        this.flVp = flVp;
        this.ivBack = ivBack;
        this.llIndicator = llIndicator;
        this.mapView = mapView;
        this.mapWrapper = mapWrapper;
        this.rvPlanStepList = rvPlanStepList;
        this.topBar = topBar;
        this.vPlaceholder = vPlaceholder;
        this.vpPlanList = vpPlanList;
    }


    @NonNull
    public static ActivityLinePlanDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLinePlanDetailBinding bind(@NonNull View view) {
        // Uses the default component, which is null unless one was registered with
        // DataBindingUtil.setDefaultComponent.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated use {@link #bind(View view)}
     */
    @Deprecated
    public static ActivityLinePlanDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from activity_line_plan_detail, and the cast assumes bind returns
        // this binding type for that layout id.
        return (ActivityLinePlanDetailBinding) bind(component, view, com.fenvolin.bustrip.R.layout.activity_line_plan_detail);
    }

    @NonNull
    public static ActivityLinePlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use the <code>root</code> version of this method if the caller has access to the root.
     *
     * @Deprecated use {@link #inflate(LayoutInflater inflater)}
     */
    @Deprecated
    @NonNull
    public static ActivityLinePlanDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the returned tree is detached and its root layout
        // parameters are not resolved against a parent.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_line_plan_detail, null, false, component);
    }

    /**
     * @Deprecated use {@link #inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)}  {@link #bind(View view)}
     */
    @Deprecated
    @NonNull
    public static ActivityLinePlanDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The only overload that hands the caller's parent and attach flag to inflateInternal, and
        // the three-argument inflate ends here.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_line_plan_detail, root, attachToRoot, component);
    }
}
