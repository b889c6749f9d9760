/*
 * Data binding mapper for the app module. It declares no binding layouts of its own and instead
 * returns the module mappers from collectDependencies, so those mappers handle their own layouts.
 * Because both lookup tables are empty, every lookup here yields a null binding or layout id 0.
 */
package com.fenvolin.hefeibus;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.bustrip.BusTripDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  // This module declares no binding layouts or BR ids of its own, so its lookups stay empty.
  private static final SparseIntArray tagRequiredIds;

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> mappers = new ArrayList<>(5);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new BusTripDataBinderMapper());
    mappers.add(new com.fenvolin.common.CommonDataBinderMapper());
    mappers.add(new com.fenvolin.me.MeDataBinderMapper());
    return mappers;
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int errorTag;

    // tagRequiredIds is empty, so get returns its default 0 and the tag check is skipped;
    // returning null leaves the binding to the dependency mappers.
    errorTag = tagRequiredIds.get(layoutId);
    if(errorTag > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int errorTag;

    // Same empty-table lookup as the single-view overload, so this also falls through to null.
    errorTag = tagRequiredIds.get(layoutId);
    if(errorTag > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag missing from the empty layoutIds map.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal =
        LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  static {
    tagRequiredIds = new SparseIntArray(0);
  }
}
