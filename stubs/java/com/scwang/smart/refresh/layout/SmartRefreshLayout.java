// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh): the served builds extend the old
// support library, which this AndroidX app can't load. A vertical layout around its content view:
// a drag down while the content is at its top refreshes, a drag up at its end loads more; the
// header or footer shows until the app calls finishRefresh / finishLoadMore.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private View header;
    private View footer;
    private OnRefreshListener listener;
    private boolean loadMoreEnabled;
    private boolean busy;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public RefreshLayout setRefreshHeader(View view) {
        header = swap(header, view, 0);
        return this;
    }

    public RefreshLayout setRefreshFooter(View view) {
        footer = swap(footer, view, -1);
        return this;
    }

    private View swap(View old, View view, int index) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return setEnableLoadMore(true);
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finish(header);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish(footer);
    }

    private RefreshLayout finish(View indicator) {
        busy = false;
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
        return this;
    }

    private void start(View indicator, boolean refresh) {
        if (busy || listener == null || (!refresh && !(loadMoreEnabled && listener instanceof OnRefreshLoadMoreListener))) {
            return;
        }
        busy = true;
        if (indicator != null) {
            indicator.setVisibility(VISIBLE);
        }
        if (refresh) {
            listener.onRefresh(this);
        } else {
            ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = event.getY() - downY;
            return (dy > slop && !content.canScrollVertically(-1)) || (dy < -slop && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            // A refresh starts only after the finger lifts past four times the touch slop, and the
            // header simply appears; in SmartRefreshLayout the header follows the finger while
            // dragging.
            if (dy > slop) {
                start(header, true);
            } else if (dy < -slop) {
                // Loading more needs this drag up here; SmartRefreshLayout by default also loads
                // more on its own once the content is scrolled to its end.
                start(footer, false);
            }
        }
        return true;
    }
}
