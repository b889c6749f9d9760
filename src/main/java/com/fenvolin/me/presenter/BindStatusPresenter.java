/*
 * Sends one request through UserApiClient.logout and passes the Boolean result to the held view's
 * onUnregistered. A failed request only shows the server's error message in a long toast.
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.UnregisterView;

import io.reactivex.Observable;

public class BindStatusPresenter extends WeakViewHolder<UnregisterView> implements ViewTag {

    public BindStatusPresenter(UnregisterView unregisterView) {
        super(unregisterView);
    }

    public void checkBindStatus() {
        Observable<XiaomaResponseBody<Boolean>> observable = UserApiClient.getInstance().logout();
        // The same view is passed to the scheduler helper and to RxNetObservable, so both the
        // subscription and the error handling work against it.
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Boolean>(getView()) {
                    @Override
                    public void handleData(Boolean isBind) {
                        // The Boolean from the response goes to onUnregistered as it stands; it is
                        // not checked here.
                        getView().onUnregistered(isBind);
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });
    }
}
