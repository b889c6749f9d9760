/*
 * Bridges JavaScript calls from H5 mini-app pages to native features: login data, login prompts,
 * logout, exit, opening or closing web pages, Alipay payment and share dialogs. injectItself
 * registers the class with the action names in the static list, onPrepare subscribes the event
 * filter to that same list, and handleEvent then sends each arriving action to inline code or a
 * private helper. Results go back to the page through H5BridgeContext.sendBridgeResult, sometimes
 * later, from a login or payment callback. Login payloads come from getMiniLoginInfo, which reads
 * the shared UserManager state at the moment it is called.
 */
package com.fenvolin.common.mpaash5;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.DeviceUtils;
import com.fenvolin.common.dialog.DialogFactoryKt;
import com.fenvolin.common.dialog.ShareImageDialog;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.LoginHelper.LoginCallback;
import com.fenvolin.common.utils.MiniAppNavigator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.mpaas.nebula.adapter.api.MPNebula;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class H5MiniAppPlugin extends H5SimplePlugin {

    private static final String TAG = "H5MiniAppPlugin";
    //登录信息获取
    private final static String MINI_APP_GET_LOGIN_INFO = "userLoginData";
    private final static String MINI_APP_GET_LOGIN_INFO_V2 = "userLoginDataV2";
    //记录操作
    private final static String MINI_APP_LOG = "miniAppLog";
    //退出小程序
    private final static String MINI_EXIT_APP = "miniAppExit";
    //退出登录
    private final static String MINI_APP_LOGOUT = "miniAppLoginOut";
    //进入卡包
    private final static String MINI_APP_GO_CARDPACKET = "goCardPacket";
    //再次登录
    private final static String MINI_H5_LOGIN_AGAIN = "userLoginAgain";
    //进入原生H5页面
    private final static String OPEN_WEB = "goH5Native";
    //关闭当前H5页面
    private final static String CLOSE_CURRENT_WEB = "closeCurrentWeb";
    //关闭小程序
    private final static String CLOSE_MINI_APP = "closeMiniApp";
    //支付
    private final static String PAY_ACTION = "payAction";
    /**
     * Status codes passed back to the page in payCallback's payStatus field; they are the same
     * strings onSuccess compares against Alipay's resultStatus.
     */
    private static final String PAY_STATUS_ALI_SUC = "9000";
    private static final String PAY_STATUS_ALI_CANCEL = "6001";
    private static final String PAY_STATUS_ALI_FAIL = "4000";
    //去登录
    private static final String H5LOGIN = "userInfoNeedLogin";

    /**
     * Values of the channelId parameter of payAction; only channel "1" leads to a payment, and
     * channel "4" is matched but does nothing.
     */
    private final static String CHANNEL_ALI_APP = "1";
    private final static String CHANNEL_ALI_WEB = "2";
    private final static String CHANNEL_WECHAT_APP = "3";
    private final static String CHANNEL_WECHAT_WEB = "4";
    //分享
    private final static String SHOW_SHARE_DIALOG = "showShareAlert";


    /**
     * Single source of action names, used both for plugin registration and for the event filter. A
     * new action needs an entry here as well as a case in handleEvent, or the container never
     * routes it to this plugin.
     */
    private static List<String> list = new ArrayList<>();

    static {
        list.add(MINI_APP_LOGOUT);
        list.add(MINI_APP_GET_LOGIN_INFO);
        list.add(MINI_APP_GET_LOGIN_INFO_V2);
        list.add(MINI_APP_LOG);
        list.add(MINI_EXIT_APP);
        list.add(MINI_APP_GO_CARDPACKET);
        list.add(OPEN_WEB);
        list.add(CLOSE_CURRENT_WEB);
        list.add(CLOSE_MINI_APP);
        list.add(PAY_ACTION);
        list.add(H5LOGIN);
        list.add(SHOW_SHARE_DIALOG);
        list.add(MINI_H5_LOGIN_AGAIN);
    }

    /**
     * Both branches put the same keys, so the page always receives one shape. When nobody is
     * logged in, the user-specific fields are empty strings while the client, key, version, device
     * and type fields are still filled. For example, "client" always arrives as the string "4" and
     * "clientType" as the number 1.
     */
    private JSONObject getMiniLoginInfo() {
        JSONObject jsonParams = new JSONObject();
        if (UserManager.isLoggedIn()) {
            LoginInfo loginInfo = UserManager.getLoginInfo();
            jsonParams.put("token", loginInfo.getLoginToken());
            jsonParams.put("custId", loginInfo.getLoginAccount().getLoginAccountId());
            jsonParams.put("telephone", loginInfo.getLoginAccount().getLoginName());
            jsonParams.put("client", String.valueOf(0x00000004));
            jsonParams.put("appKey", "YOUR_APP_KEY");
            jsonParams.put("clientType", 1);
            jsonParams.put("version", "1.2.0");
            jsonParams.put("userName", loginInfo.getLoginAccount().getNickName());
            jsonParams.put("avatarUrl", loginInfo.getLoginAccount().getAvatar());
            jsonParams.put("deviceId", DeviceUtils.getUniqueDeviceId());
            jsonParams.put("appType", "base");
        } else {
            jsonParams.put("token", "");
            jsonParams.put("custId", "");
            jsonParams.put("telephone", "");
            jsonParams.put("client", String.valueOf(0x00000004));
            jsonParams.put("appKey", "YOUR_APP_KEY");
            jsonParams.put("clientType", 1);
            jsonParams.put("version", "1.2.0");
            jsonParams.put("userName", "");
            jsonParams.put("avatarUrl", "");
            jsonParams.put("deviceId", DeviceUtils.getUniqueDeviceId());
            jsonParams.put("appType", "base");
        }
        return jsonParams;
    }

    /**
     * Developers can call this method to register the plugin through {@link MPNebula#registerH5Plugin(String, String, String, String...)}
     */
    public static void injectItself() {
        Log.d(TAG, "inject " + TAG + " plugin");
        // Registers under the "page" scope with the list copied into an array. It must run before
        // any page fires these actions, which is why H5NebulaInitServiceImpl.onCreate calls it.
        MPNebula.registerH5Plugin(H5MiniAppPlugin.class.getName(), "com-fenvolin-hefeibus", "page", list.toArray(new String[list.size()]));
    }

    /**
     * Reads "tn" and "channelId" from the page parameters. Only channel "1" starts a payment; for
     * any other channel no bridge result is sent, so the page gets no reply.
     */
    private void payAction(final H5Event event, final H5BridgeContext bridgeContext) {
        JSONObject result = event.getParam();
        final String tn = result.getString("tn");
        String channelId = result.getString("channelId");
        if (CHANNEL_ALI_APP.equals(channelId)) {
            // PayTask.payV2 blocks while the Alipay flow runs, so the call runs on the io
            // scheduler and the result is observed on the main thread before replying through the
            // bridge.
            Single.fromCallable(new Callable<Map<String, String>>() {
                @Override
                public Map<String, String> call() {
                    PayTask alipay = new PayTask(event.getActivity());
                    Map<String, String> result = alipay.payV2(tn, true);
                    return result;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Map<String, String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception thrown by the payment call is reported to the page as
                            // the failure code "4000", the same as an unrecognised status.
                            payCallback(CHANNEL_ALI_APP, PAY_STATUS_ALI_FAIL, bridgeContext);
                        }

                        @Override
                        public void onSuccess(Map<String, String> result) {
                            // Maps Alipay's resultStatus onto three outcomes: "9000" becomes
                            // success and "6001" becomes cancel. Everything else, including a
                            // missing status, becomes failure; for example "8000" is sent as
                            // "4000".
                            String resultStatus = result.get("resultStatus");
                            if (TextUtils.equals(resultStatus, "9000")) {
                                payCallback(CHANNEL_ALI_APP, PAY_STATUS_ALI_SUC, bridgeContext);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                payCallback(CHANNEL_ALI_APP, PAY_STATUS_ALI_CANCEL, bridgeContext);
                            } else {
                                payCallback(CHANNEL_ALI_APP, PAY_STATUS_ALI_FAIL, bridgeContext);
                            }
                        }
                    });
        } else if (CHANNEL_WECHAT_WEB.equals(channelId)) {
            // WeChat web payment is not handled here
        }
    }

    /**
     * Sends the page a two-field object such as {"channelId":"1","payStatus":"9000"}.
     */
    private void payCallback(String channelId, String payStatus, H5BridgeContext bridgeContext) {
        JSONObject result = new JSONObject();
        result.put("channelId", channelId);
        result.put("payStatus", payStatus);
        bridgeContext.sendBridgeResult(result);
    }

    private void showShareDialog(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject result = event.getParam();
        String shareImageData = result.getString("shareImageData");
        // Without shareImageData it shows a link-share dialog built from the title, subtitle and
        // URL. That path casts the activity to FragmentActivity, so it throws if the host activity
        // is not one.
        if (shareImageData == null) {
            String shareTitle = result.getString("shareTitle");
            String shareSubtitle = result.getString("shareSubtitle");
            String shareUrl = result.getString("shareUrl");
            String shareImage = result.getString("shareImage");
            DialogFactoryKt.createShareDialog(0, shareTitle, shareSubtitle, shareUrl)
                    .showDialog(((FragmentActivity) event.getActivity()).getSupportFragmentManager());
        } else {
            // When image data is present, the image-share dialog is shown instead and the link
            // fields are ignored.
            new ShareImageDialog(event.getActivity(), shareImageData).show();
        }
    }

    /**
     * If a user is logged in, the payload is sent at once. Otherwise the login screen opens and
     * the page gets a reply only on a successful login; a failed or cancelled login leaves the
     * call unanswered.
     */
    private void toH5Login(final H5Event event, final H5BridgeContext bridgeContext) {
        if (UserManager.isLoggedIn()) {
            bridgeContext.sendBridgeResult(getMiniLoginInfo());
        } else {
            AppNavigator.loginWithCallback(new LoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, LoginInfo loginInfo) {
                    if (isSuccess) {
                        JSONObject jsonParams = getMiniLoginInfo();
                        bridgeContext.sendBridgeResult(jsonParams);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * To handle H5 Bridge event.
     *
     * @return true if the event handled by app, false by H5 container.
     */
    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext bridgeContext) {
        // Defaults to handled, so only the cases that set it to false hand the event back to the
        // container.
        boolean handled = true;
        final String action = event.getAction();
        Log.d(TAG, "action: " + action);
        switch (action) {
            case MINI_APP_GET_LOGIN_INFO:
                bridgeContext.sendBridgeResult(getMiniLoginInfo());
                break;
            case MINI_APP_GET_LOGIN_INFO_V2:
                if (UserManager.isLoggedIn()) {
                    bridgeContext.sendBridgeResult(getMiniLoginInfo());
                    // the logged-in path reports the event as not handled
                    handled = false;
                } else {
                    // Unlike toH5Login, this callback ignores isSuccess. A failed login still
                    // answers the page, with the logged-out payload of empty user fields; a cancel
                    // sends nothing.
                    AppNavigator.loginWithCallback(new LoginCallback() {
                        @Override
                        public void onLoginResult(boolean isSuccess, LoginInfo loginInfo) {
                            JSONObject jsonParams = getMiniLoginInfo();
                            bridgeContext.sendBridgeResult(jsonParams);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            case MINI_EXIT_APP:
            case CLOSE_MINI_APP:
                // Exits only when the page passes an appId. Without one, nothing happens, yet the
                // event still counts as handled.
                if (event.getParam().containsKey("appId")) {
                    MiniAppNavigator.exitMiniApp(event.getParam().getString("appId"));
                }
                break;
            // The order matters: the stored login is cleared before this activity finishes and the
            // login screen opens, so the new screen starts from a logged-out state.
            case MINI_APP_LOGOUT:
                ToastUtils2.showShort("登录已过期");
                UserManager.logout();
                event.getActivity().finish();
                AppNavigator.login();
                break;
            case OPEN_WEB:
                String url = event.getParam().getString("url");
                // A null or empty URL shows a failure toast instead of navigating.
                if (!TextUtils.isEmpty(url)) {
                    AppNavigator.openWebPage(url);
                } else {
                    ToastUtils2.showShort("跳转网址失败");
                }
                break;
            case CLOSE_CURRENT_WEB:
                event.getActivity().finish();
                break;
            case PAY_ACTION:
                payAction(event, bridgeContext);
                break;
            case H5LOGIN:
                toH5Login(event, bridgeContext);
                break;
            case SHOW_SHARE_DIALOG:
                showShareDialog(event, bridgeContext);
                break;
            // Actions without a case here are returned to the container as unhandled. These
            // include the registered miniAppLog, goCardPacket and userLoginAgain names.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Passes the same static list used at registration, so the filter and the registration
        // always name the same actions.
        List<String> filterList = list;
        filter.setEventsList(filterList);
    }

    @Override
    public void onRelease() {
    }

}
