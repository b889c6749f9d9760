/*
 * Turns app link strings and configuration blocks into navigation: openUrl parses a link, applies
 * an optional login gate, then sends it to a web page, a station detail screen, an event bus
 * message, a uni-app page or a WeChat mini program. The entry points openUrl and openModeBlock
 * both go through UserManager's login check before any routing happens. The two mini program
 * openers share appendQueryParams, which moves leftover URI query parameters onto the page path. A
 * station link found in a web URL also triggers a background scan log upload.
 */
package com.fenvolin.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.extension.LogExtensionsKt;
import com.fenvolin.common.manager.LocationManager;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.net.CommonService;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.service.MiniProgramManager;
import com.fenvolin.common.webview.XMWebViewActivity;
import com.fenvolin.common.widget.NoUnderlineClickableSpan;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppNavigator {

    /**
     * Builds the privacy notice text with one clickable, colored range; tapping it routes the
     * protocol page through openUrl, so it opens in the in-app web view.
     */
    public static SpannableString buildPrivacySpan(FragmentActivity activity) {
        // 局部字体颜色变更
        SpannableString spannableString = new SpannableString("更多详细信息请阅读完成版《用户隐私协议》。我们承诺：将以业界领先的信息安全保护水平，全力保护您的信息安全");

        // The clickable span and the color span below cover the same range: from index 12 for the
        // length of the bracketed title. Changing the sentence means moving that start index to
        // match.
        spannableString.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View view) {
                openUrl("https://h.portal.example/1D3996263F62B957/protocolOwner.html");
            }

        }, 12, 12 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F94D0")), 12, 12 + "《用户隐私协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void login() {
        loginWithCallback(null);
    }

    public static void loginWithCallback(LoginHelper.LoginCallback callback) {
        LoginHelper.login(callback);
    }

    public static void openMainPage(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent("com.fenvolin.hefeibus.main");
            activity.startActivity(intent);
        }
    }

    /**
     * Appends queryParams to url as key=value pairs, starting with "?" if url has none yet and "&"
     * otherwise. For example, "p/i?x=1" with {b=2} gives "p/i?x=1&b=2". Pairs follow HashMap
     * iteration order, and values are not URL-encoded.
     */
    private static String appendQueryParams(String url, HashMap<String, Object> queryParams) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (queryParams == null || queryParams.size() == 0) {
            return url;
        }

        StringBuffer stringBuffer = null;

        Iterator iterator = queryParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            Object value = mapEntry.getValue();

            // Entries with an empty key are skipped. If every key is empty, the buffer is never
            // created and url comes back unchanged.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (stringBuffer == null) {
                stringBuffer = new StringBuffer();
                if (!url.contains("?")) {
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
            } else {
                stringBuffer.append("&");
            }

            stringBuffer.append(key);
            stringBuffer.append("=");
            // StringBuffer.append(Object) writes a null value as the text "null".
            stringBuffer.append(value);
        }


        return url + (stringBuffer != null ? stringBuffer.toString() : "");
    }


    /**
     * The first matching branch wins, so more specific prefixes must stay above the general ones.
     * A link that matches nothing is silently ignored.
     */
    public static void openUrl(String spec) {
        if (spec == null || spec.isEmpty()) {
            return;
        }

        // The link is trimmed before parsing, so leading spaces do not break the prefix checks
        // below.
        spec = spec.trim();

        // 解析协议
        Uri uri = Uri.parse(spec);
        HashMap<String, Object> queryParams = new HashMap();

        Set<String> names = uri.getQueryParameterNames();
        if (names != null && uri.getQueryParameterNames().size() > 0) {
            for (String key : uri.getQueryParameterNames()) {
                queryParams.put(key, uri.getQueryParameter(key));
            }
        }

        // A link carrying auth=1 is checked before any routing. If the user is logged out, the
        // login flow starts and the link is dropped; it is not replayed after login.
        if (queryParams.containsKey("auth")) {
            String value = (String) queryParams.get("auth");
            if (value.equals("1")) {
                // 需要登录后操作
                if (!UserManager.isLoggedIn()) {
                    login();
                    return;
                }
            }
        }

        if (spec.startsWith("http://") || spec.startsWith("https://")) {
            openWebPage(spec);
        } else if (spec.startsWith("hefeibus://start/native/webview") && queryParams.containsKey("url")) {
            openWebPage((String) queryParams.get("url"));
        } else if (spec.startsWith("hefeibus://uniapp") && spec.contains("appId=__UNI__YOUR_APP_ID&page=subpackages/customizeBus/index/index")) {
            openUniApp(spec);
        } else if (spec.equals("hefeibus://start/native/BMXX")) {
            // These three native targets are not opened directly. A NamedValue is posted on the
            // default EventBus, and screens subscribed to it do the switch.
            EventBus.getDefault().post(new NamedValue("jump_to_bmxx"));
        } else if (spec.equals("hefeibus://start/native/busCircle")) {
            EventBus.getDefault().post(new NamedValue("jump_to_bus_circle"));
        } else if (spec.startsWith("hefeibus://start/native/linePlanList")) {
            EventBus.getDefault().post(new NamedValue("jump_to_bus_plan"));
        } else if (spec.startsWith("hefeibus://wxminiapp")) {
            openMiniProgram(spec, null);
        } else if (spec.startsWith("hefeibus://uniapp") || spec.startsWith("hefei://uniapp")) {
            openUniApp(spec);
        }
    }

    /**
     * For the two listed hosts, the last known latitude and longitude are appended, joined with
     * "&" or "?" depending on whether the URL already has a query.
     */
    public static void openWebPage(String url) {
        if (url.contains("bwton.cn") || url.contains("hfgdjt.com")) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }

            url += "lat=" + LocationManager.Companion.getLastLatitude() + "&lng=" + LocationManager.Companion.getLastLongitude();

            LogExtensionsKt.logDebug("url: " + url, "AAA");
        }

        if (url.contains("?stopId=")) {
            Activity activity = BaseApp.getBaseApp().getTopActivity();
            // The station screen is reached through an implicit intent action, and the id travels
            // under "station_id_key".
            Intent intent = new Intent("com.ixiaom.hefei.stationDetail");
            Uri uri = Uri.parse(url);
            String queryParam = uri.getQueryParameter("stopId");

            reportScanLog(queryParam);

            intent.putExtra("station_id_key", queryParam);
            activity.startActivity(intent);
        } else {
            Activity activity = BaseApp.getBaseApp().getTopActivity();
            Intent intent = new Intent(BaseApp.getBaseApp().getTopActivity(), XMWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Applies the block's own login flag (1 means login required) before handing its detailUrl to
     * openUrl. Inside openUrl, an auth=1 parameter can trigger the login gate a second time.
     */
    public static void openModeBlock(ModeConfigBlock configBlock) {
        if (configBlock == null) {
            return;
        }

        if (configBlock.getIsNeedLogin() == 1) {
            // 需要登录才能跳转
            if (!UserManager.isLoggedIn()) {
                login();
                return;
            }
        }

        String detailUrl = configBlock.getDetailUrl();
        if (detailUrl == null || detailUrl.isEmpty()) {
            return;
        }
        openUrl(detailUrl);
    }

    public static void openUniApp(String spec) {
        if (TextUtils.isEmpty(spec)) {
            return;
        }

        Uri uri = Uri.parse(spec);
        HashMap<String, Object> queryParams = new HashMap();
        String appId = "";
        String miniPagePath = "";


        Set<String> names = uri.getQueryParameterNames();
        if (names != null && uri.getQueryParameterNames().size() > 0) {
            for (String key : uri.getQueryParameterNames()) {
        
                if ("appId".equals(key)) {
                    appId = uri.getQueryParameter(key);
                } else if ("page".equals(key)) {
                    miniPagePath = uri.getQueryParameter(key);
                } else {
                    queryParams.put(key, uri.getQueryParameter(key));
                }
            }
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniPagePath)) {
            return;
        }

        miniPagePath = appendQueryParams(miniPagePath, queryParams);

        // An empty JSONObject is passed, so all extra data reaches the uni-app page only through
        // the page path.
        MiniProgramManager.INSTANCE.openMiniProgram(appId, miniPagePath, new JSONObject());
    }

    /**
     * Same appId/page extraction as openUniApp, but the launch goes through the WeChat open SDK.
     */
    public static void openMiniProgram(String spec, HashMap<String, Object> extensionParams) {
        Uri uri = Uri.parse(spec);
        HashMap<String, Object> queryParams = new HashMap();
        String appId = "";
        String miniPagePath = "";

        Set<String> names = uri.getQueryParameterNames();
        if (names != null && uri.getQueryParameterNames().size() > 0) {
            for (String key : uri.getQueryParameterNames()) {

                if ("appId".equals(key)) {
                    appId = uri.getQueryParameter(key);
                } else if ("page".equals(key)) {
                    miniPagePath = uri.getQueryParameter(key);
                } else {
                    queryParams.put(key, uri.getQueryParameter(key));
                }
            }
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniPagePath)) {
            return;
        }

        if (extensionParams != null) {
            // extensionParams are merged after the URI parameters, so on a shared key the caller's
            // value replaces the one from the link.
            queryParams.putAll(extensionParams);
        }
        miniPagePath = appendQueryParams(miniPagePath, queryParams);

        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getAppContext(), "YOUR_WECHAT_APP_ID");

        // 未安装微信时无法打开小程序
        if (!api.isWXAppInstalled()) {
            ToastUtils2.showShort("打开微信小程序失败");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = miniPagePath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always launches the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Sends the scanned station id to the server through CommonService, using the shared scheduler
     * transformer. Subscribing is what makes the request run; both the result and any error are
     * discarded.
     */
    private static void reportScanLog(String stationId) {
        RxTransformers.applyXiaomaSchedulers(CommonService.getInstance().uploadScanLog(stationId))
                .subscribe(new RxNetObservable<Object>(null) {
                    @Override
                    public void handleData(Object data) {

                    }


                    @Override
                    public void handleErr(String errCode, String msg) {

                    }
                });
    }
}
