/*
 * Smooth scroller for RecyclerViews laid out by PagerGridLayoutManager. Once the target view is
 * laid out, it asks that manager how far to move so the target's page snaps into place, then
 * animates that distance with a deceleration curve. Its scroll speed comes from ScrollConfig.
 */
package com.fenvolin.common.widget.pagerlayoutmanager;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动工具类
 */
public class PagerSmoothScroller extends LinearSmoothScroller {
    private RecyclerView recyclerView;

    public PagerSmoothScroller(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
    }

    /**
     * The result is milliseconds per pixel: 60 ms per inch on a 480 dpi screen gives 0.125 ms per
     * pixel.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return com.fenvolin.common.widget.pagerlayoutmanager.ScrollConfig.getMillisPerInch() / displayMetrics.densityDpi;
    }


    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // targetIndex[0]代表的x轴的位移，targetIndex[1]代表的是y轴的位移
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int[] targetIndex = manager.getSnapOffset(recyclerView.getChildAdapterPosition(targetView));
            int dx = targetIndex[0];
            int dy = targetIndex[1];
            // The duration follows the longer axis, so dy 960 at 0.125 ms per pixel gives 120 ms.
            int time = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
            if (time > 0) {
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        }
    }
}
