/*
 * Turns a layout resource id and an inflated view into this module's generated binding object.
 * getDataBinder maps the layout id through layoutIds to a small index and switches on it. Before
 * building the matching BindingImpl, it checks the root view's tag against the expected
 * "layout/<name>_0" string. getLayoutId goes the other way, from tag to layout id, through
 * LayoutTagRegistry. The two tables and the switch must list the same 24 layouts. Unknown layouts
 * give null or 0, and collectDependencies supplies the two further mappers for the base adapters
 * and the common module.
 */
package com.fenvolin.bustrip;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.bustrip.databinding.ActivityBusLineDetailsBindingImpl;
import com.fenvolin.bustrip.databinding.ActivityDisclaimerBindingImpl;
import com.fenvolin.bustrip.databinding.ActivityLineDetailBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentLineDetailBindingImpl;
import com.fenvolin.bustrip.databinding.ActivityLinePlanDetailBindingImpl;
import com.fenvolin.bustrip.databinding.ActivityNewLineDetailBindingImpl;
import com.fenvolin.bustrip.databinding.ActivityRebuildLineDetailBindingImpl;
import com.fenvolin.bustrip.databinding.BustripActivityCommonAddressBindingImpl;
import com.fenvolin.bustrip.databinding.BustripActivityLinePlanNewBindingImpl;
import com.fenvolin.bustrip.databinding.BustripFragmentSearchBindingImpl;
import com.fenvolin.bustrip.databinding.DialogCheckDownStationBindingImpl;
import com.fenvolin.bustrip.databinding.DialogTimetableInfoBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentLinePlanBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentLinePlanResultBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentNearByStationForHomeBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentNearbySubwayStationBindingImpl;
import com.fenvolin.bustrip.databinding.FragmentPoiSearchBindingImpl;
import com.fenvolin.bustrip.databinding.ItemNearbyStationBindingImpl;
import com.fenvolin.bustrip.databinding.ItemNearbyStationLineBindingImpl;
import com.fenvolin.bustrip.databinding.LayoutPickAddressBindingImpl;
import com.fenvolin.bustrip.databinding.LinePlanResultListItemBindingImpl;
import com.fenvolin.bustrip.databinding.NearbyStationItemChildLayoutBindingImpl;
import com.fenvolin.bustrip.databinding.SearchPoiItemBindingImpl;
import com.fenvolin.bustrip.databinding.TimetableListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data binding layouts to their binding classes.
 */
