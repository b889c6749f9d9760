/*
 * Runs phone registration against UserApiClient. getVerificationCode asks for an SMS code and, on
 * success, passes 60 to the view's setStatus. onPayResult registers with phone, code, new password
 * and inviter phone; on success it saves the LoginInfo, opens the main page from the host activity
 * and uploads the user token. Both requests go through RxTransformers with the StatusView, and
 * both show the server's message in a toast on failure.
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.AppConfig;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.utils.UserTokenSync;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.PayResultView;
import com.fenvolin.me.contract.StatusView;

import io.reactivex.Observable;

public class PhoneLoginPresenter extends WeakViewHolder<StatusView> implements PayResultView {

    public PhoneLoginPresenter(StatusView countdownView) {
        super(countdownView);
    }

    @Override
    public void getVerificationCode(String phone) {
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().sendVerificationCode(phone);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String phoneNum) {
                        // Debug builds toast the returned string.
                        if (AppConfig.debug)
                            ToastUtils2.showLong(phoneNum);
                        // 60 is the countdown start handed to the view.
                        getView().setStatus(60);
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });


    }

    @Override
    public void onPayResult(String phone, String vcode, String setPwd, String invitePhone) {
        // invitePhone goes along with the other registration fields as given.
        Observable<XiaomaResponseBody<LoginInfo>> observable = UserApiClient.getInstance().register(phone, vcode, setPwd, invitePhone);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<LoginInfo>(getView()) {
                    @Override
                    public void handleData(LoginInfo loginInfo) {
                        // Unlike the login flows, no user type is set and no "login_suc" event is
                        // posted before saving.
                        UserManager.saveLoginInfo(loginInfo);
                        // The main page is opened from the host activity, which the view supplies.
                        AppNavigator.openMainPage(getView().hostActivity());
                        // The token upload comes after the login has been saved.
                        UserTokenSync.uploadUserToken();

                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });
    }
}
