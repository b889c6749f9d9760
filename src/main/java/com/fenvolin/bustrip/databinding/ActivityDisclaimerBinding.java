/*
 * Exposes the two TextViews of the activity_disclaimer layout, btnAgree and btnDisagree, through
 * public final fields fixed at construction. The static factories either inflate the layout or
 * bind a view already inflated from it. The short forms substitute
 * DataBindingUtil.getDefaultComponent() and forward to overloads that call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id activity_disclaimer.
 * The concrete subclass looks up both views and passes them to the protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDisclaimerBinding extends ViewDataBinding {

    /**
     * Both buttons are plain TextViews and nothing here sets listeners, so click handling has to
     * be attached by whoever holds the binding.
     */
    public final TextView btnAgree;

    public final TextView btnDisagree;

    protected ActivityDisclaimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnAgree, TextView btnDisagree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAgree = btnAgree;
        this.btnDisagree = btnDisagree;
    }


    @NonNull
    public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Goes through the four-argument overload, which passes the caller's parent and attach
        // flag straight to inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDisclaimerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated use {@link #bind(View view)}
     */
    @Deprecated
    public static ActivityDisclaimerBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a tree inflated from activity_disclaimer, and the cast
        // assumes bind returns a binding of this type for that layout id.
        return (ActivityDisclaimerBinding) bind(component, view, com.fenvolin.bustrip.R.layout.activity_disclaimer);
    }

    @NonNull
    public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use the <code>root</code> version of this method if the caller has access to the root.
     *
     * @Deprecated use {@link #inflate(LayoutInflater inflater)}
     */
    @Deprecated
    @NonNull
    public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Detached inflation: with a null parent the root's layout parameters are not resolved,
        // and the result is not added to any view group.
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_disclaimer, null, false, component);
    }

    /**
     * @Deprecated use {@link #inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)}  {@link #bind(View view)}
     */
    @Deprecated
    @NonNull
    public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.fenvolin.bustrip.R.layout.activity_disclaimer, root, attachToRoot, component);
    }
}
