/*
 * Runs the login screen's network flows: account login, sending a verification code, binding a
 * phone to a third-party account, and third-party sign-in through WeChat or Alipay. Each flow
 * builds an Observable from UserApiClient, runs it through RxTransformers with the view, and
 * reports back through the NotifyView. Every successful login takes the same steps: set user type
 * 0, save the LoginInfo, post a "login_suc" event, switch the view on, and upload the user token.
 * The WeChat and Alipay paths both end in handleThirdLogin, which either saves the login or hands
 * over to the bind-phone screen.
 */
package com.fenvolin.me.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.AuthTask;
import com.fenvolin.common.AppConfig;
import com.fenvolin.common.ThirdPartyConfig;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.model.ThridUserListEntity;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.utils.UserTokenSync;
import com.fenvolin.me.activity.ThirdAuthBindPhoneActivity;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.NotifyView;
import com.fenvolin.me.contract.RechargeView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class LoginPresenter extends WeakViewHolder<NotifyView> implements RechargeView {

    /**
     * The view cast to an Activity. It starts and finishes the bind-phone screen and hosts the
     * Alipay AuthTask.
     */
    private Activity activity;
    private final String logTag = LoginPresenter.class.getSimpleName();

    public LoginPresenter(NotifyView loginView) {
        super(loginView);
        // The view must be an Activity; any other NotifyView makes this cast throw
        // ClassCastException.
        this.activity = (Activity) loginView;
    }

    @Override
    public void onRechargeStart() {
        // The application object serves as the Context for both the WeChat API and the local
        // broadcast manager.
        BaseApp context = BaseApp.getBaseApp();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_AUTH_ACTION");

        String appID = "YOUR_WECHAT_APP_ID";
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID);
        iwxapi.registerApp(appID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        // The auth result comes back later. The receiver registered below picks it up as a local
        // broadcast with action WX_AUTH_ACTION.
        iwxapi.sendReq(req);

        // The anonymous receiver unregisters itself after the first broadcast it gets, whatever
        // that broadcast holds, so each call handles one result.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (TextUtils.equals(action, "WX_AUTH_ACTION")) {
                            String code = intent.getStringExtra("WX_AUTH_CODE");
                            // A missing error code reads as -1, which fails the check below.
                            int errCode = intent.getIntExtra("WX_AUTH_ERROR_CODE", -1);
                            // Only error code 0 with a non-empty code moves on to the server
                            // login. Any other broadcast is dropped here.
                            if (errCode == 0 && !TextUtils.isEmpty(code)) {
                                // The subAppId is empty for WeChat because handleThirdLogin takes
                                // the WeChat user id from the server's user list instead.
                                handleThirdLogin(code, "", String.valueOf(ThirdPartyConfig.wechatChannelId));
                            }
                        }
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }
                }, intentFilter);
    }

    @Override
    public void onRechargeResult(String accountStr, String passwordStr, String vCodeStr) {
        // Signs in with account, password and verification code; success runs the shared login
        // steps.
        Observable<XiaomaResponseBody<LoginInfo>> observable = UserApiClient.getInstance().login(accountStr, passwordStr, vCodeStr);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<LoginInfo>(getView()) {
                    @Override
                    public void handleData(LoginInfo loginInfo) {
                        loginInfo.setUserType(0);
                        UserManager.saveLoginInfo(loginInfo);
                        EventBus.getDefault().post(new NamedValue("login_suc"));
                        getView().setNotifyOn(true);
                        UserTokenSync.uploadUserToken();
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                        // Only this flow switches the view off on failure; the other flows here
                        // only show a toast.
                        getView().setNotifyOn(false);
                    }
                });
    }

    @Override
    public void showError(String phoneR) {
        // Requests an SMS code. Debug builds toast the returned string, and success starts a
        // countdown of 60 on the view.
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().sendVerificationCode(phoneR);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String phoneNum) {
                        if (AppConfig.debug)
                            ToastUtils2.showLong(phoneNum);
                        getView().startCountdown(60);
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });


    }

    @Override
    public void onOrderCreated(String phone, String vcode, String thirdUserId, Integer channelId, String thridType) {
        // Binds a phone to a third-party account; a successful bind is treated as a full login.
        Observable<XiaomaResponseBody<LoginInfo>> observable = UserApiClient.getInstance().bindPhone(phone, vcode, thirdUserId, channelId, thridType);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<LoginInfo>(getView()) {
                    @Override
                    public void handleData(LoginInfo loginInfo) {
                        loginInfo.setUserType(0);
                        UserManager.saveLoginInfo(loginInfo);
                        EventBus.getDefault().post(new NamedValue("login_suc"));
                        getView().setNotifyOn(true);
                        UserTokenSync.uploadUserToken();
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showLong(errMsg);
                    }
                });
    }

    @Override
    public void onPaymentInfo(String channelID, String op) {
        // Asks the server for the signed auth string that AuthTask.authV2 takes as input.
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().aliAuthSign(channelID, op);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String authInfo) {

                        // A weak reference lets the worker thread avoid holding the Activity; each
                        // use calls get() again, and the whole body is skipped once it is gone.
                        WeakReference<Activity> resoult = new WeakReference<>(activity);
                        Runnable authRunnable = new Runnable() {
                            @Override
                            public void run() {

                                if (resoult.get() != null) {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask(resoult.get());
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(authInfo, true);

                                    // authV2 waits for the user's answer, which is why this runs
                                    // on its own thread.
                                    String resultStatus = result.get("resultStatus");
                                    final String resultInfo = result.get("result");

                                    Log.d(logTag, "run: aliAuth authTask.authV2 resultStatus = " + resultStatus);

                                    // Only resultStatus 9000 leads to parsing. Any other status
                                    // only dismisses the loading view.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        // resultInfo must have at least seven &-separated fields.
                                        // Field 1 must hold its value from character 12 on, so a
                                        // 15-character field ending in 200 passes. Fields 3 and 6
                                        // drop their first 10 and 8 characters.
                                        String resoultStatusForReturn = resultInfo.split("&")[1].substring(12);
                                        if (TextUtils.equals(resoultStatusForReturn, "200")) {
                                            String authCode = resultInfo.split("&")[3].substring(10);
                                            String userId = resultInfo.split("&")[6].substring(8);
                                            // The Alipay user id parsed above is passed as
                                            // subAppId, and handleThirdLogin uses it in place of
                                            // the list lookup.
                                            handleThirdLogin(authCode, userId, String.valueOf(ThirdPartyConfig.alipayChannelId));
                                        } else {
                                            // dismissLoading touches the view, so it is posted
                                            // back to the UI thread from this worker.
                                            resoult.get().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getView().dismissLoading();
                                                }
                                            });
                                        }
                                    } else {
                                        resoult.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().dismissLoading();
                                            }
                                        });
                                    }
                                }
                            }
                        };

                        // A new plain thread is started for each successful sign response.
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showShort("支付宝登录失败");
                    }
                });
    }

    /**
     * Sends the third-party auth code with its channel id, given as a decimal string. Status 0
     * sends the user to bind a phone; status 1 completes the login. Any other status only
     * dismisses the loading view.
     */
    private void handleThirdLogin(String authCode, String subAppId, String channelIds) {
        Observable<XiaomaResponseBody<LoginInfo>> observable = UserApiClient.getInstance().thirdAuthLogin(authCode, channelIds);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<LoginInfo>(getView(), false) {
                    @Override
                    public void handleData(LoginInfo loginInfo) {
                        getView().dismissLoading();
                        switch (loginInfo.getStatus()) {
                            case 0://0，表示未绑定
                                // Looks for the first entry in the server's list whose channel is
                                // WeChat and takes its user id; it stays empty if the list is null
                                // or has no such entry.
                                String userId = "";
                                List<ThridUserListEntity> list = loginInfo.getThridUserList();
                                if (list != null && !list.isEmpty()) {
                                    for (ThridUserListEntity entity : list) {
                                        if (entity.getChannelId() == ThirdPartyConfig.wechatChannelId.intValue()) {
                                            userId = entity.getUserId();
                                            break;
                                        }
                                    }
                                }
                                // For any channel other than WeChat, the caller's subAppId
                                // replaces whatever the list gave. For example, Alipay passes the
                                // user id parsed from its result.
                                if (Integer.parseInt(channelIds) != ThirdPartyConfig.wechatChannelId)
                                    userId = subAppId;

                                // The bind-phone screen gets the user id and channel; this
                                // Activity then finishes, so back navigation does not return to
                                // the login screen.
                                ThirdAuthBindPhoneActivity.startActivityByIntent(activity, userId, Integer.parseInt(channelIds));
                                activity.finish();
                                break;
                            case 1://已绑定
                                // Same saving steps as the account login.
                                loginInfo.setUserType(0);
                                UserManager.saveLoginInfo(loginInfo);
                                EventBus.getDefault().post(new NamedValue("login_suc"));
                                getView().setNotifyOn(true);
                                UserTokenSync.uploadUserToken();
                                break;
                        }
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        getView().dismissLoading();
                        ToastUtils2.showLong(errMsg);
                    }
                });
    }
}
