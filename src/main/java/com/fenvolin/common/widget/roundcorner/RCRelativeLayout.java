/*
 * RelativeLayout that clips its children, and optionally its own background, to a rounded
 * rectangle the size of the view, with the corner radius in pixels.
 */
package com.fenvolin.common.widget.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RCRelativeLayout extends RelativeLayout {
    /**
     * Reused Path, reset and rebuilt from the current size and radius at each clip, so size
     * changes need no extra handling.
     */
    private final Path path = new Path();
    private int radius;
    private boolean clipBackground;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setClipBackground(boolean clipBackground) {
        this.clipBackground = clipBackground;
        invalidate();
    }

    private Path roundPath() {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // draw paints the background before the children, so clipping here also covers the
        // background; restoreToCount removes the clip afterwards.
        int count = canvas.save();
        if (clipBackground) canvas.clipPath(roundPath());
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();
        // Children are clipped whether or not clipBackground is set.
        canvas.clipPath(roundPath());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}
