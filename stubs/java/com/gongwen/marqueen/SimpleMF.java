// Stand-in for MarqueeView's SimpleMF (com.gongwen.marqueen): makes one TextView per item for a SimpleMarqueeView.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF<T> {
    private final Context context;
    final List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        views.clear();
        for (T item : data) {
            TextView view = new TextView(context);
            view.setText(String.valueOf(item));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setSingleLine();
            views.add(view);
        }
    }
}
