/*
 * Runs the password-reset screen's requests against UserApiClient. showToast asks for an SMS code
 * and passes 60 to the view's countdown. showInfo changes the password for a login name supplied
 * by the caller. Both go through RxTransformers with the LoadingView and toast the server's
 * message on failure; a successful change closes the host activity.
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.AppConfig;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.InfoView;
import com.fenvolin.me.contract.LoadingView;

import io.reactivex.Observable;

public class ResetPasswordPresenter extends WeakViewHolder<LoadingView> implements InfoView {

    public ResetPasswordPresenter(LoadingView loadingView) {
        super(loadingView);
    }

    @Override
    public void showToast(String phone) {
        // The phone number is sent as given.
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().sendVerificationCode(phone);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String phoneNum) {
                        // Debug builds toast the returned string.
                        if (AppConfig.debug)
                            ToastUtils2.showLong(phoneNum);
                        // The countdown starts from 60.
                        getView().setCountdown(60);

                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });


    }

    @Override
    public void showInfo(String loginName, String old, String current) {
        // Unlike ModifyPasswordPresenter, the login name comes from the caller, not from the
        // stored user.
        Observable<XiaomaResponseBody<Boolean>> observable = UserApiClient.getInstance().changePassword(loginName, old, current);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Boolean>(getView()) {
                    @Override
                    public void handleData(Boolean result) {
                        // Any successful response closes the screen; the Boolean result is not
                        // read.
                        ToastUtils2.showLong("密码修改成功");
                        getView().hostActivity().finish();
                    }


                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });
    }
}
