/*
 * Process-wide registry that lets several URL interceptors decide whether to claim a WebView
 * request. Interceptors are asked in the order they were added, and the first one that returns
 * true stops the loop and makes onIntercept return true. With no interceptors registered, or none
 * claiming the request, the result is false.
 */
package com.fenvolin.common.bridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebViewInterceptorManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile WebViewInterceptorManager instance;

    private List<IWebViewUrlInterceptor> mInterceptors = new ArrayList<>();

    private WebViewInterceptorManager() {

    }

    public static WebViewInterceptorManager getInstance() {
        if (instance == null) {
            synchronized (WebViewInterceptorManager.class) {
                if (instance == null) {
                    instance = new WebViewInterceptorManager();
                }
            }
        }
        return instance;
    }

    public void addInterceptor(IWebViewUrlInterceptor interceptor) {
        if (!mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }


    public boolean onIntercept(WebView view, WebResourceRequest request) {
        boolean res = false;
        if (mInterceptors != null && !mInterceptors.isEmpty()) {
            for (int i = 0; i < mInterceptors.size(); i++) {
                res = mInterceptors.get(i).onIntercept(view, request);
                if (res) {
                    break;
                }
            }
        }
        return res;
    }


    public void removeInterceptor(IWebViewUrlInterceptor interceptor){
        mInterceptors.remove(interceptor);
    }
}
