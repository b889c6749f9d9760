/*
 * Contract for views that offer lifecycle-bound RxJava transformers, their host Activity and a
 * loading indicator.
 */
package com.fenvolin.common.app;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * View基类
 *
 */

public interface IBaseView {
    <T> LifecycleTransformer<T> lifecycleProvider();

    <T> LifecycleTransformer<T> bindToLifecycle();

    Activity hostActivity();

    void showLoading();

    void dismissLoading();
}
