/*
 * Declares the events a WebView host reports to a listener: load start and finish, progress, URL
 * changes, whether to override a URL, and binding of the WebView itself.
 */
package com.fenvolin.common.webview;

import android.webkit.WebView;

/**
 * @Description: WebView回调
 */
public interface WebViewCallback {
    void onProgressChanged(int newProgress);

    boolean shouldOverrideUrl(String url);

    void onPageFinished();

    void onPageStarted();

    void bindWebView(WebView webView);

    void onUrlChanged(String url);
}
