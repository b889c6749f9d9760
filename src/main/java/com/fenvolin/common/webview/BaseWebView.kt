/*
 * A DWebView that applies shared settings when constructed and routes its client and chrome events
 * to one WebViewCallback.
 */
package com.fenvolin.common.webview

import android.content.Context
import android.util.AttributeSet
import wendu.dsbridge.DWebView

class BaseWebView(context: Context, attrs: AttributeSet?) : DWebView(context, attrs) {
    init {
        WebViewConfigurer.createInstance().configure(this)
    }

    fun setWebViewCallBack(webViewCallBack: WebViewCallback) {
        webViewClient = WebViewClientImpl(webViewCallBack)
        webChromeClient = WebChromeClientImpl(webViewCallBack)
    }

}
