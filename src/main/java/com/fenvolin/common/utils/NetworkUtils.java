/*
 * Static checks of connectivity and login; each connectivity check builds a new NetworkMonitor,
 * and isConnected uses the application context.
 */
package com.fenvolin.common.utils;

import android.content.Context;

import com.fenvolin.common.app.BaseApp;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkMonitor(context).isNetworkConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable(BaseApp.getAppContext());
    }

    public static boolean isLogin() {
        return UserManager.isLoggedIn();
    }
}
