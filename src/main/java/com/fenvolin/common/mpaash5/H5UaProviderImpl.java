/*
 * Supplies the H5 container's user agent. It ignores the incoming originUA and returns the system
 * WebView default for the application context.
 */
package com.fenvolin.common.mpaash5;

import android.webkit.WebSettings;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.fenvolin.common.app.BaseApp;

/**
 * 配置H5的UA
 */
public class H5UaProviderImpl implements H5UaProvider {
    /**
     * Returns the default WebView user agent.
     */
    @Override
    public String getUa(String originUA) {
        return WebSettings.getDefaultUserAgent(BaseApp.getAppContext());
    }
}
