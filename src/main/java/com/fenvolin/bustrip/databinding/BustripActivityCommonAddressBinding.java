/*
 * Declares typed view fields for the common-address layout and the static ways to obtain one,
 * either inflating the layout fresh or binding an existing view. Every inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with the same layout resource, the shorter ones
 * filling in DataBindingUtil.getDefaultComponent(). The fields are assigned once in the protected
 * constructor, so a subclass must pass views in its exact parameter order.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;

/**
 * Holds the home, company and other-address views as public final fields; a concrete subclass
 * supplies the views.
 */
public abstract class BustripActivityCommonAddressBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clCompany;
    @NonNull
    public final ConstraintLayout clHome;
    @NonNull
    public final ConstraintLayout clOtherAddress;
    @NonNull
    public final ImageView ivCompanyEdit;
    @NonNull
    public final ImageView ivHomeEdit;
    @NonNull
    public final ImageView ivIconCompany;
    @NonNull
    public final ImageView ivIconHome;
    @NonNull
    public final LinearLayout llAddOtherAddress;
    @NonNull
    public final RecyclerView rvOtherAddress;
    @NonNull
    public final TextView tvCompanyAddress;
    @NonNull
    public final TextView tvCompanyLabel;
    @NonNull
    public final TextView tvHomeAddress;
    @NonNull
    public final TextView tvHomeLabel;
    @NonNull
    public final TextView tvOtherAddress;

    /**
     * Subclasses call this with views already looked up; _localFieldCount tells the base class how
     * many observable fields to track.
     */
    protected BustripActivityCommonAddressBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout clCompany
            , ConstraintLayout clHome
            , ConstraintLayout clOtherAddress
            , ImageView ivCompanyEdit
            , ImageView ivHomeEdit
            , ImageView ivIconCompany
            , ImageView ivIconHome
            , LinearLayout llAddOtherAddress
            , RecyclerView rvOtherAddress
            , TextView tvCompanyAddress
            , TextView tvCompanyLabel
            , TextView tvHomeAddress
            , TextView tvHomeLabel
            , TextView tvOtherAddress
    ) {
        // The base constructor runs first, before any field below is assigned, so the fields are
        // not yet set while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.clCompany = clCompany;
        this.clHome = clHome;
        this.clOtherAddress = clOtherAddress;
        this.ivCompanyEdit = ivCompanyEdit;
        this.ivHomeEdit = ivHomeEdit;
        this.ivIconCompany = ivIconCompany;
        this.ivIconHome = ivIconHome;
        this.llAddOtherAddress = llAddOtherAddress;
        this.rvOtherAddress = rvOtherAddress;
        this.tvCompanyAddress = tvCompanyAddress;
        this.tvCompanyLabel = tvCompanyLabel;
        this.tvHomeAddress = tvHomeAddress;
        this.tvHomeLabel = tvHomeLabel;
        this.tvOtherAddress = tvOtherAddress;
    }

    @NonNull
    public static BustripActivityCommonAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component returned by DataBindingUtil.getDefaultComponent() and inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Null root and attachToRoot false give a view with no parent; the cast relies on
     * inflateInternal returning the binding registered for bustrip_activity_common_address.
     */
    @NonNull
    @Deprecated
    public static BustripActivityCommonAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (BustripActivityCommonAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_activity_common_address, null, false, component);
    }

    /**
     * Passing a parent lets the root's layout parameters be resolved against it; attachToRoot
     * decides whether the root is also added to it.
     */
    @NonNull
    public static BustripActivityCommonAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BustripActivityCommonAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Same resource id as every other overload, so all inflate paths produce the same view
        // tree and binding type.
        return (BustripActivityCommonAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_activity_common_address, root, attachToRoot, component);
    }

    /**
     * For a view already inflated from bustrip_activity_common_address; binds it with the default
     * component.
     */
    public static BustripActivityCommonAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id passed here must match the layout the view came from for the cast to hold.
     */
    @Deprecated
    public static BustripActivityCommonAddressBinding bind(@NonNull View view, @Nullable Object component) {
        return (BustripActivityCommonAddressBinding) bind(component, view, R.layout.bustrip_activity_common_address);
    }
}