public class BusTripDataBinderMapper extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are local indexes 1 to 23, which must match the switch cases
   * in getDataBinder; SparseIntArray returns 0 for a missing key.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(24);

  static {
    // Each index from 1 to 24 appears once and selects the switch case with the same number in
    // getDataBinder. Index 0 is never stored, because SparseIntArray.get answers 0 for a layout id
    // that was never put, and getDataBinder treats only values above 0 as known. Adding a layout
    // takes a new put here, a new case in the switch and a new tag in LayoutTagRegistry.
    layoutIds.put(R.layout.activity_bus_line_details, 1);
    layoutIds.put(R.layout.activity_disclaimer, 2);
    layoutIds.put(R.layout.activity_line_plan_detail, 3);
    layoutIds.put(R.layout.activity_rebuild_line_detail, 4);
    layoutIds.put(R.layout.bustrip_activity_common_address, 5);
    layoutIds.put(R.layout.bustrip_activity_line_plan_new, 6);
    layoutIds.put(R.layout.bustrip_fragment_search, 7);
    layoutIds.put(R.layout.dialog_check_down_station, 8);
    layoutIds.put(R.layout.dialog_timetable_info, 9);
    layoutIds.put(R.layout.fragment_line_plan, 10);
    layoutIds.put(R.layout.fragment_line_plan_result, 11);
    layoutIds.put(R.layout.fragment_near_by_station_for_home, 12);
    layoutIds.put(R.layout.fragment_nearby_subway_station, 13);
    layoutIds.put(R.layout.fragment_poi_search, 14);
    layoutIds.put(R.layout.item_nearby_station, 15);
    layoutIds.put(R.layout.item_nearby_station_line, 16);
    layoutIds.put(R.layout.layout_pick_address, 17);
    layoutIds.put(R.layout.line_plan_result_list_item, 18);
    layoutIds.put(R.layout.nearby_station_item_child_layout, 19);
    layoutIds.put(R.layout.search_poi_item, 20);
    layoutIds.put(R.layout.timetable_list_item, 21);
    // Indexes 22 to 24 do not follow name order. Only the pairing between this value and the case
    // number matters.
    layoutIds.put(R.layout.activity_line_detail, 22);
    layoutIds.put(R.layout.activity_new_line_detail, 23);
    layoutIds.put(R.layout.fragment_line_detail, 24);
  }

  /**
   * Builds a fresh two-element list on each call: the androidx base adapters mapper and the common
   * module's mapper. A caller that merges mappers can then resolve layouts and BR ids for which
   * this class answers null, 0 or no name.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvolin.common.CommonDataBinderMapper());
    return result;
  }

  /**
   * A known layout id is resolved in three steps: look up the index, require a non-null tag on the
   * view, then require that tag to equal the exact string for that layout. For example,
   * R.layout.dialog_timetable_info gives index 9. A view tagged "layout/dialog_timetable_info_0"
   * then yields a new DialogTimetableInfoBindingImpl. The same view with any other tag, including
   * a non-String object, throws IllegalArgumentException naming the received tag. An unknown
   * layout id returns null without reading the tag at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An index of 0 means the layout has no entry here, so the view is left untouched and the
    // method returns null instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag is rejected before the switch, so every case compares against a non-null
      // value. Each comparison calls equals on the string literal, never on the tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The "_0" suffix is part of the expected tag. A tag for the same layout with any other
          // suffix falls through to the exception below.
          if ("layout/activity_bus_line_details_0".equals(tag)) {
            return new ActivityBusLineDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bus_line_details is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_disclaimer_0".equals(tag)) {
            return new ActivityDisclaimerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_disclaimer is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_line_plan_detail_0".equals(tag)) {
            return new ActivityLinePlanDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_line_plan_detail is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_rebuild_line_detail_0".equals(tag)) {
            return new ActivityRebuildLineDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_rebuild_line_detail is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/bustrip_activity_common_address_0".equals(tag)) {
            return new BustripActivityCommonAddressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bustrip_activity_common_address is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/bustrip_activity_line_plan_new_0".equals(tag)) {
            return new BustripActivityLinePlanNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bustrip_activity_line_plan_new is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/bustrip_fragment_search_0".equals(tag)) {
            return new BustripFragmentSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bustrip_fragment_search is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_check_down_station_0".equals(tag)) {
            return new DialogCheckDownStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_check_down_station is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/dialog_timetable_info_0".equals(tag)) {
            return new DialogTimetableInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_timetable_info is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_line_plan_0".equals(tag)) {
            return new FragmentLinePlanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_line_plan is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_line_plan_result_0".equals(tag)) {
            return new FragmentLinePlanResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_line_plan_result is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_near_by_station_for_home_0".equals(tag)) {
            return new FragmentNearByStationForHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_near_by_station_for_home is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_nearby_subway_station_0".equals(tag)) {
            return new FragmentNearbySubwayStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nearby_subway_station is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_poi_search_0".equals(tag)) {
            return new FragmentPoiSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_poi_search is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/item_nearby_station_0".equals(tag)) {
            return new ItemNearbyStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_nearby_station is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/item_nearby_station_line_0".equals(tag)) {
            return new ItemNearbyStationLineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_nearby_station_line is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/layout_pick_address_0".equals(tag)) {
            return new LayoutPickAddressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_pick_address is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/line_plan_result_list_item_0".equals(tag)) {
            return new LinePlanResultListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for line_plan_result_list_item is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/nearby_station_item_child_layout_0".equals(tag)) {
            return new NearbyStationItemChildLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nearby_station_item_child_layout is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/search_poi_item_0".equals(tag)) {
            return new SearchPoiItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for search_poi_item is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/timetable_list_item_0".equals(tag)) {
            return new TimetableListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for timetable_list_item is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_line_detail_0".equals(tag)) {
            return new ActivityLineDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_line_detail is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_new_line_detail_0".equals(tag)) {
            return new ActivityNewLineDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_line_detail is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_line_detail_0".equals(tag)) {
            return new FragmentLineDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_line_detail is invalid. Received: " + tag);
        }
      }
    }
    // Also reached when the index is not one of the cases 1 to 24, which cannot happen while the
    // table and the switch agree.
    return null;
  }

  /**
   * Overload for several root views. It returns null for a null or empty array and for a layout id
   * unknown here. For a known layout it checks only that the first view has a tag, throwing
   * RuntimeException if not, and then still returns null, since none of the cases here builds a
   * binding from several roots. Views after the first are never read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(layoutIds.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Uses the id directly as an index into BR_NAMES, so each name's position in the array is the id
   * it answers for: 0 gives "_all" and 5 gives "viewModel". Negative ids and ids of 6 or more
   * return null instead of throwing ArrayIndexOutOfBoundsException.
   */
  @Override
  public String convertBrIdToString(int id) {
    return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
  }

  /**
   * Read only once class initialization has finished, so declaring it below the method that uses
   * it does not affect the lookup. Its length of 6 limits the ids that convertBrIdToString
   * accepts.
   */
  private static final String[] BR_NAMES = {"_all", "distance", "isHistory", "item", "searchViewModel", "viewModel"};

  /**
   * Reverses getDataBinder's tag check: a tag such as "layout/fragment_poi_search_0" gives
   * R.layout.fragment_poi_search. A null tag returns 0 without touching the registry. An unknown
   * tag also returns 0, the same value SparseIntArray gives for unknown ids in layoutIds.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here runs LayoutTagRegistry's static initializer, so the map is built only
    // when a tag lookup is actually made. JVM class initialization runs that build once, even when
    // several threads call at the same time.
    Integer tmpVal = LayoutTagRegistry.tagToLayoutId.get(tag);
    // The null check guards the unboxing; unboxing a missing entry directly would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against, and values are the same
   * R.layout ids that key layoutIds. Each tag and layout id pair must therefore match in all three
   * places. The map is written only in the static block and only read after that.
   */
  private static class LayoutTagRegistry {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(24);

    static {
      tagToLayoutId.put("layout/activity_bus_line_details_0", R.layout.activity_bus_line_details);
      tagToLayoutId.put("layout/activity_disclaimer_0", R.layout.activity_disclaimer);
      tagToLayoutId.put("layout/activity_line_plan_detail_0", R.layout.activity_line_plan_detail);
      tagToLayoutId.put("layout/activity_rebuild_line_detail_0", R.layout.activity_rebuild_line_detail);
      tagToLayoutId.put("layout/bustrip_activity_common_address_0", R.layout.bustrip_activity_common_address);
      tagToLayoutId.put("layout/bustrip_activity_line_plan_new_0", R.layout.bustrip_activity_line_plan_new);
      tagToLayoutId.put("layout/bustrip_fragment_search_0", R.layout.bustrip_fragment_search);
      tagToLayoutId.put("layout/dialog_check_down_station_0", R.layout.dialog_check_down_station);
      tagToLayoutId.put("layout/dialog_timetable_info_0", R.layout.dialog_timetable_info);
      tagToLayoutId.put("layout/fragment_line_plan_0", R.layout.fragment_line_plan);
      tagToLayoutId.put("layout/fragment_line_plan_result_0", R.layout.fragment_line_plan_result);
      tagToLayoutId.put("layout/fragment_near_by_station_for_home_0", R.layout.fragment_near_by_station_for_home);
      tagToLayoutId.put("layout/fragment_nearby_subway_station_0", R.layout.fragment_nearby_subway_station);
      tagToLayoutId.put("layout/fragment_poi_search_0", R.layout.fragment_poi_search);
      tagToLayoutId.put("layout/item_nearby_station_0", R.layout.item_nearby_station);
      tagToLayoutId.put("layout/item_nearby_station_line_0", R.layout.item_nearby_station_line);
      tagToLayoutId.put("layout/layout_pick_address_0", R.layout.layout_pick_address);
      tagToLayoutId.put("layout/line_plan_result_list_item_0", R.layout.line_plan_result_list_item);
      tagToLayoutId.put("layout/nearby_station_item_child_layout_0", R.layout.nearby_station_item_child_layout);
      tagToLayoutId.put("layout/search_poi_item_0", R.layout.search_poi_item);
      tagToLayoutId.put("layout/timetable_list_item_0", R.layout.timetable_list_item);
      tagToLayoutId.put("layout/activity_line_detail_0", R.layout.activity_line_detail);
      tagToLayoutId.put("layout/activity_new_line_detail_0", R.layout.activity_new_line_detail);
      // Each of the 24 layouts in layoutIds has one entry here. A layout missing from this map
      // would still bind through getDataBinder, but getLayoutId would return 0 for its tag.
      tagToLayoutId.put("layout/fragment_line_detail_0", R.layout.fragment_line_detail);
    }
  }
}
