/*
 * Exposes three native operations to web pages through the JS bridge: finishing the top activity,
 * returning the logged-in user's details with fixed app and device fields, and opening the
 * scanner. Each handler method is tagged with ApiMethod using the name constants below, and
 * replies through callBackResult with a map. The scan call is asynchronous. It starts
 * CustomScanActivity and registers a ScanSubscriber on the default EventBus. That subscriber
 * answers the page when a scan_suc or scan_cancel NamedValue is posted, then unregisters itself.
 */
package com.fenvolin.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.model.LoginAccountEntity;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewNativeApiHandler extends BaseNativeApiHandler {

    public static final String GET_USER_INFO = "getUserInfo";
    public static final String CLOSE_CURRENT_WEB = "closeCurrentWeb";
    public static final String SCAN = "scan";
    /**
     * Holds the subscriber from the latest scan call; each call replaces it, so at most one
     * subscriber is registered through this field.
     */
    private Object eventSubscriber;

    @Override
    protected String getApiHandlerName() {
        return "WebViewNativeApiHandler";
    }


    /**
     * Starts CustomScanActivity from the given activity. The "type" extra is set only for a
     * non-empty scanType. CustomScanActivity compares it with "qr" to choose between posting the
     * result back and opening it as a URL.
     */
    private void requestPermissionStorageAndCamera(Activity activity,String scanType) {
        Intent intent = new Intent(activity, CustomScanActivity.class);
        if(!TextUtils.isEmpty(scanType)){
            intent.putExtra("type",scanType);
        }
        activity.startActivity(intent);
    }

    @ApiMethod(apiName = CLOSE_CURRENT_WEB)
    public void closeCurrentWeb(Map<String, Object> argMap, INativeApiResponse resultListener) {
        Activity activity = null;
        try {
            Log.e("WebViewNativeApiHandler", "执行了" + CLOSE_CURRENT_WEB);
            activity = BaseApp.getBaseApp().getTopActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the top-activity lookup threw, activity stays null and nothing is finished, but the
        // page still gets an empty result map.
        if (activity != null) {
            activity.finish();
        }
        callBackResult(resultListener, new HashMap<>());
    }


    @ApiMethod(apiName = GET_USER_INFO)
    public void getUserInfo(Map<String, Object> argMap, INativeApiResponse resultListener) {

        Log.e("WebViewNativeApiHandler", "执行了getUerInfo");
        Map<String, Object> map = new HashMap<>();
        LoginInfo loginInfo = UserManager.getLoginInfo();
        // With no login info, the four account keys are still sent as empty strings, so the page
        // sees the same key set either way.
        if (loginInfo != null) {
            LoginAccountEntity loginAccount = loginInfo.getLoginAccount();
            map.put("loginToken", loginInfo.getLoginToken());
            map.put("loginAccountId", loginAccount.getLoginAccountId());
            map.put("loginName", loginAccount.getLoginName());
            // custId carries the same login account id as loginAccountId.
            map.put("custId", loginAccount.getLoginAccountId());
        } else {
            map.put("loginToken", "");
            map.put("loginAccountId", "");
            map.put("loginName", "");
            map.put("custId", "");
        }
        // The remaining fields are constants or device-derived and are added whatever the login
        // state.
        map.put("appKey", "YOUR_APP_KEY");
        map.put("deviceType", 1);
        map.put("versionName", "1.4.7");
        map.put("versionCode", "147");
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("xiaomaAppId", "YOUR_APP_KEY");
        callBackResult(resultListener, map);
    }


    @ApiMethod(apiName = SCAN)
    public void scan(Map<String, Object> argMap, final INativeApiResponse callback) {
        Activity activity;
        Log.e("WebViewNativeApiHandler", "执行了" + SCAN);
        String scanType = "";
        try {
            // "type" is read only from a non-empty map; a non-String value throws inside the try,
            // which sets activity to null so the scanner is not opened.
            if(argMap !=null && !argMap.isEmpty()){
                scanType = (String) argMap.get("type");
            }
            activity = BaseApp.getBaseApp().getTopActivity();
        } catch (Exception e) {
            e.printStackTrace();
            activity = null;
        }

        if (null != activity) {
            requestPermissionStorageAndCamera(activity,scanType);
        }
        // Unregisters a subscriber left from an earlier scan that never got a result, so its
        // callback is not answered by this scan's result.
        if (eventSubscriber != null) {
            EventBus.getDefault().unregister(eventSubscriber);
            eventSubscriber = null;
        }
        eventSubscriber = new ScanSubscriber(callback);
        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * Public, since EventBus calls onEvent by reflection from its own package.
     */
    public class ScanSubscriber {
        private final INativeApiResponse callback;

        ScanSubscriber(INativeApiResponse callback) {
            this.callback = callback;
        }

        /**
         * Only the scan_suc and scan_cancel keys end the wait; other keys are ignored and the
         * subscriber stays registered. On success the scanned text goes back under "qrCode"; on
         * cancel the page gets an empty map.
         */
        @Subscribe
        public void onEvent(NamedValue value) {
            Log.e("WebViewNativeApiHandler", "执行了" + "onEvent");
            if (TextUtils.equals(value.getKey(), "scan_suc")) {
                Object data = value.getValue();
                Map<String, Object> map = new HashMap<>();
                map.put("qrCode", data);
                callBackResult(callback, map);
                EventBus.getDefault().unregister(this);
            }else if(TextUtils.equals(value.getKey(), "scan_cancel")){
                callBackResult(callback, new HashMap<>());
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
