/*
 * Handles Meizu push SDK callbacks for the app. Only three paths do real work: message and arrival
 * callbacks log what arrived, a tap on a notification opens the app's launcher activity, and a
 * registration status stores its push id in shared preferences under a fixed key. The
 * registration, unregistration, switch, tag and alias callbacks other than onRegisterStatus are
 * left empty.
 */
package com.fenvolin.hefeibus.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolin.common.utils.SpUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    private static final String TAG = MeizuPushReceiver.class.getSimpleName();

    @Override
    public void onRegister(Context context, String code) {
    }

    @Override
    public void onUnRegister(Context context, boolean result) {
    }

    @Override
    public void onMessage(Context context, String message, String s1) {

        // The message and the platform extra string are only logged; nothing is shown or stored.
        Log.d(TAG, "message = " + message + " platformExtra = " + s1);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // 通知消息到达
        Log.d(TAG, "onNotificationArrived" + mzPushMessage.toString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // 通知点击，打开应用
        Log.d(TAG, "onNotificationClicked" + mzPushMessage.toString());
        // getLaunchIntentForPackage returns null when the package has no launcher entry, so the
        // app is started only when an intent is found; otherwise the tap is just logged.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenvolin.hefeibus");
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id is logged and then stored under the Meizu-specific key, separate from the
        // keys used by the Huawei and Xiaomi receivers.
        Log.d(TAG, "meizu pushToken = " + registerStatus.getPushId());
        SpUtils.putString2(context, "sp_key_third_meizu_push_token", registerStatus.getPushId());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
