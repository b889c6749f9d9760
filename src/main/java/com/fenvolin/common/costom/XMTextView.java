/*
 * A TextView that always reports itself focused, whether or not it really has focus.
 */
package com.fenvolin.common.costom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XMTextView extends TextView {
    public XMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
