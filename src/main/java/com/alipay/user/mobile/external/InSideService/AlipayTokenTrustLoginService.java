/*
 * Starts a trust login from an auth token by launching a dedicated activity instead of returning a
 * result. The callback entry point logs an init event and copies the token and user id from the
 * input bundle into fields. It then stores the callback in the shared login context and starts the
 * activity, which receives the same extra keys. The other two entry points only log. Because the
 * fields persist between calls, a null bundle reuses whatever a previous call stored.
 */
package com.alipay.user.mobile.external.InSideService;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.user.mobile.context.AliuserLoginContext;
import com.alipay.user.mobile.external.AlipayTokenTrustLoginActivity;
import com.alipay.user.mobile.log.AliUserLog;
import com.alipay.user.mobile.log.LoggerUtils;

public class AlipayTokenTrustLoginService implements IInsideService<Bundle, String> {


    private static final String TAG = "AlipayTokenTrustLoginService";

    /**
     * Written by doLogin and read by doTrustLogin, so doLogin has to run first on each call for
     * the intent to carry the current values.
     */
    private String mTrustToken;
    private String mTrustUid;
    private String mTrustFrom;


    public AlipayTokenTrustLoginService() {
        AliUserLog.d(TAG, "AlipayTokenTrustLoginService service constructor");
    }

    private void doLogin(IInsideServiceCallback<String> iInsideServiceCallback, Bundle input) {
        if (null != input) {
            mTrustToken = input.getString("openAuthToken");
            mTrustUid = input.getString("openAuthUserId");
            mTrustFrom = input.getString("openAuthFrom");
            AliUserLog.d(TAG, "mInsideLoginType = AlipayTokenTrustLogin,mTrustUid" + mTrustUid);
        }
        LoggerUtils.writeUpdateBehaviorLog("event", "pre_no_token_no_session",
                "UC-INSIDE-LOG-170401-5", "");
        // Registered before the activity launches, since this service never invokes the callback
        // itself.
        AliuserLoginContext.setInsideCallback(iInsideServiceCallback);

        doTrustLogin();
    }

    private void doTrustLogin() {
        Intent intent = new Intent(LauncherApplication.a(), AlipayTokenTrustLoginActivity.class);
        intent.putExtra("openAuthToken", mTrustToken);
        intent.putExtra("openAuthUserId", mTrustUid);
        intent.putExtra("openAuthFrom", "taobao");
        // NEW_TASK lets the activity start from a context that is not itself an activity;
        // NO_ANIMATION suppresses the launch transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        LauncherApplication.a().startActivity(intent);
    }

    @Override
    public String startForResult(Bundle input) throws Exception {
        AliUserLog.d(TAG, "AlipayTokenTrustLoginService start 3");
        return null;
    }

    @Override
    public void start(Bundle input) throws Exception {
        AliUserLog.d(TAG, "AlipayTokenTrustLoginService start 1");
    }

    @Override
    public void start(IInsideServiceCallback<String> iInsideServiceCallback, Bundle input) throws Exception {
        AliUserLog.d(TAG, "AlipayTokenTrustLoginService start 2.0");
        LoggerUtils.writeUpdateBehaviorLog("event", "inside_login_init", "UC-INSIDE-LOGIN-INIT-170401-1", "");
        doLogin(iInsideServiceCallback, input);
    }
}
