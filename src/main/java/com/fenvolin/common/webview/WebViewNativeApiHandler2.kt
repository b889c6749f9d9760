/*
 * Exposes native actions to page JavaScript through dsBridge: closing the top activity, returning
 * user and app identity as a JSON string, and opening a path through AppNavigator. getUserInfo
 * picks the logged-in values from UserManager or a blank set with the same keys, so a page gets
 * the same shape either way; both maps share the app key, device type, version values and device
 * id. closeCurrentWeb has one overload that replies through a CompletionHandler and one that does
 * not, and getUserInfo has two that differ in argument type and handler nullability.
 */
package com.fenvolin.common.webview

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.DeviceUtils
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.extension.getString
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.bridge.TypeUtil
import com.fenvolin.common.utils.UserManager
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class WebViewNativeApiHandler2 {
    /**
     * Fields missing from the login info become empty strings, so a partly filled record still
     * yields every key.
     */
    private fun getLoginParams(): Map<String, Any> {
        val info = UserManager.getLoginInfo()
        return mapOf(
            "loginToken" to (info?.loginToken ?: ""),
            "loginAccountId" to (info?.loginAccount?.loginAccountId ?: ""),
            "loginName" to (info?.loginAccount?.loginName ?: ""),
            "appKey" to "YOUR_XIAOMA_APP_ID",
            "deviceType" to 1,
            "versionName" to "1.4.7",
            "versionCode" to 147.toString(),
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "xiaomaAppId" to "YOUR_XIAOMA_APP_ID",
        )

    }

    /**
     * Same keys and app values as getLoginParams, with blank identity fields for use when nobody
     * is logged in.
     */
    private fun getDefaultParams(): Map<String, Any> {
        return mapOf(
            "loginToken" to "",
            "loginAccountId" to "",
            "loginName" to "",
            "appKey" to "YOUR_XIAOMA_APP_ID",
            "deviceType" to 1,
            "versionName" to "1.4.7",
            "versionCode" to 147.toString(),
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "xiaomaAppId" to "YOUR_XIAOMA_APP_ID",
        )
    }
    @JavascriptInterface
    fun closeCurrentWeb(arg: Map<String, Any>?, handler: CompletionHandler<String>?) {
        Log.e("WebViewNativeApiHandler","执行了closeCurrentWeb")
        // A failure looking up the top activity is printed and treated as no activity, and the
        // handler still completes with an empty string so the page's callback fires.
        val topActivity: Activity? = try {
            BaseApp.getBaseApp().topActivity
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        topActivity?.finish()
        handler?.complete("")
    }
    @JavascriptInterface
    fun getUserInfo(param: Map<String, Any>, handler: CompletionHandler<String>?) {
        // Both branches serialize the map with TypeUtil.mapToJsonStr, so the page receives a
        // string, not an object.
        if (UserManager.isLoggedIn()) {
            val params = getLoginParams()
            handler?.complete(TypeUtil.mapToJsonStr(params))
        } else {
            val params = getDefaultParams()
            handler?.complete(TypeUtil.mapToJsonStr(params))
        }
    }
    @JavascriptInterface
    fun getUserInfo(arg: Any?, handler: CompletionHandler<String>) {
        if (UserManager.isLoggedIn()) {
            val params = getLoginParams()
            handler.complete(TypeUtil.mapToJsonStr(params))
        } else {
            val params = getDefaultParams()
            handler.complete(TypeUtil.mapToJsonStr(params))
        }
    }

    @JavascriptInterface
    fun navigateTo(arg: Any?) {
        // The argument may arrive as a JSONObject or as a JSON string; both branches read "path"
        // and open it only when it is non-empty.
        if (arg is JSONObject) {
            var path = ""
            try {
                // A missing "path" key or a non-string value throws here; the error is printed and
                // path stays empty, so nothing opens.
                path = arg["path"] as String? ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(path)) {
                return
            }
            AppNavigator.openUrl(path)
        } else if (arg is String) {
            // A null map or a missing key leaves path empty and the call returns without
            // navigating.
            val argMap = TypeUtil.jsonStrToMap(arg)
            val path = argMap?.getString("path", "") ?: ""
            if (TextUtils.isEmpty(path)) {
                return
            }
            AppNavigator.openUrl(path)
        }

    }
    @JavascriptInterface
    fun closeCurrentWeb(arg: Any?) {
        // This overload has no exception guard and sends no reply to the page.
        BaseApp.getBaseApp().topActivity?.finish()
    }
}
