/*
 * Receives JPush broadcasts and acts on each one by its action. Registration and connection events
 * save the push registration ID to shared storage. For an opened notification, the extra JSON is
 * parsed into a ModeConfigBlock and passed to handleConfigBlock. That method may open a deep link
 * built from the block's business type and line ID, and may open the block's page or launch the
 * app, depending on whether the app's process is in the foreground. The message-received and
 * notification-arrival actions do nothing.
 */
package com.fenvolin.hefeibus.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.SpUtils;

import java.util.List;
import java.util.Objects;

public class MyJPReceiver extends BroadcastReceiver {

    private static final String TAG = MyJPReceiver.class.getSimpleName();

    /**
     * Returns true only when a running process whose name equals this package name has foreground
     * importance; a null process list, or no match, gives false.
     */
    private static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void handleConfigBlock(ModeConfigBlock modeConfigBlock, Context context) {
        PackageManager packageManager = context.getPackageManager();

        String messageType = modeConfigBlock.getMessageType();
        String businessType = modeConfigBlock.getBusinessType();
        String lineId = modeConfigBlock.getLineId();
        Log.d(TAG, "type: " + messageType + "businessType: " + businessType + "lineId" + lineId);
        // The deep link is built only for message type "9" with both business type and line ID
        // present, and the values go into the URL as given: for example, businessType "2" and
        // lineId "15" end the URL with businessType=2&lineId=15.
        if (messageType != null && Objects.equals(messageType, "9") && businessType != null && lineId != null) {
            String detailUrl = String.format("hefeibus://uniapp?appId=__UNI__036138C&page=subpackages/customizeBus/lineInfo/lineInfo?action=redirect&auth=1&businessType=%s&lineId=%s", businessType, lineId);
            Log.d(TAG, "detailUrl: " + detailUrl);
            AppNavigator.openUrl(detailUrl);
        }

        // This check runs independently of the one above, so a single block can both open the deep
        // link and navigate here. When the app is in the background, it is launched through its
        // package's launch intent instead of opening the block, and nothing happens if there is no
        // such intent.
        if (modeConfigBlock.getSubwayTag() == 1) {
            if (isAppForeground(context)) {
                AppNavigator.openModeBlock(modeConfigBlock);
            } else {
                Intent intent = packageManager.getLaunchIntentForPackage("com.fenvolin.hefeibus");
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Parsed before the action is checked; a missing extras bundle leaves the payload null.
        String extraJson = bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : null;
        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing extra yields a null block, which the
        // notification-opened case checks for.
        ModeConfigBlock configBlock = gson.fromJson(extraJson, ModeConfigBlock.class);
        Log.d(TAG, "JPush Receiver action = " + configBlock);

        if (action != null) {
            switch (action) {
                case JPushInterface.ACTION_REGISTRATION_ID:
                    String regId = null;
                    if (bundle != null)
                        regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    Log.d(TAG, "JPush regId = " + (regId != null ? regId : ""));
                    if (!TextUtils.isEmpty(regId)) {
                        SpUtils.putString2(context, "usercenter_push_token", regId);
                    }
                    break;
                case JPushInterface.ACTION_MESSAGE_RECEIVED:
                    break;
                case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                    break;
                case JPushInterface.ACTION_NOTIFICATION_OPENED:
                    if (configBlock == null) {
                        return;
                    }
                    handleConfigBlock(configBlock, context);
                    break;
                case JPushInterface.ACTION_CONNECTION_CHANGE:
                    String registrationID = JPushInterface.getRegistrationID(context);
                    Log.d(TAG, "JPushToken = " + registrationID);
                    if (TextUtils.isEmpty(registrationID)) {
                        // When the SDK reports no ID, nothing is written, so any token saved
                        // earlier stays in place.
                        SpUtils.getString(context, "usercenter_push_token");
                    } else {
                        SpUtils.putString2(context, "usercenter_push_token", registrationID);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "action == null");
        }
    }
}
