/*
 * Runs Alipay authorisation and its revocation for the pay-mode page, holding the view through
 * WeakViewHolder. Authorisation is a chain. The server returns sign params, and the Alipay
 * AuthTask runs on a worker thread. The auth code and user id parsed from its result go back to
 * the server on the UI thread, and the returned token is stored with the user id in SpUtils.
 * Revocation removes those same two keys and broadcasts BusTokenReceiver.ACTION.
 * QrCodePresenterImpl also calls the static authorize, passing its own done action.
 */
package com.fenvolin.qrcode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.AuthTask;
import com.fenvolin.common.BuildConfig;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.qrcode.api.QrCodeApi;
import com.fenvolin.qrcode.contract.PayModePresenter;
import com.fenvolin.qrcode.contract.PayModeView;
import com.fenvolin.qrcode.utils.BusTokenReceiver;

import java.util.Map;

public class PayModePresenterImpl extends WeakViewHolder<PayModeView> implements PayModePresenter {

    public PayModePresenterImpl(PayModeView view) {
        super(view);
    }

    @Override
    public void startAlipayAuth() {
        // On success the button is redrawn. On any failure the chain only shows a toast, and done
        // never runs.
        authorize(getView(), () -> getView().refreshAuthButton());
    }

    @Override
    public void cancelAlipayAuth(String userId, String authToken) {
        QrCodeApi.Request request = new QrCodeApi.Request();
        request.userId = userId;
        request.authToken = authToken;
        // The server call goes first, and the stored keys are cleared only once it answers with
        // data. A failed revoke therefore keeps the local authorisation.
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), QrCodeApi.API.cancelAuth(request))
                .subscribe(new RxNetObservable<Boolean>(getView()) {
                    @Override
                    public void handleData(Boolean data) {
                        Activity activity = getView().hostActivity();
                        SpUtils.remove2(activity, "inside_userid");
                        SpUtils.remove2(activity, "inside_auth_token");
                        // Every BusTokenReceiver registered in this process is told that the
                        // stored token is gone.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BusTokenReceiver.ACTION));
                        getView().refreshAuthButton();
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    /**
     * Alipay authorisation of the ride code: sign params from the server, the Alipay auth page, then
     * the server turns the auth code into the token kept as inside_userid / inside_auth_token.
     */
    static void authorize(IBaseView view, Runnable done) {
        QrCodeApi.Request sign = new QrCodeApi.Request();
        sign.channelType = BuildConfig.alipayPid;
        sign.authType = BuildConfig.alipayAppId;
        RxTransformers.applyXiaomaSchedulersWithLifecycle(view, QrCodeApi.API.authSign(sign))
                .subscribe(new RxNetObservable<String>(view) {
                    @Override
                    public void handleData(String authInfo) {
                        Activity activity = view.hostActivity();
                        // authV2 returns only after the Alipay page finishes, so it runs on a new
                        // thread and the result is handed back through runOnUiThread.
                        new Thread(() -> {
                            Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                            QrCodeApi.Request request = new QrCodeApi.Request();
                            // Fields are parsed only when resultStatus is "9000". Otherwise
                            // authCode and userId stay null and the check below shows the failure
                            // toast.
                            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                                // The result is an &-joined string. For example,
                                // "success=true&auth_code=A1&user_id=U7" gives authCode A1, the
                                // text after the 10 characters of auth_code=. It gives userId U7,
                                // the text after the 8 characters of user_id=. Other fields are
                                // skipped.
                                for (String field : result.get("result").split("&")) {
                                    if (field.startsWith("auth_code=")) {
                                        request.authCode = field.substring(10);
                                    } else if (field.startsWith("user_id=")) {
                                        request.userId = field.substring(8);
                                    }
                                }
                            }
                            activity.runOnUiThread(() -> {
                                // Both values are needed. If either is missing, the chain ends
                                // with a toast and no token request is made.
                                if (TextUtils.isEmpty(request.authCode) || TextUtils.isEmpty(request.userId)) {
                                    ToastUtils2.showShort("支付宝授权失败");
                                    return;
                                }
                                RxTransformers.applyXiaomaSchedulersWithLifecycle(view, QrCodeApi.API.authToken(request))
                                        .subscribe(new RxNetObservable<String>(view) {
                                            @Override
                                            public void handleData(String token) {
                                                // The user id is the one Alipay returned, and the
                                                // token is the one the server returned.
                                                // QrCodePresenterImpl.requestQrCode reads both keys
                                                // back.
                                                SpUtils.putString2(activity, "inside_userid", request.userId);
                                                SpUtils.putString2(activity, "inside_auth_token", token);
                                                done.run();
                                            }

                                            @Override
                                            public void handleErr(String code, String msg) {
                                                ToastUtils2.showShort(msg);
                                            }
                                        });
                            });
                        }).start();
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }
}
