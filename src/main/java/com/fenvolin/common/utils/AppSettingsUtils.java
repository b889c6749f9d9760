/*
 * Stores and reads a handful of app settings through SpUtils under fixed keys (a disclaimer flag,
 * a font scale, user-center refresh and remind values, and a ring name), supplying a default on
 * some reads. It also reports whether the app may post notifications: isNotificationEnabled picks
 * a reflective path by API level, asking the notification service on 26 and above and
 * AppOpsManager below that. Both reflective paths catch lookup and invocation failures, log them
 * and return false, so false means either disabled or undetermined. Renaming any key string
 * orphans values already stored under the old key.
 */
package com.fenvolin.common.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppSettingsUtils {

    /**
     * Tag for logging the exceptions caught by both reflective notification checks.
     */
    private static String LOG_TAG = "y";

    public static void setDeclaimerChecked(Context context, boolean b) {
        // isDeclaimerChecked reads this same key, so the two strings must stay identical.
        SpUtils.putBoolean2(context, "declaimer_checked",  b);
    }

    public static boolean isDeclaimerChecked(Context context) {
        return SpUtils.getBoolean(context, "declaimer_checked");
    }


    public static void setFontScale(Context context, float scale) {
        SpUtils.putFloat2(context, "FONT_SCALE", scale);
    }

    public static float getFontScale(Context context) {
        // Falls back to 1.0f, an unscaled font, when no scale has been stored.
        return SpUtils.getFloat(context, "FONT_SCALE", 1.0f);
    }

    public static void setUserCenterRefresh(Context context, int refreshTime) {
        SpUtils.putInt2(context, "usercenter_refresh", refreshTime);
    }


    public static int getUserCenterRefresh(Context context) {
        // Returns 20 until a value has been stored with setUserCenterRefresh.
        return SpUtils.getIntWithDefault(context, "usercenter_refresh", 20);
    }

    public static void setUserCenterRemind(Context context, int remindTime) {
        SpUtils.putInt2(context, "usercenter_remind", remindTime);
    }

    public static int getUserCenterRemind(Context context) {
        // Returns 0 until a value has been stored with setUserCenterRemind.
        return SpUtils.getIntWithDefault(context, "usercenter_remind", 0);
    }

    public static void setUserCenterRemindRing(Context context, String ringName) {
        SpUtils.putString2(context, "usercenter_remind_ring", ringName);
    }

    public static String getUserCenterRemindRing(Context context) {
        // What comes back before any ring name is stored depends on SpUtils.getString.
        return SpUtils.getString(context, "usercenter_remind_ring");
    }


    /**
     * Looks up the OP_POST_NOTIFICATION constant and the checkOpNoThrow method by name at runtime,
     * then checks that op for this app's uid and package. Only MODE_ALLOWED yields true; any other
     * mode, or any reflective failure, yields false.
     */
    public static boolean isNotificationEnabledFromAppOps(Context context) {
        AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow"
                    , Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so Field.get ignores its object argument here.
            int value = (Integer)opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow takes the op code, then the uid, then the package name.
            return (Integer)checkOpNoThrowMethod.invoke(mAppOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Reaches the hidden service behind NotificationManager through its getService method, then
     * calls areNotificationsEnabledForPackage(pkg, uid) on it. setAccessible is needed because
     * both methods are non-public, and any exception is logged and turned into false.
     */
    public static boolean isNotificationEnabledFromService(Context context) {
        try{
            NotificationManager mNic = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method  sService = mNic.getClass().getDeclaredMethod("getService");
            sService.setAccessible(true);
            Object iNotificationManager = sService.invoke(mNic);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackage.setAccessible(true);
            boolean enabled = (boolean)areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);
            return enabled;
        }catch (Exception e){
            Log.e(LOG_TAG, e.getMessage());
        }
        return false;
    }
    
    public static boolean isNotificationEnabled(Context context){
        // API 26 and above use the notification-service path; older releases fall back to the
        // app-ops check.
        if (Build.VERSION.SDK_INT >= 26) {
            return isNotificationEnabledFromService(context);
        }else {
            return isNotificationEnabledFromAppOps(context);
        }
    }
}
