/*
 * Shows web content in a WebView, taking the title and url extras from the launching intent. A url
 * that looks like an address is loaded, and any other text is rendered as inline HTML. initViews
 * configures the WebView, adds a no-op URL interceptor to the shared WebViewInterceptorManager,
 * and attaches a JSBridge carrying a WebViewNativeApiHandler so page scripts can reach native
 * calls. Navigation decisions go through the interceptor manager, and the progress bar and title
 * follow the page. Back steps through WebView history first. onDestroy removes the interceptor and
 * releases the WebView and the bridge.
 */
package com.fenvolin.common.costom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.fenvolin.common.R;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.bridge.IWebViewUrlInterceptor;
import com.fenvolin.common.bridge.JSBridge;
import com.fenvolin.common.bridge.WebViewInterceptorManager;
import com.fenvolin.common.bridge.WebViewNativeApiHandler;

public class CommonWebViewActivity extends BaseActivity {

    private String pageTitle;
    private String pageUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private WebViewInterceptorManager interceptorManager;
    private JSBridge jsBridge;
    /**
     * Always returns false. The same instance is added in initViews and removed in onDestroy, so
     * the removal matches the addition.
     */
    private IWebViewUrlInterceptor urlInterceptor = new IWebViewUrlInterceptor() {
        @Override
        public boolean onIntercept(WebView view, WebResourceRequest requestUrl) {
            return false;
        }
    };

    /**
     * The "title" and "url" keys must match those read in initViews.
     */
    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);

    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (URLUtil.isValidUrl(url) ||
                Patterns.WEB_URL.matcher(url).matches()) return true;
        else return false;
    }

    /**
     * Reads webView, so it must run after initViews. An empty url leaves the WebView blank; a
     * non-empty string that fails isValidUrl goes to loadData as UTF-8 HTML.
     */
    protected void initData() {
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }
        if (TextUtils.isEmpty(pageUrl)) return;
        if (isValidUrl(pageUrl)) {
            webView.loadUrl(pageUrl);
        } else {
            webView.loadData(pageUrl, "text/html", "utf-8");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        // LOAD_NO_CACHE ignores the HTTP cache, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // File access is on, but file URLs may not read other files or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP subresources, and this WebView accepts third-party
            // cookies; both calls need API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        interceptorManager = WebViewInterceptorManager.getInstance();
        interceptorManager.addInterceptor(urlInterceptor);
        jsBridge = new JSBridge(this, webView);
        // Each activity gets its own handler instance, so the scan subscriber state is per page.
        jsBridge.injectHanlder(new WebViewNativeApiHandler());
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Called at the start of every page load, back and forward included, so each new
                // document gets the bridge script again.
                jsBridge.loadLocalBridgeJs(view);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation; the decision rests entirely with the
                // shared interceptor manager.
                return interceptorManager.onIntercept(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks the console message as handled once it is logged with its
                // line number.
                LogUtils.d(String.format("=== JS Console=== %s [line%s]", consoleMessage.message(), consoleMessage.lineNumber()));
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // cancel() must be called when returning true, or the page's script stays blocked
                // on the alert; the text is shown as a toast.
                result.cancel();
                ToastUtils.showShort(message);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, matching the progress bar's default maximum.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the one passed in the intent.
                setTitleText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is a shared instance, so the interceptor is removed here, or the manager
        // would keep this activity's interceptor after the page closes.
        if (null != interceptorManager) {
            interceptorManager.removeInterceptor(urlInterceptor);
            interceptorManager = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        if (jsBridge != null) {
            jsBridge.releaese();
        }
        super.onDestroy();
    }
}
