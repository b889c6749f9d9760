/*
 * Gives each cell in a grid list a bottom gap and a share of the column gaps, then paints those
 * gaps in one color. getItemOffsets and onDraw both take a cell's column as its adapter position
 * modulo the span count. Both treat positions at or beyond rowCount * spanCount as the last row.
 * Layout managers other than GridLayoutManager count as one span.
 */
package com.fenvolin.bustrip.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager中通用的分隔装饰器，横向和纵向分隔线宽度一致
 * GridLayoutManager common divider decoration, horizontal and vertical divider width is the same
 */

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap thickness in pixels, used both for the offsets and for the painted rectangles.
     */
    private final int dividerSize;
    private final Paint dividerPaint;

    public GridDividerDecoration(Context context, int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    private int getSpanCount2(RecyclerView parent) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount2(parent);
        // Integer division counts full rows only: with 7 items and 3 spans, rowCount is 2, so only
        // position 6 is treated as the last row.
        int rowCount = parent.getAdapter().getItemCount() / spanCount;
        int columns = childAdapterPosition % spanCount; // item column

        outRect.bottom = dividerSize;
        // Spread the column gaps so every column loses the same width.
        outRect.left = columns * dividerSize / spanCount;
        // Example with dividerSize 10 and 3 spans: columns 0, 1 and 2 get left 0, 3, 6 and right
        // 7, 4, 0, so each pair of neighbours adds up to the full 10.
        outRect.right = dividerSize - (columns + 1) * dividerSize / spanCount;
        if (childAdapterPosition >= (rowCount * spanCount)) {
            // item is in last row
            outRect.bottom = 0;
        }
        // For the last column outRect.right already works out to 0, so this branch has no
        // effect on the offsets.
        if (columns == spanCount - 1) {
            // item is in last column
            outRect.right = 0;
        }
    }

    /**
     * Paints a dividerSize strip under every visible child across its width. Last-row items get a
     * second strip below that one, and last-column items get a strip to the right, level with the
     * first.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int rowCount = parent.getAdapter().getItemCount() / spanCount;
            int columns = childAdapterPosition % spanCount;

            int leftStart = child.getLeft();
            int rightEnd = child.getRight();
            // Starts below the child's bottom margin, inside the space that outRect.bottom
            // reserved.
            int topStart = child.getBottom() + params.bottomMargin;
            int topEnd = topStart + dividerSize;

            c.drawRect(leftStart, topStart, rightEnd, topEnd, dividerPaint);
            if (childAdapterPosition >= (rowCount * spanCount)) {
                // item in last row
                c.drawRect(leftStart, topEnd, rightEnd, topEnd + dividerSize, dividerPaint);
            }
            if (columns == spanCount - 1) {
                // item in last column
                c.drawRect(rightEnd, topStart, rightEnd + dividerSize, topEnd, dividerPaint);
            }
        }
    }
}
