/*
 * Shows a dialog holding a swipeable banner of configuration blocks, with a row of dot indicators
 * and a close icon. Settings reach the dialog through the Builder, whose createDialog copies its
 * fields into a new instance, or through the dialog's own setters. They must be in place before
 * notifyViewBind, which builds the BannerAdapter and the dots from configBlocks once. Page changes
 * move the highlight between dots and track it in selectedIndex, banner clicks go to the
 * OnItemClickListener, and indicator views are pooled in recycledViews for reuse.
 */
package com.fenvolin.common.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.common.R;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.banner.BannerAdapter;
import com.fenvolin.common.databinding.DialogNewActivitiesAlertBinding;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CommonAlertDialog extends BaseDialog<DialogNewActivitiesAlertBinding> {

  private ImageView closeView;
  private ViewPager viewPager;
  private LinearLayout indicatorContainer;
  /**
   * Pool of dot views taken off the indicator row and reused by obtainIndicatorView; it is emptied
   * before each dismiss.
   */
  private Queue<View> recycledViews = new LinkedList<>();
  private boolean dismissOnItemClick = true;
  private List<ModeConfigBlock> configBlocks = new ArrayList<>();
  private OnItemClickListener onItemClickListener;
  /**
   * Index of the highlighted dot; onPageSelected keeps it equal to the current page.
   */
  private int selectedIndex = 0;

  private View obtainIndicatorView() {
    View view = recycledViews.poll();
    return view == null ? new View(viewPager.getContext()) : view;
  }

  /**
   * currentIndex is used as the number of dots to draw. Existing dots go to the pool first, and
   * for 0 or 1 pages the row stays empty. Example: with 3 pages and selectedIndex 0, dot 0 gets
   * the selected background and a width from dp2px of 10, while dots 1 and 2 get the unselected
   * background and dp2px of 3; all three are dp2px of 3 high.
   */
  private void updateIndicators(int currentIndex, LinearLayout root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root != null) {
        recycledViews.offer(root.getChildAt(i));
      }
    }
    root.removeAllViews();
    if (currentIndex <= 1) {
      return;
    }
    for (int i = 0; i < currentIndex; i++) {
      View view = obtainIndicatorView();
      int width = i == selectedIndex ? DensityUtils.dp2px(BaseApp.getAppContext(), 10.0F) : DensityUtils.dp2px(BaseApp.getAppContext(), 3.0F);
      int height = DensityUtils.dp2px(BaseApp.getAppContext(), 3.0F);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
      view.setBackgroundResource(
          i == selectedIndex ? R.drawable.bg_indicator_selected : R.drawable.bg_indicator_unselect);
      if (i != 0) {
        // Every dot after the first gets a 3 px gap on its left.
        layoutParams.leftMargin = 3;
      }
      view.setLayoutParams(layoutParams);
      root.addView(view, layoutParams);
    }
  }


  @Override
  public String getFragmentTag() {
    return "CommonAlertDialog";
  }

  /**
   * Takes effect at the next banner click, since the click handler reads the field at that time.
   */
  public CommonAlertDialog setDismissOnItemClick(boolean dismissOnItemClick) {
    this.dismissOnItemClick = dismissOnItemClick;
    return this;
  }


  /**
   * Must be called before notifyViewBind; a list set later reaches neither the adapter nor the
   * dots.
   */
  public CommonAlertDialog setConfigBlocks(
      List<ModeConfigBlock> configBlocks) {
    this.configBlocks = configBlocks;
    return this;
  }

  public CommonAlertDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
    return this;
  }

  @Override
  protected void notifyViewBind(View contentView) {
    super.notifyViewBind(contentView);
    closeView = contentView.findViewById(R.id.new_activities_close);
    viewPager = contentView.findViewById(R.id.vp_images);
    indicatorContainer = contentView.findViewById(R.id.ll_indicator);
    BannerAdapter bannerAdapter = new BannerAdapter(configBlocks);
    viewPager.setAdapter(bannerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        int childCount = indicatorContainer.getChildCount();
        // Returns when no dot exists for either index, as with a single page where no dots were
        // drawn.
        if (position >= childCount || selectedIndex >= childCount) {
          return;
        }
        View view = indicatorContainer.getChildAt(selectedIndex);
        view.setBackgroundResource(R.drawable.bg_indicator_unselect);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
            .getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(BaseApp.getAppContext(), 4.0F);
        view.setLayoutParams(layoutParams);
        View view1 = indicatorContainer.getChildAt(position);
        view1.setBackgroundResource(R.drawable.bg_indicator_selected);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view1
            .getLayoutParams();
        layoutParams1.width = DensityUtils.dp2px(BaseApp.getAppContext(), 10.0F);
        view1.setLayoutParams(layoutParams1);
        // Example: moving from page 0 to page 2 shrinks dot 0, widens dot 2 and stores 2.
        selectedIndex = position;
      }


      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    List<ModeConfigBlock> configBlocks = this.configBlocks;
    // Indicators use the size of configBlocks, and a null list gives no dots.
    updateIndicators(configBlocks != null ? configBlocks.size() : 0, indicatorContainer);
    bannerAdapter.setListener(new BannerAdapter.OnBannerClickListener() {
      @Override
      public void onBannerClick(Integer position) {
        // The auto-dismiss applies only when exactly one block is shown and dismissOnItemClick is
        // set. The listener is told of the click either way, after any dismiss.
        if (CommonAlertDialog.this.configBlocks != null
            && CommonAlertDialog.this.configBlocks.size() == 1) {
          // 只有一个活动的时候点击活动图弹窗要消失，否则弹窗依然存在由于弹窗点击了消除就消除了，不用再继续点击消除按钮
          if (dismissOnItemClick) {
            recycledViews.clear();
            dismiss();
          }
        }
        if (null != onItemClickListener) {
          onItemClickListener.onItemClick(position);
        }
      }
    });
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The close button always closes, whatever dismissOnItemClick says.
        recycledViews.clear();
        dismiss();
      }
    });
  }

  public interface OnItemClickListener {

    void onItemClick(int position);
  }

  public static class Builder extends BaseDialog.Builder<CommonAlertDialog, Builder> {

    private boolean dismissOnItemClick = true;
    private List<ModeConfigBlock> configBlocks = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @Override
    protected void initDefaults() {
      setDimAmount(0f);
      setPosition(1);
      setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      setHorizontalMargin(50);
    }

    @Override
    protected CommonAlertDialog createDialog() {
      // Copies the Builder's settings into the new dialog; the configBlocks list is passed by
      // reference, not copied.
      CommonAlertDialog alertDialog = new CommonAlertDialog();
      alertDialog.setDismissOnItemClick(dismissOnItemClick);
      alertDialog.setConfigBlocks(configBlocks);
      alertDialog.setOnItemClickListener(onItemClickListener);
      return alertDialog;
    }


    public Builder setDismissOnItemClick(boolean dismissOnItemClick) {
      this.dismissOnItemClick = dismissOnItemClick;
      return this;
    }

    public Builder setConfigBlocks(
        List<ModeConfigBlock> configBlocks) {
      this.configBlocks = configBlocks;
      return this;
    }

    public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
      return this;
    }
  }
}
