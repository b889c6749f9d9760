/*
 * Turns RecyclerView scroll events into page selections for a list snapped by a SnapHelper. Each
 * scroll and state change is forwarded to the listener. When scrolling goes idle, the position of
 * the snapped view is reported through onPageSelected, once for each change of page.
 */
package com.fenvolin.bustrip.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class SnapPageScrollListener extends RecyclerView.OnScrollListener {

    private SnapHelper snapHelper;
    /**
     * Starts at -1, so the first idle state always reports, even for position 0.
     */
    private int lastSelectedPosition = -1;
    private PageChangeListener pageListener;

    public SnapPageScrollListener(SnapHelper snapHelper, PageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.pageListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
        View centerView = snapHelper.findSnapView(recyclerViewLayoutManager);
        // Falls back to 0 when no view is snapped.
        int pos = 0;
        if (centerView != null) {
            centerView.requestLayout();
            pos = recyclerViewLayoutManager.getPosition(centerView);
        }

        if (pageListener != null) {
            pageListener.onScrollStateChanged2(recyclerView, newState);
            // Only an idle state with a new position fires onPageSelected; repeated idle events on
            // the same page are ignored. With no listener, the position is not recorded.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastSelectedPosition != pos) {
                lastSelectedPosition = pos;
                pageListener.onPageSelected(pos);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (pageListener != null) {
            pageListener.onScrolled2(recyclerView, dx, dy);
        }
    }

    public interface PageChangeListener {

        void onScrollStateChanged2(RecyclerView recyclerView, int newState);

        void onScrolled2(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);
    }
}
