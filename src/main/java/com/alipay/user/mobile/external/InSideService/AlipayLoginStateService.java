/*
 * Reports whether a single sign-on login is available, as "1" for logged in or "0" for not,
 * through the inside-service interface. The synchronous result call and the callback call share
 * one check, and the plain start call is unsupported.
 */
package com.alipay.user.mobile.external.InSideService;

import android.text.TextUtils;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.user.mobile.login.sso.impl.SsoServiceImpl;
import com.alipay.user.mobile.login.sso.info.SsoLoginInfo;

public class AlipayLoginStateService implements IInsideService<Void, String> {
    private static final String HAS_NOT_LOGIN = "0";
    private static final String HAS_LOGIN = "1";

    /**
     * Counts as logged in only when SSO info exists and both its login token and login id are
     * non-empty; a missing info object, or either field null or empty, yields "0".
     */
    private String getLoginState() {
        SsoLoginInfo loginInfo = SsoServiceImpl.getInstance(LauncherApplication.a().getApplicationContext()).fetchSsoLoginInfo();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.loginToken) && !TextUtils.isEmpty(loginInfo.loginId)) {
            return HAS_LOGIN;
        } else {
            return HAS_NOT_LOGIN;
        }
    }

    @Override
    public String startForResult(Void input) throws Exception {
        return getLoginState();
    }

    @Override
    public void start(Void input) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(IInsideServiceCallback<String> iInsideServiceCallback, Void input) throws Exception {
        // A null callback makes this a no-op, so the login check is skipped entirely.
        if (iInsideServiceCallback != null) {
            iInsideServiceCallback.onComplted(startForResult(null));
        }
    }
}
