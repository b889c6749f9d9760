// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh): the text header shown while refreshing.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Fixed text only; the library's header also shows an arrow, a progress icon and changing text.
 */
public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText("Refreshing");
    }
}
