/*
 * Holds static scroll timing values, and PagerSmoothScroller divides millisPerInch by screen
 * density to set its speed.
 */
package com.fenvolin.common.widget.pagerlayoutmanager;

public class ScrollConfig {
    private static int scrollDuration = 1000;
    private static float millisPerInch = 60;

    public static int getScrollDuration() {
        return scrollDuration;
    }

    public static float getMillisPerInch() {
        return millisPerInch;
    }
}
