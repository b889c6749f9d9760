/*
 * Shuts down the current app process step by step: it cancels the app's alarm PendingIntents,
 * unbinds and stops services, finishes activities, and then kills the process. killSelf(Callback)
 * runs these steps in a fixed order and reports the outcome through the callback. Several helpers
 * use reflection on framework internals, reading the ActivityThread's mActivities and mServices
 * maps and the base context's mPackageInfo. Every step catches Throwable and logs it under TAG, so
 * a failing helper does not stop the steps after it. killSelfNoRestart takes a separate route and
 * starts an instrumentation component instead.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.Callback;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CleanUtil {

    static final String TAG = "ProcessReset";

    /**
     * Cancels four alarms by rebuilding their PendingIntents. AlarmManager.cancel only matches a
     * PendingIntent with the same action, package, request code and kind, so each value here must
     * match the one the alarm was set with. The CHECK alarm uses request code 100; the other three
     * use 0.
     */
    public static void cleanAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setPackage(pkg);
                intent.setAction(pkg + ".push.action.CHECK");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, 0);
                alarmManager.cancel(pendingIntent);
                intent = new Intent();
                intent.setPackage(pkg);
                intent.setAction(pkg + ".push.action.KEEPLIVE");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                alarmManager.cancel(pendingIntent);
                intent = new Intent();
                intent.setPackage(pkg);
                intent.setAction(pkg + ".push.action.CONNECT");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                alarmManager.cancel(pendingIntent);
                intent = new Intent();
                intent.setPackage(pkg);
                intent.setAction(pkg + ".push.action.DELAYMSG");
                // DELAYMSG is looked up as a service PendingIntent rather than a broadcast, so a
                // broadcast lookup would not match and would cancel nothing.
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    /**
     * finish all activitys
     */
    public static void finishAllActivity() {
        try {
            // Gets the ActivityThread's mActivities map, whose values are client records, and
            // reads each record's activity field.
            Object at = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Map<Object, Object> mActivities = (Map<Object, Object>) ReflectUtil.getFieldValue(at, "mActivities");
            List<Activity> runningActivities = new ArrayList<Activity>();
            for (Object activityClientRecord : mActivities.values()) {
                runningActivities.add((Activity) ReflectUtil.getFieldValue(activityClientRecord, "activity"));
            }

            // The activities are collected into a list first, so finish() is never called while
            // the live framework map is being iterated.
            for (Activity activity : runningActivities) {
                // Each finish has its own try, so one failing activity does not skip the rest.
                try {
                    activity.finish();
                } catch (Throwable ignored) {
                    //ignored
                }
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    /**
     * Unwraps only one ContextWrapper layer. unbindAllService needs the base context because it
     * reads the mPackageInfo field from it.
     */
    private static Context getContextImpl(Context context) {
        if (context instanceof ContextWrapper) {
            return ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Same as killSelf(Callback) but with no callback to notify.
     */
    public static void killSelf(){
        killSelf(null);
    }

    @Keep
    public static void killSelfNoRestart(@NonNull Context context) {
        try {
            TraceLogger.d(TAG, "killSelfNoRestart");
            // Flushes pending logs with flush(true) before starting CleanInstrumentation, which
            // receives the extra privacy_kill_self set to true.
            LoggerFactory.getLogContext().flush(true);
            ComponentName componentName = new ComponentName(context, CleanInstrumentation.class);
            Bundle extras = new Bundle();
            extras.putBoolean("privacy_kill_self", true);
            context.startInstrumentation(componentName, null, extras);
        } catch (Throwable throwable) {
            TraceLogger.e(TAG, "killSelfNoRestart", throwable);
        }
    }

    public static void stopAllServices() {
        try {
            Object at = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            // Calls stopSelf on every Service held in the ActivityThread's mServices map.
            Map<Object, Service> mServices = (Map<Object, Service>) ReflectUtil.getFieldValue(at, "mServices");
            for (Service s : mServices.values()) {
                s.stopSelf();
                TraceLogger.w(TAG, "stop service:" + s.getClass().getName());
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    public static void unbindAllService(){
        try {
            Context context = getContextImpl(ContextHolder.getContext());
            Object mPackageInfo = ReflectUtil.getFieldValue(context, "mPackageInfo");
            // mServices maps each context to its own map keyed by ServiceConnection. The keys are
            // copied into a list first, so the loop does not iterate a map that unbinding may
            // change.
            Map<Object, Map<ServiceConnection, Object>> mServices = (Map<Object, Map<ServiceConnection, Object>>) ReflectUtil.getFieldValue(mPackageInfo, "mServices");
            for (Map<ServiceConnection, Object> map : mServices.values()) {
                List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
                connections.addAll(map.keySet());
                for (ServiceConnection conn : connections) {
                    try {
                        // Errors from a single unbind are swallowed, so the remaining connections
                        // are still unbound.
                        context.unbindService(conn);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    /**
     * First cleans up in-process state: alarms, bindings, then services stopped directly. It then
     * asks ActivityManager to stop this package's services, and finally finishes activities before
     * killing the process.
     */
    public static void killSelf(@Nullable Callback<Boolean> callback) {
        try {
            cleanAlarm(ContextHolder.getContext());
            unbindAllService();
            stopAllServices();

            ContextWrapper app = ContextHolder.getContext();
            ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                try {
                    // Returns at most 200 entries. Services from other packages are skipped, and
                    // each matching one is stopped with an explicit component intent.
                    List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(200);
                    if (rsiList != null) {
                        for (ActivityManager.RunningServiceInfo serviceInfo : rsiList) {
                            boolean isServicePkg = TextUtils.equals(serviceInfo.service.getPackageName(), app.getPackageName());
                            if (!isServicePkg) {
                                continue;
                            }
                            try {
                                Intent stopIntent = new Intent();
                                stopIntent.setComponent(serviceInfo.service);
                                app.stopService(stopIntent);
                                LoggerFactory.getTraceLogger().info(TAG, "stop service " + serviceInfo.service.toShortString());
                            } catch (Throwable e) {
                                LoggerFactory.getTraceLogger().warn(TAG, "stop service failed.", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
            finishAllActivity();

            final int myPid = android.os.Process.myPid();
            // The callback gets true before killProcess, because nothing runs after the process
            // dies. If any earlier step throws past its own handling, the callback gets false and
            // the process is left running.
            if (null != callback) {
                callback.onCallback(true);
            }
            android.os.Process.killProcess(myPid);
            System.exit(0);
        } catch (Throwable ignored) {
            TraceLogger.w(TAG, ignored);
            if (null != callback) {
                callback.onCallback(false);
            }
        }
    }

}
