package com.fenvolin.common.webview

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvolin.common.R
import com.fenvolin.common.app.BaseActivity
import com.fenvolin.common.app.ViewTag
import com.fenvolin.common.costom.WebDownloadListener

class XMWebViewActivity : BaseActivity<ViewTag>(), WebViewCallback {

    lateinit var mWebView: BaseWebView
    private var url: String? = null

    override fun bindWebView(view: WebView?) {
        // Titles containing "http" or longer than 12 characters clear the title: "Daily news"
        // shows, a 20-character title shows blank, and an empty title leaves the current text.
        val title = view!!.title
        if (!title.isNullOrEmpty()) {
            if (!title.contains("http") && title.length <= 12) {
                setTitleText(title)
            } else {
                setTitleText("")
            }
        }
    }


    override fun onProgressChanged(progress: Int) {

    }

    override fun shouldOverrideUrl(parse: String?): Boolean {
        return false
    }

    override fun onPageFinished() {

    }

    override fun onPageStarted() {

    }

    override fun onUrlChanged(title: String) {
        if (!TextUtils.isEmpty(title)){
            setTitleText(title)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mWebView = findViewById(R.id.webView)
        // This plain client is replaced by setWebViewCallBack on the next line.
        mWebView.webViewClient = WebViewClient()
        mWebView.setWebViewCallBack(this)
        mWebView.setDownloadListener(WebDownloadListener(this))
        url = intent.getStringExtra("url")
        if (url != null && !url!!.startsWith("http")) {
            url = "http://$url"
        }
        mWebView.loadUrl(url!!)
        // Set after loading starts; later title callbacks from the page replace it.
        setTitleText("文章详情")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xm_webview
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newUrl = intent!!.getStringExtra("url")
        if (newUrl != null) {
            mWebView.loadUrl(newUrl)
        }
    }

}
