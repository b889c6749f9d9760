/*
 * Prepares network observables for the UI. Each transformer subscribes upstream on the IO
 * scheduler and delivers results on the Android main thread. When no network is available, it
 * fails at subscription with a CustomRxException coded -1001 and a localized message. The market
 * and Xiaoma variants differ only in response body type. The lifecycle variant also applies the
 * view's lifecycle transformer, and the two applySchedulers methods delegate to the Xiaoma
 * versions.
 */
package com.fenvolin.common.utils;

import com.fenvolin.common.R;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.net.CustomRxException;
import com.fenvolin.common.net.MarketResponseBody;
import com.fenvolin.common.net.XiaomaResponseBody;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    public static <T> Observable<MarketResponseBody<T>> applyMarketSchedulers(Observable<MarketResponseBody<T>> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Throwing from doOnSubscribe disposes the chain and passes the exception
                        // to the subscriber's onError, so the caller sees the offline case through
                        // its normal error path.
                        if (!NetworkUtils.isNetworkAvailable(BaseApp.getBaseApp())) {
                            throw new CustomRxException("-1001", BaseApp.getAppContext().getResources().getString(R.string.common_net_invalid_tips));
                        }
                    }
                });
    }

    public static <T> Observable<XiaomaResponseBody<T>> applyXiaomaSchedulers(Observable<XiaomaResponseBody<T>> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!NetworkUtils.isNetworkAvailable(BaseApp.getBaseApp())) {
                            throw new CustomRxException("-1001", BaseApp.getAppContext().getResources().getString(R.string.common_net_invalid_tips));
                        }

                    }
                });
    }

    public static <T> Observable<XiaomaResponseBody<T>>  applyXiaomaSchedulersWithLifecycle(IBaseView view, Observable<XiaomaResponseBody<T>> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(view.lifecycleProvider())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!NetworkUtils.isNetworkAvailable(BaseApp.getBaseApp())) {
                            // Same check and code as the other variants. The message is read
                            // through the application rather than its resources, which yields the
                            // same string.
                            throw new CustomRxException("-1001", BaseApp.getBaseApp().getString(R.string.common_net_invalid_tips));
                        }
                    }
                });
    }

    /**
     * Alias of applyXiaomaSchedulers with identical behaviour.
     */
    public static <T> Observable<XiaomaResponseBody<T>> applySchedulers(Observable<XiaomaResponseBody<T>> source) {
        return applyXiaomaSchedulers(source);
    }

    /**
     * Alias of applyXiaomaSchedulersWithLifecycle with identical behaviour.
     */
    public static <T> Observable<XiaomaResponseBody<T>> applySchedulersWithLifecycle(IBaseView view, Observable<XiaomaResponseBody<T>> source) {
        return applyXiaomaSchedulersWithLifecycle(view, source);
    }
}
