/*
 * Passes page load progress and page titles from the chrome client to a WebViewCallback, keeping
 * the default console handling unchanged.
 */
package com.fenvolin.common.webview

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

class WebChromeClientImpl(private val webViewCallBack: WebViewCallback) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        webViewCallBack.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        title?.let {
            if(!it.startsWith("http")){
                webViewCallBack.onUrlChanged(it)
            }

        }
    }
}
