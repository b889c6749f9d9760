/*
 * Two-way message bridge between a WebView page and native code. It registers itself with the page
 * as "NativeBridge". JS calls sendToNative either to answer an earlier native call by responseId
 * or to request a handler by name. Requests are routed through mMessageHandlers, which by default
 * point to mCommonHandler. mCommonHandler parses the JSON and forwards it to NativeApi.execute,
 * and the result goes back to JS through callbackJs. Native-to-JS messages go through sendData and
 * sendToJs, which serialize the message and evaluate
 * WebViewJavascriptBridge.handleMessageFromNative on the main thread. Native callbacks wait under
 * generated ids until JS replies.
 */
package com.fenvolin.common.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.fenvolin.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * 负责js的WebView与Native的通信
 *
 */

public class JSBridge implements Serializable {
    private static final String TAG = "JSBridge";
    private static final long serialVersionUID = -7378053658081598459L;

    /**
     * 收到h5消息回调
     */
    public interface JsHandler {
        /**
         * data is the raw JSON string from the page; callback is null when the page asked for no
         * reply.
         */
        void handle(String requestMethod, String data, JsResponseCallback callback);
    }

    /**
     * jsMethod 回调
     */
    public interface JsResponseCallback {
        void callback(String data);
    }

    /**
     * Shared handler for every NativeApi method name: an empty name shows the data as a toast,
     * otherwise the JSON is converted to a map and executed.
     */
    private JsHandler mCommonHandler;

    /**
     * Keyed by generated "java_cb_N" ids; an entry is removed when JS answers it.
     */
    private Map<String, JsResponseCallback> mResponseCallbacks;

    /**
     * Maps handler names to handlers; registerHandler keeps the first registration for each name.
     */
    private Map<String, JsHandler> mMessageHandlers;

    private Handler mHandler;

