/*
 * Declares the search fragment's typed view fields, a SearchViewModel slot, and static inflate and
 * bind entry points for bustrip_fragment_search. The views arrive once through the protected
 * constructor, while the view model is set later through the abstract setter that a concrete
 * subclass implements. Every overload without a component argument delegates with
 * DataBindingUtil.getDefaultComponent(), ending in inflateInternal or bind with the same layout
 * id.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.viewmodel.SearchViewModel;

/**
 * A concrete subclass supplies the views and decides what setSearchViewModel does with the model.
 */
public abstract class BustripFragmentSearchBinding extends ViewDataBinding {
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final LinearLayout llAddress;
    @NonNull
    public final LinearLayout llArrowDown;
    @NonNull
    public final LinearLayout llCompany;
    @NonNull
    public final LinearLayout llHome;
    @NonNull
    public final LinearLayout llOther;
    @NonNull
    public final LinearLayout llSearch;
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final TextView tvCompanyAddress;
    @NonNull
    public final TextView tvCompanyAddressLabel;
    @NonNull
    public final TextView tvHomeAddress;
    @NonNull
    public final TextView tvHomeAddressLabel;
    @NonNull
    public final TextView tvOtherAddress;
    /**
     * Not final and not passed to the constructor; it holds whatever a subclass stores through
     * setSearchViewModel and stays null until then.
     */
    protected SearchViewModel mSearchViewModel;

    /**
     * Takes only views; the view model is not a constructor argument, so a new binding starts with
     * no model.
     */
    protected BustripFragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText etSearch
            , ImageView ivClear
            , LinearLayout llAddress
            , LinearLayout llArrowDown
            , LinearLayout llCompany
            , LinearLayout llHome
            , LinearLayout llOther
            , LinearLayout llSearch
            , RecyclerView rvList
            , TextView tvCompanyAddress
            , TextView tvCompanyAddressLabel
            , TextView tvHomeAddress
            , TextView tvHomeAddressLabel
            , TextView tvOtherAddress
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.ivClear = ivClear;
        this.llAddress = llAddress;
        this.llArrowDown = llArrowDown;
        this.llCompany = llCompany;
        this.llHome = llHome;
        this.llOther = llOther;
        this.llSearch = llSearch;
        this.rvList = rvList;
        this.tvCompanyAddress = tvCompanyAddress;
        this.tvCompanyAddressLabel = tvCompanyAddressLabel;
        this.tvHomeAddress = tvHomeAddress;
        this.tvHomeAddressLabel = tvHomeAddressLabel;
        this.tvOtherAddress = tvOtherAddress;
    }

    @NonNull
    public static BustripFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BustripFragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent; the cast relies on the binding type registered for
        // bustrip_fragment_search.
        return (BustripFragmentSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_fragment_search, null, false, component);
    }

    @NonNull
    public static BustripFragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BustripFragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root, attachToRoot decides whether the inflated root is added to it.
        return (BustripFragmentSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bustrip_fragment_search, root, attachToRoot, component);
    }

    public static BustripFragmentSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BustripFragmentSearchBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from bustrip_fragment_search for this cast to hold.
        return (BustripFragmentSearchBinding) bind(component, view, R.layout.bustrip_fragment_search);
    }

    /**
     * Returns mSearchViewModel as last stored, which is null before any model has been set.
     */
    @Nullable
    public SearchViewModel getSearchViewModel() {
        return mSearchViewModel;
    }

    /**
     * Abstract, so the concrete subclass chooses how the model is stored and rebound;
     * getSearchViewModel reads mSearchViewModel, so it reflects only what the implementation
     * writes there.
     */
    public abstract void setSearchViewModel(@Nullable SearchViewModel searchViewModel);
}
