package com.fenvolin.common.app;

import android.app.Activity;

/**
 * View基类
 *
 */

public interface IBaseView {
    <T> com.trello.rxlifecycle2.b<T> lifecycleProvider();

    Activity hostActivity();

    void showLoading();

    void dismissLoading();
}
