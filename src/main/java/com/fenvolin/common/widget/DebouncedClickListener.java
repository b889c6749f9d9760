/*
 * Forwards a click to onDebouncedClick only when AppResourceUtils.isWithinThreshold reports that
 * the last accepted click time and now are not within its threshold.
 */
package com.fenvolin.common.widget;

import android.view.View;

import com.fenvolin.common.utils.AppResourceUtils;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * 上次点击时间
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (!AppResourceUtils.isWithinThreshold(lastClickTime, now)) {
            // Updated only on accepted clicks, so ignored clicks do not push the window forward;
            // -1 marks that no click has been accepted yet.
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    /**
     * 防抖点击
     */
    public abstract void onDebouncedClick(View view);
}
