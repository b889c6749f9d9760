/*
 * Clickable text span that keeps ClickableSpan's default link styling but removes the underline;
 * subclasses supply onClick.
 */
package com.fenvolin.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * ClickableSpan 消除下划线
 */

public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Runs after super, which applies the link color and underline, so only the underline is
        // turned back off.
        textPaint.setUnderlineText(false);
    }
}
