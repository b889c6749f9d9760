/*
 * Press feedback: alpha drops to 0.6 on touch down and returns to 1 on up or cancel.
 */
package com.fenvolin.common.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed.
 */
public class ViewClickUtils {
    public static void applyClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        });
    }
}