    public static String convertStreamToString(InputStream is) {
        String s = "";
        try {
            // The "\A" delimiter makes the whole stream one token, so an empty stream yields the
            // empty string initialized above.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) s = scanner.next();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    private NativeApi mApi;


    /**
     * Pre-incremented in sendData, so the first callback id is java_cb_1, then java_cb_2.
     */
    private long uniqueId;

    private WebView mWebView;

    private FragmentActivity mContext;

    @SuppressLint("SetJavaScriptEnabled")
    public JSBridge(FragmentActivity context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;

        mMessageHandlers = new HashMap<String, JsHandler>();
        mResponseCallbacks = new HashMap<String, JsResponseCallback>();
        uniqueId = 0;

        // JavaScript is enabled before the interface is added so the page can call NativeBridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "NativeBridge");

        mApi = new NativeApi();
        // Each handler found by ServiceLoader is initialized here, which builds its method table.
        mApi.init(context);
        mHandler = new Handler(Looper.getMainLooper());

        mCommonHandler = new JsHandler() {
            @Override
            public void handle(String handlerName, String data, final JsResponseCallback jsCallback) {
                if (TextUtils.isEmpty(handlerName)) {
                    ToastUtils.showShort(data);
                    return;
                }
                // The JSON request string is converted to a map for the handler's params.
                Map<String, Object> map = TypeUtil.jsonStrToMap(data);
                mApi.execute(mWebView.getUrl(), handlerName, map, new INativeApiResponse() {
                    @Override
                    public void callBack(Map<String, Object> data) {
                        if (jsCallback != null) {
                            // The handler's result map is turned back into JSON, which the wrapper
                            // built in sendToNative parses again.
                            String json = TypeUtil.mapToJsonStr(data);
                            jsCallback.callback(json);
                        }
                    }
                });
            }
        };
        // Must run after mApi.init, because getSupportMethods only returns a table once a handler
        // is initialized; uninitialized handlers would be skipped.
        registerAllApiHandler();
    }

    private void registerAllApiHandler() {
        List<INativeApiHandler> nativeApiHandlers = mApi.getNativeApiHandlers();
        for (INativeApiHandler nativeApiHandler : nativeApiHandlers) {
            Map<String, NativeApiMethod> methodMap = nativeApiHandler.getSupportMethods();
            if (methodMap == null || methodMap.isEmpty()) continue;
            Set<String> keys = methodMap.keySet();
            for (String key : keys) {
                // Every API name points to the same common handler; the name itself selects the
                // method inside NativeApi.
                registerHandler(key, mCommonHandler);
            }
        }
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Map<String, Object> data) {
        callHandler(handlerName, data, null);
    }

    private void callbackJs(String responseId, Map<String, Object> content) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("responseId", responseId);
        // The content is nested as a JSON string, so JS parses twice: content {a:1} becomes
        // {"responseId":id,"responseData":"{\"a\":1}"}.
        message.put("responseData", new Gson().toJson(content));
        sendToJs(message);
    }

    /**
     * 发送消息给H5
     */
    private void sendData(Map<String, Object> data, JsResponseCallback responseCallback, String handlerName) {

        Map<String, Object> message = new HashMap<String, Object>();
        message.put("data", data);

        if (responseCallback != null) {
            // Only messages that want a reply get an id; the callback stays stored until
            // sendToNative sees that id as responseId.
            String callbackId = "java_cb_" + (++uniqueId);
            mResponseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }

        // Without a handler name the message is a plain send for the page's default handler.
        if (!TextUtils.isEmpty(handlerName)) {
            message.put("handlerName", handlerName);
        }

        sendToJs(message);
    }

    private void sendToJs(Map<String, Object> message) {
        String messageJSON = new Gson().toJson(message);
        // Doubles each backslash that is not followed by u, t, r or n. The next line puts a
        // backslash before each double quote that follows a non-backslash character. This prepares
        // the JSON for the quoted string argument in the command.
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        final String javascriptCommand =
                String.format("javascript:WebViewJavascriptBridge.handleMessageFromNative('%s');", messageJSON);
        // evaluateJavascript must run on the UI thread; posting lets this be called from the
        // JavascriptInterface background thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(javascriptCommand, null);
            }
        });
    }

    public void loadLocalBridgeJs(WebView webView) {
        // Reads the raw resource again on each call and evaluates it directly on the given
        // WebView, so the call must be made on the UI thread.
        String javaScript = convertStreamToString(mContext.getResources().openRawResource(R.raw.javascript_bridge));
        webView.evaluateJavascript(javaScript, null);
    }

    private String doubleEscapeString(String javascript) {
        String result;

        result = javascript.replace("\\", "\\\\");
        result = result.replace("\"", "\\\"");
        result = result.replace("\'", "\\\'");
        result = result.replace("\n", "\\n");
        result = result.replace("\r", "\\r");
        result = result.replace("\f", "\\f");

        return result;
    }

    /**
     * 注册原生处理类
     */
    public void registerHandler(String handlerName, JsHandler handler) {
        // Later registrations for an existing name are ignored.
        if (!mMessageHandlers.containsKey(handlerName)) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    public void injectHanlder(INativeApiHandler apiHandler) {
        // NativeApi initializes the handler before adding it, so its method table exists when the
        // names are read below.
        mApi.injectHandler(apiHandler);
        Map<String, NativeApiMethod> methodMap = apiHandler.getSupportMethods();
        if (methodMap == null || methodMap.isEmpty()) return;
        Set<String> keys = methodMap.keySet();
        for (String key : keys) {
            registerHandler(key, mCommonHandler);
        }
    }

    /**
     * Called by page JavaScript on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public void sendToNative(final String data, String responseId, String responseData,
                             final String callbackId, final String handlerName) {
        // A non-null responseId means JS is answering a native call. The stored callback runs on
        // this thread and is then removed, and an unknown id is ignored.
        if (responseId != null) {
            JsResponseCallback responseCallback = mResponseCallbacks.get(responseId);
            if (responseCallback != null) {
                responseCallback.callback(responseData);
                mResponseCallbacks.remove(responseId);
            }
        } else {
            JsResponseCallback responseCallback = null;
            if (!TextUtils.isEmpty(callbackId)) {
                // Sends the handler's JSON reply back under the page's callbackId.
                responseCallback = new JsResponseCallback() {
                    public void callback(String unUsed) {
                        Map<String, Object> data = TypeUtil.jsonStrToMap(unUsed);
                        callbackJs(callbackId, data);
                    }
                };
            }

            final JsHandler handler;
            // A named request needs a registered handler; an unnamed one goes to mCommonHandler,
            // which shows its data as a toast.
            if (!TextUtils.isEmpty(handlerName)) {
                handler = mMessageHandlers.get(handlerName);
            } else {
                handler = mCommonHandler;
            }

            if (handler != null) {
                final JsResponseCallback tempCallback = responseCallback;
                try {
                    // Handlers run on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.handle(handlerName, data, tempCallback);
                        }
                    });
                } catch (Exception exception) {
                    LogUtils.e("WebViewJavascriptBridge: WARNING: java handler threw. " + exception.getMessage());
                }
            } else {
                // An unknown handler name still gets an empty reply, so the page's callback fires.
                callbackJs(callbackId, new HashMap<String, Object>());
            }
        }
    }

    public void send(Map<String, Object> data) {
        send(data, null);
    }

    public void send(Map<String, Object> data, JsResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    public void callHandler(String handlerName, Map<String, Object> data,
                            JsResponseCallback callBack) {
        sendData(data, callBack, handlerName);
    }

    public void releaese() {
        if (mWebView != null) {
            // The WebView is destroyed first, then tables and queued posts are cleared. Releasing
            // NativeApi then leaves it uninitialized, so any later execute would throw.
            mWebView.destroy();
        }
        if(mResponseCallbacks != null) {
            mResponseCallbacks.clear();
        }
        if(mMessageHandlers != null) {
            mMessageHandlers.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mApi != null) {
            mApi.release();
        }
    }

    public NativeApi getNativeApi() {
        return mApi;
    }
}
