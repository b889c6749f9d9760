package com.fenvolin.bustrip.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

// The collected lines sit in an outer scrolling page, so the list itself does not scroll.
class CollectedLineLayoutManager extends LinearLayoutManager {
    CollectedLineLayoutManager(CollectedLineForHomeFragment fragment, Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
