/*
 * Base for overlay controls that inflate their layout on first display and can hide themselves
 * after a delay. hideControl and showControl do their work through runOnUIThread, which runs the
 * task at once on the main thread and otherwise posts it to mMainHandler. A show resets the single
 * shared mHideRunnable timer and then makes the view visible. Becoming VISIBLE or INVISIBLE
 * inflates getLayoutId() into this view once and calls viewInflated. Each real change between
 * shown and hidden is reported to the optional IVisibleListener.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可视化控件
 * <p/>
 * 该抽象类提供以下能力：
 * <p/>
 * 1.可显示或隐藏。
 * 默认的显示时间间隔为3s，即调用showControl(true, ...)后，如果3s内没有hide动作则自动隐藏该View。
 * <p/>
 * 2.自动初始化view。只要调到show或者setVisibility(VISIBLE)，则自动将xml布局文件中的view inflate到当前view中，仅一次。
 */
public abstract class LazyLoadView extends RelativeLayout {

    public interface IVisibleListener {
        void onVisibleChanged(boolean visible);
    }

    protected static final long DEFAULT_HIDE_INTERVAL = 3000;
    protected IVisibleListener mVisibleListener;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected Context mContext;

    /**
     * scheduleShow posts this runnable; when it fires it hides the view through the same path as a
     * manual hide.
     */
    protected Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            //invoke hideControl
            hideControl(true);
        }
    };

    protected volatile boolean mInflated = false;
    protected boolean mAutoHide = true;

    public LazyLoadView(Context context) {
        super(context);
        this.mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void hide() {
        hideControl(false);
    }

    /**
     * A timed hide and a manual hide behave the same here. Only an inflated, VISIBLE view is set
     * to GONE and reported, so repeated hides report once.
     */
    public void hideControl(final boolean autoHide) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (isShowing()) {
                    setVisibility(View.GONE);
                    notifyVisible(false);
                }

            }
        });
    }

    public boolean isAutoHide() {
        return mAutoHide;
    }

    public boolean isShowing() {
        // An uninflated view has no content yet, so it counts as not showing even when its own
        // visibility is VISIBLE.
        if (!mInflated) {
            return false;
        }
        return getVisibility() == View.VISIBLE;
    }

    protected void notifyVisible(final boolean visible) {
        if (mVisibleListener != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mVisibleListener.onVisibleChanged(visible);
                }
            });
        }
    }

    public void releaseControl(){
        // The view is hidden first, then any pending auto-hide is cancelled so the timer cannot
        // fire after release.
        hideControl(false);
        mMainHandler.removeCallbacks(mHideRunnable);
    }

    protected void runOnUIThread(Runnable runnable) {
        if (runnable == null) return;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.mAutoHide = autoHide;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE does not inflate, so hiding never creates the layout.
        if (visibility == VISIBLE || visibility == INVISIBLE) {
            inflateLayout();
        }
        super.setVisibility(visibility);
    }

    public void setVisibleListener(IVisibleListener listener) {
        mVisibleListener = listener;
    }

    public void show() {
        showControl(false, false);
    }

    /**
     * Only autoHide affects scheduling; force is not read.
     */
    public void showControl(boolean autoHide, boolean force) {
        scheduleShow(autoHide);
    }

    private void inflateLayout() {
        Context context = getContext();
        // mInflated is set after viewInflated returns, so the layout is inflated at most once.
        if (!mInflated && context != null) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
            viewInflated(context, this);
            mInflated = true;
        }
    }

    private void scheduleShow(boolean autoHide) {
        final boolean tempAutoHide = autoHide;
        final long hideInterval = DEFAULT_HIDE_INTERVAL;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first makes each show restart the 3000 ms window. For example,
                // showControl(true, ...) at 0 ms and again at 2000 ms leaves a single hide at 5000
                // ms. With autoHide false or setAutoHide(false), no timer is posted, and a timer
                // left by an earlier auto-hiding show is also cancelled.
                mMainHandler.removeCallbacks(mHideRunnable);
                if (tempAutoHide && mAutoHide) {
                    mMainHandler.postDelayed(mHideRunnable, hideInterval);
                }
                // Only a change from not showing is applied and reported, so repeated shows just
                // refresh the timer.
                if (!isShowing()) {
                    //显示view与上报状态
                    setVisibility(View.VISIBLE);
                    notifyVisible(true);
                }
            }
        });
    }

    protected abstract int getLayoutId();

    protected void viewInflated(Context context, View view) {
    }
}
