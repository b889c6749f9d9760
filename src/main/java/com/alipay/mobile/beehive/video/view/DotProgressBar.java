/*
 * Draws a row of evenly spaced dots across the view and paints a brighter dot over each one that
 * the current progress has passed. Layout is recomputed on every draw from the view's width and
 * height. setProgress stores the value and asks for a redraw.
 */
package com.alipay.mobile.beehive.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {
    /**
     * Translucent white (alpha 100) for every dot; progressPaint uses alpha 200 and is drawn on
     * top, so filled dots look brighter.
     */
    private Paint dotPaint;
    private Paint progressPaint;

    private int dotCount = 10;
    private int dotRadius = 6;

    private int maxProgress = 100;
    /**
     * Compared against maxProgress in onDraw; it is not clamped, so any value at or above the last
     * dot's threshold fills every dot.
     */
    private int progress = 0;

    public DotProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setARGB(100, 255, 255, 255);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setARGB(200, 255, 255, 255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Space left after the dots is split into dotCount equal gaps, with half a gap before the
        // first dot. For width 300 with the defaults: allWidth 120, wSpace 18, centres at 15, 45,
        // 75 … 285, stepping 30.
        int allWidth = dotCount * 2 * dotRadius;
        int wSpace = (width - allWidth) / dotCount;
        int cx = (wSpace / 2) + dotRadius;
        int cy = height / 2;
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
            cx += wSpace + dotRadius * 2;
        }

        cx = (wSpace / 2) + dotRadius;
        for (int i = 0; i < dotCount; i++) {
            int nextCx = cx + dotRadius * 2 + wSpace;
            // progress value reached at the right edge of this dot
            int nextProgress = (int) ((cx + dotRadius) / (float)width * maxProgress + 0.5f);
            // Dots fill left to right and filling stops at the first dot not yet reached.
            if (progress < nextProgress) {
                break;
            }
            canvas.drawCircle(cx, cy, dotRadius, progressPaint);
            cx = nextCx;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw, so this setter may be called from a thread other than
        // the UI thread.
        postInvalidate();
    }
}
