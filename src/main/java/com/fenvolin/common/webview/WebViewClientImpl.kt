/*
 * Maps WebViewClient events onto WebViewCallback: navigation decisions go to shouldOverrideUrl,
 * starts to onPageStarted, load errors to onPageFinished, and finished loads to bindWebView with
 * the view.
 */
package com.fenvolin.common.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientImpl(private val webViewCallBack: WebViewCallback) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives the string "null", since Kotlin's toString on a null receiver
        // returns it; true from the callback stops the WebView loading that URL.
        val shouldOverrideUrl = webViewCallBack.shouldOverrideUrl(request?.url.toString())
        return shouldOverrideUrl
    }

    override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
    ) {
        // A failed resource load reports the same end signal as a finished page, so the callback
        // can end its loading state either way.
        webViewCallBack.onPageFinished()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        webViewCallBack.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        webViewCallBack.bindWebView(view)
    }
}
