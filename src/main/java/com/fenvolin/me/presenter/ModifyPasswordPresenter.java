/*
 * Runs the change-password screen's two requests against UserApiClient: changing the password of
 * the signed-in user and sending an SMS verification code. Both go through RxTransformers with the
 * ProgressView and show the server's error message as a toast on failure. A successful change
 * closes the host activity; a sent code starts a countdown of 60.
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.AppConfig;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.AccountView;
import com.fenvolin.me.contract.ProgressView;

import io.reactivex.Observable;

public class ModifyPasswordPresenter extends WeakViewHolder<ProgressView> implements AccountView {

    public ModifyPasswordPresenter(ProgressView countdownView) {
        super(countdownView);
    }

    @Override
    public void onAccountLoaded(String old, String current) {

        // The login name is not passed in by the view; it is read from UserManager's stored user.
        Observable<XiaomaResponseBody<Boolean>> observable = UserApiClient.getInstance().changePassword(UserManager.getLoginName2(), old, current);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Boolean>(getView()) {
                    @Override
                    public void handleData(Boolean result) {
                        // handleData runs for any successful response; the Boolean value itself is
                        // not read before the screen closes.
                        ToastUtils2.showLong("密码修改成功");
                        getView().hostActivity().finish();
                    }


                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });

    }

    @Override
    public void showToast(String phone) {
        // The phone number goes straight to the API; it is not checked here.
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().sendVerificationCode(phone);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String phoneNum) {
                        // Debug builds toast the string the server returned for the code request.
                        if (AppConfig.debug)
                            ToastUtils2.showLong(phoneNum);
                        // The view runs its countdown starting from 60.
                        getView().startCountdown(60);

                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });


    }
}
