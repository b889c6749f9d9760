/*
 * Settles scrolling on PagerGridLayoutManager pages: the manager supplies the view to settle on,
 * the offset to its page start and the neighbouring page's first position, and a
 * PagerSmoothScroller over the attached RecyclerView does the scrolling. Any other layout manager
 * fails the casts.
 */
package com.fenvolin.common.widget.pagerlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a PagerGridLayoutManager to whole pages; a fling faster than the configured threshold
 * turns one page.
 */
public class GridSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Stored for createScroller, which needs the RecyclerView rather than the layout manager.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return ((PagerGridLayoutManager) layoutManager).findSnapView();
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Only velocity along the scroll axis counts, compared in both directions against
        // ScrollConfig.getScrollDuration().
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        if (velocity > ScrollConfig.getScrollDuration()) {
            return manager.findNextPageFirstPos();
        }
        if (velocity < -ScrollConfig.getScrollDuration()) {
            return manager.findPrePageFirstPos();
        }
        // NO_POSITION declines the fling, so it runs freely and the helper snaps to findSnapView
        // once scrolling stops.
        return RecyclerView.NO_POSITION;
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return new PagerSmoothScroller(recyclerView);
    }
}
