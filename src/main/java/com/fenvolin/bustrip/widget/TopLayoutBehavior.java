package com.fenvolin.bustrip.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

// Keeps a view just above the bottom sheet it depends on, and hides it once the sheet reaches the top offset.
public class TopLayoutBehavior extends CoordinatorLayout.Behavior<View> {
    private final int topOffset;

    public TopLayoutBehavior(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setY(dependency.getY() - child.getHeight());
        child.setVisibility(dependency.getY() <= topOffset ? View.INVISIBLE : View.VISIBLE);
        return true;
    }
}
