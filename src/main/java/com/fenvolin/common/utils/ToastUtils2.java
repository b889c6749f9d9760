/*
 * Shows short or long toasts from a string or a string resource id, using the application context.
 * Any failure is reported to Bugly instead of crashing.
 */
package com.fenvolin.common.utils;

import android.widget.Toast;

import com.fenvolin.common.app.BaseApp;
import com.tencent.bugly.crashreport.CrashReport;

public class ToastUtils2 {
    public static void showShort(int id) {
        showResToast(id, Toast.LENGTH_SHORT);
    }

    public static void showShort(String str) {
        showToast(str, Toast.LENGTH_SHORT);
    }

    public static void showLong(String str) {
        showToast(str, Toast.LENGTH_LONG);
    }

    private static void showResToast(int id, int type) {
        try {
            Toast toast = Toast.makeText(BaseApp.getBaseApp(), id, type);
            toast.show();
        } catch (Exception e) {
            // Failures, such as a call from a thread without a Looper, are posted as caught
            // exceptions, and no toast appears.
            CrashReport.postCatchedException(e);
        }
    }

    private static void showToast(String str, int type) {
        try {
            Toast toast = Toast.makeText(BaseApp.getBaseApp(), str, type);
            toast.show();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
