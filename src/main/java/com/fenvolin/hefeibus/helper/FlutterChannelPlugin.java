/*
 * Answers calls from Flutter on one method channel: it returns the signed-in user's token, names
 * and type, starts login, opens a link and closes the hosting activity. register binds a new
 * handler to the given messenger and activity, and the private constructor leaves register as the
 * only way in.
 */
package com.fenvolin.hefeibus.helper;

import android.app.Activity;

import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// The native side of the Flutter pages: the signed-in user, login, opening the app's links and
// closing the page.
public class FlutterChannelPlugin implements MethodChannel.MethodCallHandler {
    /**
     * The Dart side must open a channel with this exact name for its calls to arrive here.
     */
    public static final String CHANNEL = "com.fenvolin.hefeibus/native";
    private final Activity activity;

    private FlutterChannelPlugin(Activity activity) {
        this.activity = activity;
    }

    public static void register(BinaryMessenger messenger, Activity activity) {
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(new FlutterChannelPlugin(activity));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getUserInfo":
                LoginInfo info = UserManager.getLoginInfo();
                // Without a login, the call fails with code no_login instead of returning a map.
                if (info == null) {
                    result.error("no_login", "未登录", null);
                    return;
                }
                Map<String, Object> user = new HashMap<>();
                user.put("token", info.getLoginToken());
                user.put("loginName", UserManager.getLoginName2());
                user.put("nickName", UserManager.getNickName2());
                user.put("userType", info.getUserType());
                result.success(user);
                break;
            case "login":
                AppNavigator.login();
                result.success(null);
                break;
            case "openUrl":
                // The argument must be the URL string itself; anything else fails the cast.
                AppNavigator.openUrl((String) call.arguments);
                result.success(null);
                break;
            case "close":
                activity.finish();
                result.success(null);
                break;
            default:
                // Unknown method names get notImplemented, which the Dart caller sees as a
                // MissingPluginException.
                result.notImplemented();
        }
    }
}
