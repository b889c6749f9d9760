package com.fenvolin.common;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.common.databinding.CommonEmptyViewBindingImpl;
import com.fenvolin.common.databinding.DialogCommonAlertBindingImpl;
import com.fenvolin.common.databinding.DialogCommonCustomBindingImpl;
import com.fenvolin.common.databinding.DialogCommonShareBindingImpl;
import com.fenvolin.common.databinding.DialogNaviInfoBindingImpl;
import com.fenvolin.common.databinding.DialogNewActivitiesAlertBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Maps this module's data binding layouts (root tag "layout/NAME_0") to their binding classes.
 */
public class CommonDataBinderMapper extends DataBinderMapper {
    private static final String[] NAMES = {"common_empty_view", "dialog_common_alert", "dialog_common_custom",
            "dialog_common_share", "dialog_navi_info", "dialog_new_activities_alert"};
    private static final int[] LAYOUTS = {R.layout.common_empty_view, R.layout.dialog_common_alert, R.layout.dialog_common_custom,
            R.layout.dialog_common_share, R.layout.dialog_navi_info, R.layout.dialog_new_activities_alert};

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] != layoutId) continue;
            if (!("layout/" + NAMES[i] + "_0").equals(view.getTag())) {
                throw new IllegalArgumentException("The tag for " + NAMES[i] + " is invalid. Received: " + view.getTag());
            }
            switch (i) {
                case 0: return new CommonEmptyViewBindingImpl(component, view);
                case 1: return new DialogCommonAlertBindingImpl(component, view);
                case 2: return new DialogCommonCustomBindingImpl(component, view);
                case 3: return new DialogCommonShareBindingImpl(component, view);
                case 4: return new DialogNaviInfoBindingImpl(component, view);
                default: return new DialogNewActivitiesAlertBindingImpl(component, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < NAMES.length; i++) {
            if (("layout/" + NAMES[i] + "_0").equals(tag)) return LAYOUTS[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR.emptyModel ? "emptyModel" : id == BR._all ? "_all" : null;
    }
}
