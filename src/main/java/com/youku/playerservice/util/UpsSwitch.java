/*
 * Decides once, at class load, whether the UPS v2 path and its compression are on. A marker file
 * on external storage overrides the v2 switch; otherwise a remote config value of 1 enables it.
 * Compression comes only from remote config. It is further gated by device memory on the first
 * checkCompressByMemory call, and isCompressEnabled reports the gated value only after that call.
 */
package com.youku.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;

import java.io.File;

/**
 * 切换ups v1还是v2
 */
@SuppressWarnings("deprecation")
public class UpsSwitch {
    /**
     * Set when either marker file exists; the remote switch is then not read.
     */
    static boolean useLocalOverride = false;

    private static boolean useUpsV2 = false;
    private static boolean compressEnabled = false;
    /**
     * -1 means memory has not been measured yet, and checkCompressByMemory applies its gate only
     * while the value is negative.
     */
    private static long totalMemory = -1;

    static {
        // check whether a local ups override file exists
        if (new File("/sdcard/upsv2").exists()) {
            useUpsV2 = true;
            useLocalOverride = true;
        } else if (new File("/sdcard/upsv1").exists()) {
            useUpsV2 = false;
            useLocalOverride = true;
        }

        // 如果不使用local override的话，那么使用orange的结果，默认是false
        if (!useLocalOverride) {
            useUpsV2 = readSwitchConfig("ups_v2_switch");
        }
        compressEnabled = readCompressConfig("ups_v2_compress");
        Logger.d("UpsSwitch", "set sUseUpsV2: " + useUpsV2);
    }

    public static boolean isUseUpsV2() {
        return useUpsV2;
    }

    public static boolean isCompressEnabled() {
        return compressEnabled;
    }

    /**
     * Memory is measured only on the first call, and later calls return the cached flag.
     * Compression survives only above 3500 million bytes: 4,000,000,000 / 1000000 = 4000 keeps it,
     * while 3,000,000,000 gives 3000 and turns it off. Once off it stays off, and a reading of 0
     * also disables it without being re-measured.
     */
    public static boolean checkCompressByMemory(Context context) {
        if (totalMemory < 0) {
            totalMemory = getTotalMemory(context);
            compressEnabled = compressEnabled && totalMemory / 1000000 > 3500;
            Logger.d("UpsSwitch", "getTotalMemory: " + totalMemory);
            Logger.d("UpsSwitch", "compress: " + compressEnabled);
        }
        return compressEnabled;
    }

    private static boolean readCompressConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean value = false;
        try {
            // Only the exact value 1 enables compression; a missing key yields the default "0". A
            // non-numeric value makes parseInt throw, which leaves the result false.
            int on_off = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig(key, "ups_v2_compress", "0"));
            value = on_off == 1;
            Logger.d("UpsSwitch", "ups v2 compress orange config:" + on_off);
        } catch (Exception e) {
            e.getMessage();
            Logger.e("UpsSwitch", "ups v2 compress orange error");
        }
        return value;
    }

    private static boolean readSwitchConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        boolean value = false;
        try {
            // Same parsing rule as the compress flag: only 1 enables v2.
            int on_off = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig(key, "ups_v2_switch", "0"));
            value = on_off == 1;
            Logger.d("UpsSwitch", "orange config:" + on_off);
        } catch (Exception e) {
            e.getMessage();
            Logger.e("UpsSwitch", "orange error");
        }
        return value;
    }

    @TargetApi(16)
    private static long getTotalMemory(Context context) {
        // Total memory is read only on API 16 and up; older devices, or a non-positive reading,
        // report 0.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long totalMem = mi.totalMem;
            if (totalMem > 0)
                return totalMem;
        }
        return 0;
    }

}
