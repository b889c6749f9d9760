/*
 * Holds typed references to the six views of the timetable list item layout and offers static ways
 * to inflate that layout or attach to an existing view. Inflation and binding go through
 * ViewDataBinding with R.layout.timetable_list_item. The overloads without a component argument
 * use the default component from DataBindingUtil. Subclasses pass the located views up through the
 * protected constructor.
 */
package com.fenvolin.bustrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolin.bustrip.R;

public abstract class TimetableListItemBinding extends ViewDataBinding {
  public final GridLayout gridLayout;

  public final ImageView ivExpandClose;

  public final LinearLayout llTimetableDetail;

  public final TextView tvNextCarInfo;

  public final TextView tvRushHourTag;

  public final TextView tvTimeSpan;

  /**
   * The views must arrive in the order gridLayout, ivExpandClose, llTimetableDetail,
   * tvNextCarInfo, tvRushHourTag, tvTimeSpan; each field is final and is set once here.
   */
  protected TimetableListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout gridLayout, ImageView ivExpandClose, LinearLayout llTimetableDetail,
      TextView tvNextCarInfo, TextView tvRushHourTag, TextView tvTimeSpan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridLayout = gridLayout;
    this.ivExpandClose = ivExpandClose;
    this.llTimetableDetail = llTimetableDetail;
    this.tvNextCarInfo = tvNextCarInfo;
    this.tvRushHourTag = tvRushHourTag;
    this.tvTimeSpan = tvTimeSpan;
  }

  public static TimetableListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static TimetableListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.timetable_list_item, root, attachToRoot, component);
  }

  @Deprecated
  public static TimetableListItemBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and with attachToRoot false, so the caller must add the returned
    // root to a view group itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.timetable_list_item, null, false, component);
  }

  public static TimetableListItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableListItemBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from timetable_list_item.
    return (TimetableListItemBinding)bind(component, view, R.layout.timetable_list_item);
  }
}
