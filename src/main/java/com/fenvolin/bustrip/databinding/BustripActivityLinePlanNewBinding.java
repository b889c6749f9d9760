/*
 * Declares the line-plan screen's three view fields, a header view, a content frame and a status
 * placeholder, and the static inflate and bind entry points for bustrip_activity_line_plan_new.
 * Each overload without a component argument delegates to one with
 * DataBindingUtil.getDefaultComponent(), and those call inflateInternal or bind with the same
 * layout id.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.widget.LinePlanHeaderView;

/**
 * A concrete subclass maps the views and passes them into the constructor below.
 */
public abstract class BustripActivityLinePlanNewBinding extends ViewDataBinding {
    @NonNull
    public final LinePlanHeaderView clLinePlanHead;
    @NonNull
    public final FrameLayout flContent;
    @NonNull
    public final View vStatusPlaceholder;

    /**
     * The three views are assigned once after the base constructor runs; their parameter order
     * fixes which view lands in which field.
     */
    protected BustripActivityLinePlanNewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinePlanHeaderView clLinePlanHead
            , FrameLayout flContent
            , View vStatusPlaceholder
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clLinePlanHead = clLinePlanHead;
        this.flContent = flContent;
        this.vStatusPlaceholder = vStatusPlaceholder;
    }

    @NonNull
    public static BustripActivityLinePlanNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BustripActivityLinePlanNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must add the returned root to a hierarchy itself.
        return (BustripActivityLinePlanNewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_activity_line_plan_new, null, false, component);
    }

    @NonNull
    public static BustripActivityLinePlanNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default component to the caller's root and attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BustripActivityLinePlanNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (BustripActivityLinePlanNewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_activity_line_plan_new, root, attachToRoot, component);
    }

    public static BustripActivityLinePlanNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BustripActivityLinePlanNewBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id must match the view's layout for the cast to succeed.
        return (BustripActivityLinePlanNewBinding) bind(component, view, R.layout.bustrip_activity_line_plan_new);
    }
}
