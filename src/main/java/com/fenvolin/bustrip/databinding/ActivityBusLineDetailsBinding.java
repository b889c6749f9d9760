/*
 * Exposes the views of the activity_bus_line_details layout as a typed object, with a MapView in a
 * public final field and static factories that either inflate that layout or attach to a view
 * already inflated from it. Each short factory fills in DataBindingUtil.getDefaultComponent() and
 * forwards to an overload that takes a component. That overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id fixed to
 * activity_bus_line_details. The concrete subclass finds the MapView in the tree and passes it to
 * the protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.MapView;

public abstract class ActivityBusLineDetailsBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and kept for the life of the binding, so callers reach the map
     * through this field instead of searching the view tree.
     */
    public final MapView mapView;

    protected ActivityBusLineDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MapView mapView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapView = mapView;
    }

    @NonNull
    public static ActivityBusLineDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was registered through
        // DataBindingUtil.setDefaultComponent, and the overload called here accepts null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBusLineDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated use {@link #bind(View view)}
     */
    @Deprecated
    public static ActivityBusLineDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityBusLineDetailsBinding) bind(component, view, com.fenvolin.bustrip.R.layout.activity_bus_line_details);
    }

    @NonNull
    public static ActivityBusLineDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use the <code>root</code> version of this method if the caller has access to the root.
     *
     * @Deprecated use {@link #inflate(LayoutInflater inflater)}
     */
    @Deprecated
    @NonNull
    public static ActivityBusLineDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached tree whose root layout
        // parameters are not resolved against any parent, which is why the root-taking overload is
        // preferred when a parent exists.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_bus_line_details, null, false, component);
    }

    /**
     * @Deprecated use {@link #inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)}  {@link #bind(View view)}
     */
    @Deprecated
    @NonNull
    public static ActivityBusLineDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_bus_line_details, root, attachToRoot, component);
    }
}
