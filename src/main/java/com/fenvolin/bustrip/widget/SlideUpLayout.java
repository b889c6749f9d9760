/*
 * A vertical panel whose bottom content slides up when the user drags a bar. It expects four
 * children in order: a top view, a middle view, the drag bar and the content view. onLayout stacks
 * the bar near the bottom with the middle and top views above it, and places the content mostly
 * below the bottom edge. Dragging the bar scrolls the whole layout, and on release a Scroller,
 * advanced in computeScroll, animates it fully open or fully closed.
 */
package com.fenvolin.bustrip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenvolin.bustrip.R;
import com.fenvolin.common.utils.DensityUtils;

public class SlideUpLayout extends LinearLayout {

    private Scroller scroller;

    private View contentView;
    private View topView;
    private View middleView;
    private View expandBar;

    private Context context;
    private int lastTouchY;


    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included, so this
     * layout's scroll position does not affect the test.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller animation runs, each frame moves the scroll position and requests
        // another draw, until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These positions override the default layout. The bar ends at the bottom edge and is 74
        // dp taller than its measured height. The content starts 74 dp above the bottom, so only
        // that strip shows until the panel is scrolled.
        expandBar.layout(0, getMeasuredHeight() - expandBar.getMeasuredHeight()
                - DensityUtils.dp2px(context, 74), getMeasuredWidth(), getMeasuredHeight());
        middleView.layout(0, expandBar.getTop() - middleView.getMeasuredHeight(),
                getMeasuredWidth(), expandBar.getTop());
        contentView.layout(0, getMeasuredHeight() - DensityUtils.dp2px(context, 74),
                (getMeasuredWidth()), (getMeasuredHeight() + contentView.getMeasuredHeight()));
        topView.layout(0, middleView.getTop() - topView.getMeasuredHeight(),
                getMeasuredWidth(), middleView.getTop());

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scroller = new Scroller(getContext());

        // The first four children are bound by index on every measure, so the child order in XML
        // must match.
        topView = getChildAt(0);
        middleView = getChildAt(1);
        expandBar = getChildAt(2);
        contentView = getChildAt(3);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the bar declines the gesture, so its moves
                // and release are not delivered here.
                if (!isTouchInside(event, expandBar)) {
                    return false;
                }
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                middleView.setVisibility(INVISIBLE);
                topView.setVisibility(INVISIBLE);
                int moveY = (int) event.getY();
                // Dragging up gives a negative dy and raises the scroll. Example: with content 600
                // px tall and a scroll of 100, moving up 50 px gives 150, clamped to the range 0
                // to 600, and the middle view's alpha becomes 1 - 150/600 = 0.75.
                int dy = moveY - lastTouchY;
                int dmoveY = getScrollY() - dy;
                if (dmoveY < 0) {
                    dmoveY = 0;
                } else if (dmoveY > contentView.getMeasuredHeight()) {
                    dmoveY = contentView.getMeasuredHeight();
                }
                scrollTo(0, dmoveY);
                float alpha = 1 - ((float) dmoveY) / contentView.getMeasuredHeight();
                middleView.setAlpha(alpha);
                // Storing the last y makes each move apply only the change since the previous
                // event.
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                ImageView icon = this.expandBar.findViewById(R.id.iv_expand);

                // Released past half the content height, the panel snaps fully open over 500 ms
                // with the top and middle views hidden. Otherwise it snaps back to 0 and restores
                // them. Either way the bar icon switches to match.
                if (scrollY > contentView.getMeasuredHeight() / 2) {
                    scroller.startScroll(getScrollX(), getScrollY(), 0,
                            contentView.getMeasuredHeight() - scrollY, 500);
                    middleView.setVisibility(INVISIBLE);
                    topView.setVisibility(INVISIBLE);
                    icon.setImageResource(R.drawable.icon_top_bar_top);

                } else {
                    scroller.startScroll(getScrollX(), getScrollY(), 0, -scrollY, 500);
                    middleView.setVisibility(VISIBLE);
                    topView.setVisibility(VISIBLE);
                    middleView.setAlpha(1);
                    icon.setImageResource(R.drawable.icon_top_bar_bottom);
                }
                invalidate();
                break;
            default:
        }

        // Every event of an accepted gesture is consumed here.
        return true;
    }


}
