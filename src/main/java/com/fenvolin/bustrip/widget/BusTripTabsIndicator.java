/*
 * Draws a row of text tabs with a sliding underline and keeps the selected tab in step with a
 * ViewPager. Tab TextViews are found by id, which is their index plus a fixed offset. A click or
 * onPageSelected goes through setCurrentTab, which restyles the old and new tab and moves the
 * pager. onPageScrolled updates scrollOffset so dispatchDraw slides the line along with the drag.
 * Text, line and divider styles come from XML attributes read once in the constructor, and page
 * events are forwarded to an optional listener.
 */
package com.fenvolin.bustrip.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.bustrip.R;
import com.fenvolin.common.utils.AppResourceUtils;

public class BusTripTabsIndicator extends LinearLayout
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Text sizes in pixels. Both are read with getDimensionPixelOffset and applied with
     * COMPLEX_UNIT_PX, so they stay 12 and 15 px unless the attributes set them.
     */
    private int textSizeNormal = 12;
    private int textSizeSelected = 15;
    private ColorStateList textColor;
    private ColorStateList textSelectedColor;

    /**
     * White as a default; any lineColor attribute overrides it with its own color.
     */
    private int lineColor = Color.WHITE;
    private int lineHeight = 5;
    private int lineMargin = 20;

    private boolean hasDivider = true;
    private int dividerColor = Color.BLACK;
    private int dividerWidth = 3;
    private int dividerVerticalMargin = 10;

    /**
     * 0 draws the line along the top edge and 1, the default, along the bottom edge. Any other
     * value draws a zero-height line.
     */
    private int linePosition = 1;
    private Paint linePaint;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private ViewPager viewPager;
    private boolean animateTabChange = true;

    /**
     * setCurrentTab accepts only indexes from 0 to tabCount - 1, and onSizeChanged divides the
     * width by this count.
     */
    private int tabCount = 0;
    private int tabWidth;
    private int currentTab;
    private int scrollOffset = 0;
    private Path linePath = new Path();
    private int textBackgroundResId = R.drawable.bustrip_hellojp_background_tab;

    public BusTripTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(lineColor);
    }

    /**
     * Each attribute falls back to the field's current value, so XML overrides only what it sets.
     * recycle must come after the last read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        currentTab = 0;

        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.BusTripTabsIndicator);
        lineColor = array.getColor(R.styleable.BusTripTabsIndicator_bustrip_lineColor, lineColor);
        lineMargin =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_lineMarginTab, lineMargin);
        lineHeight =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_lineHeight, lineHeight);
        linePosition =
                array.getInt(R.styleable.BusTripTabsIndicator_bustrip_float_linePosition, 1);

        textColor = array.getColorStateList(R.styleable.BusTripTabsIndicator_bustrip_textColor);
        textSelectedColor =
                array.getColorStateList(R.styleable.BusTripTabsIndicator_bustrip_textSelectedColor);

        textSizeNormal =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_textSizeNormal, textSizeNormal);
        textSizeSelected =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_textSizeSelected, textSizeSelected);

        hasDivider =
                array.getBoolean(R.styleable.BusTripTabsIndicator_bustrip_hasDivider, hasDivider);
        dividerColor =
                array.getColor(R.styleable.BusTripTabsIndicator_bustrip_dividerColor, dividerColor);
        dividerWidth =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_dividerWidth, dividerWidth);
        dividerVerticalMargin =
                array.getDimensionPixelOffset(
                        R.styleable.BusTripTabsIndicator_bustrip_dividerVerticalMargin,
                        dividerVerticalMargin);

        textBackgroundResId =
                array.getResourceId(
                        R.styleable.BusTripTabsIndicator_bustrip_textBackgroundResId,
                        textBackgroundResId);

        array.recycle();
    }

    /**
     * Switches a tab between the normal and selected size and color. setSelected also updates any
     * state-based drawable on the tab.
     */
    private void updateTabStyle(TextView textView, boolean isSelected) {
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, isSelected ? textSizeSelected : textSizeNormal);
        textView.setTextColor(isSelected ? textSelectedColor : textColor);
        textView.setSelected(isSelected);
    }

    // Tab views carry ids offset by 16776960 from their index.
    private void setCurrentTab(int tabIndex) {
        TextView previousTab;
        // Tabs are restyled only on a real change to a valid index, so a call with the current
        // index skips this block.
        if (currentTab != tabIndex && tabIndex > -1 && tabIndex < tabCount) {
            previousTab = findViewById(currentTab + 16776960);
            updateTabStyle(previousTab, false);

            // The field is updated before the local TextView of the same name shadows it. The
            // lines after that use this.currentTab.
            currentTab = tabIndex;
            TextView currentTab = findViewById(tabIndex + 16776960);
            updateTabStyle(currentTab, true);

            // Checking the pager first stops a loop. setCurrentItem fires onPageSelected, which
            // calls back here with an index that is already current.
            if (this.viewPager.getCurrentItem() != this.currentTab) {
                viewPager.setCurrentItem(this.currentTab, animateTabChange);
            }
            postInvalidate();
        }
        // Selecting index 0 while it is already current skips the block above, so the first tab
        // gets its selected style here.
        if (this.currentTab == 0 && tabIndex == 0) {
            TextView tab = (TextView) findViewById(16776960);
            updateTabStyle(tab, true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the children, so it sits on top of the tabs.
        super.dispatchDraw(canvas);

        linePath.rewind();
        // Example: a 900 px wide view with 3 tabs has a tabWidth of 300. Halfway from page 1 to
        // page 2 gives a scrollOffset of 450, and with a lineMargin of 20 the line spans x 470 to
        // 730.
        float left = scrollOffset + lineMargin;
        float right = (scrollOffset + tabWidth) - lineMargin;
        float top;
        float bottom;
        switch (linePosition) {
            case 0:
                top = 0;
                bottom = lineHeight;
                break;
            case 1:
                top = getHeight() - lineHeight;
                bottom = getHeight();
                break;
            default:
                top = 0;
                bottom = 0;
                break;
        }

        linePath.moveTo(left, top);
        linePath.lineTo(right, top);
        linePath.lineTo(right, bottom);
        linePath.lineTo(left, bottom);
        linePath.close();
        canvas.drawPath(linePath, linePaint);
    }

    private long lastClickTime = -1;

    /**
     * A click is dropped when isWithinThreshold places it close to the previous one. Otherwise the
     * tab index is the view id minus the id offset.
     */
    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (AppResourceUtils.isWithinThreshold(lastClickTime, nowTime)) {
            return;
        }
        lastClickTime = nowTime;

        int pageToScrollId = v.getId() - 16776960;
        setCurrentTab(pageToScrollId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * This runs repeatedly while the pager moves, so the line follows the drag instead of jumping
     * when a page is selected.
     */
    @Override
    public void onPageScrolled(
            int position, float positionOffset, int positionOffsetPixels) {
        scrollOffset = (int) (tabWidth * (position + positionOffset));
        postInvalidate();

        if (pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentTab(position);

        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * With no tabs the line spans the full width. Otherwise each tab gets width / tabCount, and
     * integer division drops any remainder.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tabWidth = getWidth();
        if (tabCount != 0) {
            tabWidth = getWidth() / tabCount;
        }
    }

    public void setAnimationWithTabChange(boolean isAnimate) {
        this.animateTabChange = isAnimate;
    }

    /**
     * Receives each pager event after this view has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
