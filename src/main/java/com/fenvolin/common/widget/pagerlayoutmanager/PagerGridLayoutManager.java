/*
 * Layout manager that splits items into pages of rows times columns, each page the size of the
 * padded viewport, and scrolls along one axis. A single pixel offset drives it: scrollBy moves and
 * clamps it, fill places the items whose cells meet the viewport at that offset, and currentPage
 * rounds it to a page. GridSnapHelper uses getSnapOffset, findSnapView and the next and previous
 * page positions to settle on whole pages.
 */
package com.fenvolin.common.widget.pagerlayoutmanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out in pages of rows x columns; orientation 1 pages horizontally, 0 vertically. The
 * listener hears the page count and the page that comes to rest.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface PageChangeListener {
        void setIndicatorCount(int indicatorCount);

        void setBannerIndicatorSelected(int curIndex);
    }

    private final int rows;
    private final int columns;
    private final boolean horizontal;
    /**
     * Items per page; rows and columns must be positive, since pages() and fill divide by them.
     */
    private final int onePage;
    private int offset;
    /**
     * Both start at -1, which no real count or page equals, so the first layout always reports
     * them.
     */
    private int pageCount = -1;
    private int pageIndex = -1;
    private PageChangeListener pageChangeListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.horizontal = orientation == 1;
        this.onePage = rows * columns;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageSize() {
        return horizontal ? pageWidth() : pageHeight();
    }

    private int pages() {
        // Ceiling division: 17 items at 8 per page make 3 pages; no items make 0.
        return (getItemCount() + onePage - 1) / onePage;
    }

    private int currentPage() {
        // Rounds to the nearest page: with a 1000 px page, offset 1400 is page 1 and 1500 is page
        // 2; an unsized view gives page 0.
        return pageSize() <= 0 ? 0 : Math.round(offset / (float) pageSize());
    }

    // Offset from the scroll position to the start of the page that holds position: {dx, dy}.
    public int[] getSnapOffset(int position) {
        // With 8 per page and 1000 px pages, position 10 lies on page 1, so at offset 1300 the
        // result is -300, a move back.
        int distance = position / onePage * pageSize() - offset;
        return horizontal ? new int[]{distance, 0} : new int[]{0, distance};
    }

    public View findSnapView() {
        int page = currentPage();
        // Returns the first attached child, in child order, whose item lies on the rounded current
        // page, or null when none does.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) / onePage == page) {
                return child;
            }
        }
        return null;
    }

    public int findNextPageFirstPos() {
        // Capped at the last page's first position: with 3 pages of 8 and current page 2 it stays
        // at 16.
        return Math.min(currentPage() + 1, pages() - 1) * onePage;
    }

    public int findPrePageFirstPos() {
        return Math.max(currentPage() - 1, 0) * onePage;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = getSnapOffset(targetPosition)[horizontal ? 0 : 1];
        return horizontal ? new PointF(Integer.signum(distance), 0) : new PointF(0, Integer.signum(distance));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        // The item count or view size may have shrunk since the last scroll; with no items the
        // upper bound is negative and offset falls to 0.
        offset = Math.max(0, Math.min(offset, (pages() - 1) * pageSize()));
        fill(recycler);
        if (pageCount != pages()) {
            pageCount = pages();
            if (pageChangeListener != null) {
                pageChangeListener.setIndicatorCount(pageCount);
            }
        }
        selectPage();
    }

    private void selectPage() {
        if (pageIndex != currentPage()) {
            pageIndex = currentPage();
            if (pageChangeListener != null) {
                pageChangeListener.setBannerIndicatorSelected(pageIndex);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectPage();
        }
    }

    // Lays out the items of the pages that the view shows now, recycling the rest.
    private void fill(RecyclerView.Recycler recycler) {
        // All attached views go to scrap and are re-added below as needed; whatever stays in scrap
        // is recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int itemWidth = pageWidth() / columns;
        int itemHeight = pageHeight() / rows;
        Rect visible = horizontal ? new Rect(offset, 0, offset + pageWidth(), pageHeight())
                : new Rect(0, offset, pageWidth(), offset + pageHeight());
        // First item of the page the offset falls in; only that page and the next are checked,
        // since a viewport one page long meets at most two.
        int first = pageSize() <= 0 ? 0 : offset / pageSize() * onePage;
        for (int i = first; i < Math.min(getItemCount(), first + 2 * onePage); i++) {
            int page = i / onePage;
            // Column from i % columns, row from the index within the page, and the page shifts the
            // cell along the scroll axis only: horizontal 2x4 with 1000 px pages puts item 13 at
            // column 1, row 1 of page 1, so left = 250 + 1000.
            int left = i % columns * itemWidth + (horizontal ? page * pageWidth() : 0);
            int top = i % onePage / columns * itemHeight + (horizontal ? 0 : page * pageHeight());
            if (!Rect.intersects(visible, new Rect(left, top, left + itemWidth, top + itemHeight))) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            int x = left - visible.left + getPaddingLeft();
            int y = top - visible.top + getPaddingTop();
            layoutDecorated(view, x, y, x + itemWidth, y + itemHeight);
        }
        // Copied first because recycling a scrapped view removes it from the scrap list being
        // looped over.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Returns the distance actually moved, so at an edge RecyclerView gets less than it asked
        // for: with a 2000 px limit, offset 1900 and delta 300 move 100.
        int target = Math.max(0, Math.min(offset + delta, (pages() - 1) * pageSize()));
        int moved = target - offset;
        offset = target;
        fill(recycler);
        return moved;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }
}
