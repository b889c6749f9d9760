package com.fenvolin.common.net;

import com.fenvolin.common.app.IBaseView;

import io.reactivex.observers.DisposableObserver;

// Observer of an app server call: handleData on success, handleErr(code, message) on a failed
// envelope or a stream error. The view, when given and showLoading is set, shows the loading
// dialog until onHandleComplete.
public abstract class RxNetObservable<T> extends DisposableObserver<XiaomaResponseBody<T>> {
    private final IBaseView view;
    private final boolean showLoading;

    public RxNetObservable(IBaseView view) {
        this(view, true);
    }

    public RxNetObservable(IBaseView view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
    }

    public abstract void handleData(T data);

    public abstract void handleErr(String code, String msg);

    public void onHandleComplete() {
        if (showLoading && view != null) {
            view.dismissLoading();
        }
    }

    @Override
    protected void onStart() {
        // DisposableObserver calls onStart once, on subscribe, before any item arrives.
        if (showLoading && view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(XiaomaResponseBody<T> body) {
        // A failed envelope reports through handleErr only. onHandleComplete follows from
        // onComplete, which the stream still sends.
        if (body.isSuccess()) {
            handleData(body.getData());
        } else if (body.getMsg() == null) {
            // A failed envelope with no msg still reports, with an empty code and message.
            handleErr("", "");
        } else {
            handleErr(body.getMsg().getCode(), body.getMsg().getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CustomRxException) {
            handleErr(((CustomRxException) e).getCode(), e.getMessage());
        } else {
            // Any other error is reported with code "-1", and a null message becomes "".
            handleErr("-1", e.getMessage() == null ? "" : e.getMessage());
        }
        onHandleComplete();
    }

    @Override
    public void onComplete() {
        onHandleComplete();
    }
}
