/*
 * Static helpers that read strings from the application context, check a package name against the
 * package manager's installed list, and test whether two timestamps lie within 500 ms of each
 * other.
 */
package com.fenvolin.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fenvolin.common.app.BaseApp;

import java.util.List;

public class AppResourceUtils {
    public static String getString2(int id) {
        return BaseApp.getAppContext().getString(id);
    }

    public static String getStringWithArgs(int id, Object... formatArgs) {
        return BaseApp.getAppContext().getString(id, formatArgs);
    }

    public static boolean isPackageInstalled(Context context, String name) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWithinThreshold(long lastTime, long currentTime) {
        // A lastTime of -1 means no earlier event and gives false. With 1000 and 1400 the result
        // is true; with 1000 and 1600 it is false.
        return lastTime != -1 && Math.abs(currentTime - lastTime) < 500;
    }
}
