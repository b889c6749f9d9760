/*
 * Applies one fixed set of WebSettings to a DWebView and registers the native handler as its
 * JavaScript bridge object. BaseWebView gets a new configurer from createInstance in its init
 * block and calls configure once per view. The settings field only keeps the settings of the view
 * passed in most recently.
 */
package com.fenvolin.common.webview

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import wendu.dsbridge.DWebView

class WebViewConfigurer private constructor() {

    private var settings: WebSettings? = null


    @SuppressLint("SetJavaScriptEnabled")
    fun configure(webView: DWebView) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Process-wide switch that lets the WebView draw the whole document, not just the
            // visible area, at some cost in speed and memory.
            WebView.enableSlowWholeDocumentDraw()
        }
        settings = webView.settings
        settings?.run {
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            loadsImagesAutomatically = true
            setSupportMultipleWindows(false)
            blockNetworkImage = false
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
            setNeedInitialFocus(true)
            defaultTextEncodingName = "utf-8"
            defaultFontSize = 16
            minimumFontSize = 10
            setGeolocationEnabled(true)
            pluginState = WebSettings.PluginState.ON
            displayZoomControls = false
        }

        // The empty namespace lets page scripts call the handler's methods through dsBridge by
        // plain name, such as getUserInfo.
        webView.addJavascriptObject(WebViewNativeApiHandler2(), "")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A page loaded over https may not load http subresources.
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    companion object {
        fun createInstance() = WebViewConfigurer()
    }
}
