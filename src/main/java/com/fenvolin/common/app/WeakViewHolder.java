/*
 * ViewTag that holds its view only through a weak reference, so getView returns null once the view
 * has been collected.
 */
package com.fenvolin.common.app;

import java.lang.ref.WeakReference;

/**
 * 弱引用View的ViewTag
 */

public abstract class WeakViewHolder<T extends IBaseView> implements ViewTag {
    private WeakReference<T> viewRef;

    public WeakViewHolder(T view) {
        viewRef = new WeakReference<>(view);
    }

    protected T getView() {
        return viewRef.get();
    }
}
