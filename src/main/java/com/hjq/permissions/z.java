/*
 * Extends y's permission rules for newer permission names by overriding a, b and c. Both a and c
 * first handle BODY_SENSORS_BACKGROUND. They then handle POST_NOTIFICATIONS, NEARBY_WIFI_DEVICES
 * and the three READ_MEDIA permissions. Only after that, and only when d_2.b returns 33 or more,
 * do they handle the two external-storage permissions; every other case goes to y. Because the
 * named branches come first, they apply whatever d_2.b returns.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 *    Description: 兼容 Android 13 Api 的权限适配
 */
class z extends y {

    @Override
    public boolean a(Activity activity, String permission) {
        // The background sensor permission is judged on BODY_SENSORS first. While e0.e is false
        // for BODY_SENSORS, the result is the negation of e0.u on BODY_SENSORS, and the permission
        // itself is consulted only once e0.e holds.
        if (e0.g(permission, "android.permission.BODY_SENSORS_BACKGROUND")) {
            if (!e0.e(activity, "android.permission.BODY_SENSORS")) {
                // 没有身体传感器权限
                return !e0.u(activity, "android.permission.BODY_SENSORS");
            }
            return !(e0.e(activity, permission) || e0.u(activity, permission));
        }

        if (e0.g(permission, "android.permission.POST_NOTIFICATIONS") ||
                e0.g(permission, "android.permission.NEARBY_WIFI_DEVICES") ||
                e0.g(permission, "android.permission.READ_MEDIA_IMAGES") ||
                e0.g(permission, "android.permission.READ_MEDIA_VIDEO") ||
                e0.g(permission, "android.permission.READ_MEDIA_AUDIO")) {
            return !(e0.e(activity, permission) || e0.u(activity, permission));
        }

        if (d_2.b(activity) >= 33) {
            // Android 13 及以上版本，存储权限按新的媒体权限判断
            if (e0.g(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return false;
            }

            if (e0.g(permission, "android.permission.READ_EXTERNAL_STORAGE")) {
                // True only when e0.e and e0.u are both false for all three media permissions; any
                // one true check among the six makes it false.
                return !(e0.e(activity, "android.permission.READ_MEDIA_IMAGES") || e0.u(activity, "android.permission.READ_MEDIA_IMAGES") ||
                        e0.e(activity, "android.permission.READ_MEDIA_VIDEO") || e0.u(activity, "android.permission.READ_MEDIA_VIDEO") ||
                        e0.e(activity, "android.permission.READ_MEDIA_AUDIO") || e0.u(activity, "android.permission.READ_MEDIA_AUDIO"));
            }
        }

        return super.a(activity, permission);
    }

    @Override
    public Intent b(Context context, String permission) {
        // Only POST_NOTIFICATIONS takes its intent from i.a; every other permission uses y's.
        if (e0.g(permission, "android.permission.POST_NOTIFICATIONS")) {
            return i.a(context);
        }
        return super.b(context, permission);
    }

    @Override
    public boolean c(Context context, String permission) {
        if (e0.g(permission, "android.permission.BODY_SENSORS_BACKGROUND")) {
            // Requires e0.e to hold for both sensor permissions, not just the background one.
            return e0.e(context, "android.permission.BODY_SENSORS") &&
                    e0.e(context, "android.permission.BODY_SENSORS_BACKGROUND");
        }

        if (e0.g(permission, "android.permission.POST_NOTIFICATIONS") ||
                e0.g(permission, "android.permission.NEARBY_WIFI_DEVICES") ||
                e0.g(permission, "android.permission.READ_MEDIA_IMAGES") ||
                e0.g(permission, "android.permission.READ_MEDIA_VIDEO") ||
                e0.g(permission, "android.permission.READ_MEDIA_AUDIO")) {
            return e0.e(context, permission);
        }

        if (d_2.b(context) >= 33) {
            // Android 13 及以上版本，存储权限按新的媒体权限判断
            if (e0.g(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return true;
            }

            if (e0.g(permission, "android.permission.READ_EXTERNAL_STORAGE")) {
                // Needs e0.e true for every one of the three media permissions, whereas a needs
                // all six of its checks false.
                return e0.e(context, "android.permission.READ_MEDIA_IMAGES") &&
                        e0.e(context, "android.permission.READ_MEDIA_VIDEO") &&
                        e0.e(context, "android.permission.READ_MEDIA_AUDIO");
            }
        }

        return super.c(context, permission);
    }
}
