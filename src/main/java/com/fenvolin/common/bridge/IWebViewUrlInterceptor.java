package com.fenvolin.common.bridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * webview地址拦截
 *
 */
public interface IWebViewUrlInterceptor {
    /**
     * url拦截
     * @return 是否拦截url
     */
    boolean onIntercept(WebView webView, WebResourceRequest request);
}
