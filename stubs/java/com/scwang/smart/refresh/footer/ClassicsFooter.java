// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh): the text footer shown while loading more.
package com.scwang.smart.refresh.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Fixed text only; the library's footer also shows an arrow, a progress icon and changing text.
 */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText("Loading");
    }
}
