/*
 * Subclasses the JPush message receiver; the message, arrival and opened callbacks only pass
 * through to the SDK's own handling. When a notification action button is clicked, it reads a
 * messageType from the notification's extra JSON, then launches the app through its launch intent
 * if the app is not in the foreground. While the app is in the foreground, no action follows,
 * whatever the type.
 */
package com.fenvolin.hefeibus.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Uses the same foreground test as MyJPReceiver: it returns true only for a process named
     * after this package that has foreground importance, and a null list gives false.
     */
    private boolean isAppForeground(Context context) {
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


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        Bundle bundle = intent.getExtras();
        String messageType = null;
        try {
            // A null extras bundle or a missing extra-data entry throws NullPointerException here,
            // which is caught below alongside JSONException.
            JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            // getString throws JSONException when the key is absent, which leaves messageType
            // null; the error is printed and handling continues.
            messageType = jsonObject.getString("messageType");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // The foreground check does not depend on messageType, so a failed parse still leads to
        // launching the app when it is in the background.
        if (isAppForeground(context)) {
            if (messageType != null) {
                if (Objects.equals(messageType, "1001")) {
                    // no action is taken for this message type
                }
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            Intent intentMain = packageManager.getLaunchIntentForPackage("com.fenvolin.hefeibus");
            //启动该应用
            if (intentMain != null) {
                context.startActivity(intentMain);
            }
        }

    }
}
