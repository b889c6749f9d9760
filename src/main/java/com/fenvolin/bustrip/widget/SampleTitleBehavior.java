/*
 * Shows the attached title view only once a NestedScrollView sibling has moved up to within the
 * title's height of the top, and hides it otherwise.
 */
package com.fenvolin.bustrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    private float anchorOffset;

    public SampleTitleBehavior() {

    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (anchorOffset == 0) {
            anchorOffset = dependency.getY() - child.getHeight();
        }
        // Example: with a 120 px tall child, a scroll view at y 300 gives 180 and the title is
        // hidden. At y 100 it gives -20 and the title shows.
        if (dependency.getY() - child.getHeight() <= 0) {
            child.setVisibility(View.VISIBLE);

        } else {
            child.setVisibility(View.INVISIBLE);

        }
        // Returning true tells CoordinatorLayout that the child changed.
        return true;
    }
}
