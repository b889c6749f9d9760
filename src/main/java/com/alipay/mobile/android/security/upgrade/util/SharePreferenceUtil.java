/*
 * Keeps the upgrade flow's state in a preferences store named by MPAAS_UPGRADE_SP. It holds a
 * per-user silent-download switch and auto-login flag, counters for download and checksum
 * failures, and the version the user chose to install. It also holds a target version with its
 * install type, and a custom download directory. Each persistent method opens the store afresh
 * from the launcher's application context, reads or writes one or two keys, and logs. Exceptions
 * are caught and logged, so getters fall back to their defaults. checkIsUpgradeSuccess compares
 * the stored target version with the running product version, padding the shorter dotted version
 * with ".0" segments.
 */
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.android.security.upgrade.config.UpgradeConfig;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class SharePreferenceUtil {
    /**
     * Held only in memory for the life of the process and starts as false. It is read and written
     * only through setForceAbortLoginStatus and getForceAbortLoginStatus.
     */
    private static boolean isForceAbortLogin = false;
    private static final String TAG = "SharePreferenceUtil";
    public static final String MPAAS_UPGRADE_SP = "mpaas_upgrade";
    private static final String UPGRADE_CONCRETE_VERSION = "upgrade_concrete_version";
    private static final String UPDATE_DOWNLOAD_FAILED = "update_download_failed";
    private static final String UPDATE_DOWNLOAD_MD5_FAILED = "update_download_md5_failed";
    private static final String USER_SILENT_DOWN_SWITCH_KEY = "UserSilentDownSwitch";
    private static final String UPGRADE_INSTALL_CURRENT_VERSION = "upgrade_install_current_version";
    private static final String USER_AUTO_LOGIN_KEY = "UserAutoLogin";
    private static final String CUSTOMIZED_DOWNLOAD_DIR = "customized_download_dir";
    private static final String UPGRADE_TARGET_VERSION = "upgrade_target_version";
    private static final String UPGRADE_INSTALL_TYPE = "upgrade_install_type";
    /**
     * Default for the string getters. A missing key yields this empty string, while a missing
     * store or a caught exception leaves those getters returning null.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Codes stored under UPGRADE_INSTALL_TYPE by setClickUpgradeTargetVersion. NORMAL_INSTALL is
     * what getUpgradeInstallType reports when nothing is stored.
     */
    public static final int SILENT_INSTALL = 11;
    public static final int NORMAL_INSTALL = 22;
    public static final int FORCE_INSTALL  = 33;

    /**
     * Value getUserSilentSwitchState returns when there is no user id, no store, no usable key or
     * no stored entry.
     */
    private static final int WIFI_SILENT = 1;

    /**
     * Reads the current user's switch from a key derived from the user id. It must use the same
     * derivation as setUserSilentSwitchState, or the two would address different entries.
     */
    public static int getUserSilentSwitchState() {
        int silentSwitch = WIFI_SILENT;

        try {
            String userID = UpgradeConfig.getInstance().getCurrentUserId();
            // Without a user id no per-user key can be built, so the default is returned without
            // opening the store.
            if (TextUtils.isEmpty(userID)) {
                return silentSwitch;
            }

            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);

            if (sharedPreferences != null) {
                // The key is the MD5 digest of the user id concatenated with the suffix. Each user
                // therefore gets a separate entry, and the id itself is not used as the key.
                String encodeUser = MD5Util.encrypt(userID + USER_SILENT_DOWN_SWITCH_KEY);
                // An empty digest skips the read and leaves the default WIFI_SILENT.
                if (!TextUtils.isEmpty(encodeUser)) {
                    silentSwitch = sharedPreferences.getInt(encodeUser, WIFI_SILENT);
                }
            }

            LoggerFactory.getTraceLogger().debug(TAG, "getUserSilentSwitchState Switch = " + silentSwitch);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        return silentSwitch;
    }
    /**
     * Nothing is saved when no user id is available, so a later read for that case still yields
     * WIFI_SILENT.
     */
    public static void setUserSilentSwitchState(int silentSwitch) {
        try {
            String userID = UpgradeConfig.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userID)) {
                return;
            }

            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                String encodeUser = MD5Util.encrypt(userID + USER_SILENT_DOWN_SWITCH_KEY);
                if (!TextUtils.isEmpty(encodeUser)) {
                    sharedPreferences.putInt(encodeUser, silentSwitch);
                    // commit persists the value before returning, so an immediate
                    // getUserSilentSwitchState sees it.
                    sharedPreferences.commit();
                }
            }
            LoggerFactory.getTraceLogger().debug(TAG, "setUserSilentSwitchState Switch = " + silentSwitch);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setUserSilentSwitchState", e);
        }
    }

    /**
     * A null or empty version is ignored and the previously stored value stays in place.
     */
    public static void setUpgradeVersion(String version) {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null && !TextUtils.isEmpty(version)) {
                sharedPreferences.putString(UPGRADE_CONCRETE_VERSION, version);
                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "setUpgradeVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setUpgradeVersion", e);
        }

    }

    /**
     * Returns "" when the key was never written, and null when the store is unavailable or an
     * exception occurs.
     */
    public static String getUpgradeVersion() {
        String version = null;
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                version = sharedPreferences.getString(UPGRADE_CONCRETE_VERSION, EMPTY_STRING);

                LoggerFactory.getTraceLogger().debug(TAG, "getUpgradeVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getUpgradeVersion", e);
        }
        return version;
    }

    /**
     * Reports how many times recordDownloadFailed has run since the last
     * reInitDownloadFailedCount, or 0 on a fresh store or on error.
     */
    public static int getDownloadFailedCount() {
        int failCount = 0;
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                failCount = sharedPreferences.getInt(UPDATE_DOWNLOAD_FAILED, 0);

                LoggerFactory.getTraceLogger().debug(TAG, "getDownloadFailedCount = " + failCount);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getDownloadFailedCount", e);
        }

        return failCount;
    }

    /**
     * Read, increment and write back. The first failure reads the default 0 and stores 1, and a
     * stored 2 becomes 3.
     */
    public static void recordDownloadFailed() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                int downFailCount = sharedPreferences.getInt(UPDATE_DOWNLOAD_FAILED, 0);
                downFailCount++;

                sharedPreferences.putInt(UPDATE_DOWNLOAD_FAILED, downFailCount);
                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "recordDownloadFailed = " + downFailCount);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "recordDownloadFailed", e);
        }
    }

    /**
     * Removing the key rather than writing 0 makes the getter fall back to its default of 0.
     */
    public static void reInitDownloadFailedCount() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                sharedPreferences.remove(UPDATE_DOWNLOAD_FAILED);
                sharedPreferences.commit();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "reInitDownloadFailedCount", e);
        }
    }

    /**
     * Separate counter from the plain download-failure one. It is incremented by
     * recordDownloadMd5Failed and cleared by reInitDownloadMd5Failed.
     */
    public static int getDownloadMd5FailedCount() {
        int failCount = 0;
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                failCount = sharedPreferences.getInt(UPDATE_DOWNLOAD_MD5_FAILED, 0);

                LoggerFactory.getTraceLogger().debug(TAG, "getDownloadMd5FailedCount = " + failCount);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getDownloadMd5FailedCount", e);
        }

        return failCount;
    }

    /**
     * Same read-increment-write sequence as recordDownloadFailed, applied to the checksum-failure
     * key. A missing key starts at 0 and becomes 1.
     */
    public static void recordDownloadMd5Failed() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                int downFailCount = sharedPreferences.getInt(UPDATE_DOWNLOAD_MD5_FAILED, 0);
                downFailCount++;

                sharedPreferences.putInt(UPDATE_DOWNLOAD_MD5_FAILED, downFailCount);
                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "recordDownloadMd5Failed = " + downFailCount);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "recordDownloadMd5Failed", e);
        }
    }

    /**
     * Clears only the checksum-failure counter; the plain download-failure counter is untouched.
     */
    public static void reInitDownloadMd5Failed() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                sharedPreferences.remove(UPDATE_DOWNLOAD_MD5_FAILED);
                sharedPreferences.commit();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "reInitDownloadMd5Failed", e);
        }
    }

    /**
     * Reads the key written by setClickInstallCurrentVersion. It returns "" once
     * removeClickInstallLastVersion has cleared it.
     */
    public static String getClickInstallLastVersion() {
        String version = null;
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                version = sharedPreferences.getString(UPGRADE_INSTALL_CURRENT_VERSION, EMPTY_STRING);

                LoggerFactory.getTraceLogger().debug(TAG, "getClickInstallLastVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getClickInstallLastVersion", e);
        }

        return version;
    }

    /**
     * Empty versions are skipped, so clearing this value has to go through
     * removeClickInstallLastVersion.
     */
    public static void setClickInstallCurrentVersion(String version) {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null && !TextUtils.isEmpty(version)) {
                sharedPreferences.putString(UPGRADE_INSTALL_CURRENT_VERSION, version);
                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "setClickInstallCurrentVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setClickInstallCurrentVersion", e);
        }
    }

    public static void removeClickInstallLastVersion() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                sharedPreferences.remove(UPGRADE_INSTALL_CURRENT_VERSION);
                sharedPreferences.commit();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "removeClickInstallLastVersion", e);
        }
    }

    /**
     * Goes through the plain Android SharedPreferences under the same store name and encodes the
     * flag as 1 or 0. apply updates the in-memory map at once and writes to disk asynchronously,
     * unlike the commit calls elsewhere.
     */
    public static void setCurrentAutoLoginState(String userId, boolean isAutoLogin){
        try {
            SharedPreferences sharedPreferences = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(MPAAS_UPGRADE_SP, Context.MODE_PRIVATE);
            if (sharedPreferences == null || TextUtils.isEmpty(userId)) {
                return;
            }

            // Same digest scheme as the silent switch but with a different suffix, so a user's two
            // settings never share a key.
            String encodeUser = MD5Util.encrypt(userId + USER_AUTO_LOGIN_KEY);
            if (!TextUtils.isEmpty(encodeUser)) {
                sharedPreferences.edit().putInt(encodeUser, isAutoLogin ? 1 : 0).apply();

                LoggerFactory.getTraceLogger().debug(TAG, String.format("setCurrentAutoLoginState = %s", isAutoLogin));
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setCurrentAutoLoginState", e);
        }
    }

    /**
     * Returns -1 when the state is unknown (empty user id, no stored entry, empty digest or an
     * exception), otherwise the stored 1 or 0.
     */
    public static int getCurrentAutoLoginState(String userId){
        int autoLoginState = -1;
        try {
            SharedPreferences sharedPreferences = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(MPAAS_UPGRADE_SP, Context.MODE_PRIVATE);
            if (sharedPreferences == null || TextUtils.isEmpty(userId)) {
                return autoLoginState;
            }

            String encodeUser = MD5Util.encrypt(userId + USER_AUTO_LOGIN_KEY);
            if (!TextUtils.isEmpty(encodeUser)) {
                // The contains check separates an absent entry from a stored value. In both cases
                // a missing entry leaves -1.
                if(sharedPreferences.contains(encodeUser)){
                    autoLoginState = sharedPreferences.getInt(encodeUser, -1);
                }
                LoggerFactory.getTraceLogger().debug(TAG, String.format("getCurrentAutoLoginState = %s", autoLoginState));
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getCurrentAutoLoginState", e);
        }
        return autoLoginState;
    }

    /**
     * An empty directory is rejected before the store is opened, so an existing custom directory
     * is never overwritten with "".
     */
    public static void setCustomizedDownloadDir(String dir) {
        if (TextUtils.isEmpty(dir)){
            LoggerFactory.getTraceLogger().error(TAG, "dir is empty, setCustomizedDownloadDir skipped.");
            return;
        }

        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                sharedPreferences.putString(CUSTOMIZED_DOWNLOAD_DIR, dir);
                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "setCustomizedDownloadDir = " + dir);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setCustomizedDownloadDir", e);
        }
    }

    /**
     * The local named version actually holds the directory path. The method yields "" when no
     * directory has been set.
     */
    public static String getCustomizedDownloadDir() {
        String version = null;

        try {

            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                version = sharedPreferences.getString(CUSTOMIZED_DOWNLOAD_DIR, EMPTY_STRING);

                LoggerFactory.getTraceLogger().debug(TAG, "getCustomizedDownloadDir = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getCustomizedDownloadDir", e);
        }
        return version;
    }

    /**
     * Version and install type are written together and persisted by a single commit. An empty
     * version leaves both previous values unchanged, and installType is stored as given without
     * checking it against the three codes.
     */
    public static void setClickUpgradeTargetVersion(String version, int installType) {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null && !TextUtils.isEmpty(version)) {
                sharedPreferences.putString(UPGRADE_TARGET_VERSION, version);
                sharedPreferences.putInt(UPGRADE_INSTALL_TYPE, installType);

                sharedPreferences.commit();

                LoggerFactory.getTraceLogger().debug(TAG, "setClickUpgradeTargetVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setCurrentAutoLoginState", e);
        }
    }

    /**
     * Returns the version written by setClickUpgradeTargetVersion, or "" after
     * removeClickUpgradeTargetVersion.
     */
    public static String getTargetVersion() {
        String version = null;

        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                version = sharedPreferences.getString(UPGRADE_TARGET_VERSION, EMPTY_STRING);

                LoggerFactory.getTraceLogger().debug(TAG, "getTargetVersion = " + version);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getTargetVersion", e);
        }


        return version;
    }

    /**
     * Falls back to NORMAL_INSTALL (22) both when no type is stored and when reading fails.
     */
    public static int getUpgradeInstallType() {
        int installType = NORMAL_INSTALL;

        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                installType = sharedPreferences.getInt(UPGRADE_INSTALL_TYPE, NORMAL_INSTALL);

                LoggerFactory.getTraceLogger().debug(TAG, "getUpgradeInstallType = " + installType);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getUpgradeInstallType", e);
        }


        return installType;
    }

    /**
     * Removes the version and the install type together, so getTargetVersion and
     * getUpgradeInstallType return to their defaults.
     */
    public static void removeClickUpgradeTargetVersion() {
        try {
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), MPAAS_UPGRADE_SP);
            if (sharedPreferences != null) {
                sharedPreferences.remove(UPGRADE_TARGET_VERSION);
                sharedPreferences.remove(UPGRADE_INSTALL_TYPE);

                sharedPreferences.commit();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "setCurrentAutoLoginState", e);
        }
    }

    /**
     * 是否升级完成
     */
    public static boolean checkIsUpgradeSuccess() {
        // Returns true only when a target version is stored and the running version is equal or
        // newer. For example, current "10.1.2" against target "10.1" pads the target to "10.1.0",
        // compares 10=10, 1=1, 2>0, and returns true.
        String version = SharePreferenceUtil.getTargetVersion();
        String currentVersion = AppInfo.getInstance().getmProductVersion();

        if (TextUtils.isEmpty(version)) {
            return false;
        }

        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }

        // A non-numeric segment in either string makes Integer.parseInt throw
        // NumberFormatException. Nothing here catches it, so it reaches the caller.
        int ret = SharePreferenceUtil.compareVersionIgnoreLength(currentVersion, version) ;
        return ret >= 0;
    }

    public static void setForceAbortLoginStatus(boolean isAbortLogin) {
        isForceAbortLogin = isAbortLogin;
    }

    public static boolean getForceAbortLoginStatus() {
        return isForceAbortLogin;
    }

    public static int compareVersionIgnoreLength(String vesion1, String vesion2) {
        String[] versionArr1 = spitString(vesion1);
        String[] versionArr2 = spitString(vesion2);

        // When either input is null, padding is skipped and compareVersion then throws
        // IllegalArgumentException.
        if (versionArr1 != null && versionArr2 != null
                && versionArr1.length != versionArr2.length) {

            // Only the shorter version is rebuilt. Equal-length inputs never enter this block and
            // go straight to compareVersion.
            boolean isV1Bigger = versionArr1.length > versionArr2.length ? true : false;

            StringBuilder sb = null;
            if (isV1Bigger) {
                sb = new StringBuilder(vesion2);
            } else {
                sb = new StringBuilder(vesion1);
            }
            int lenthDiff = Math.abs(versionArr1.length - versionArr2.length);

            for (int i = 0; i < lenthDiff; i++) {
                sb.append(".0");
            }

            if (isV1Bigger) {
                vesion2 = sb.toString();
            } else {
                vesion1 = sb.toString();
            }
        }

        // After padding both versions have the same number of segments, which satisfies
        // compareVersion's length check.
        return compareVersion(vesion1, vesion2);
    }

    /**
     * 比较两个版本号。 如果v1大于v2，返回一个大于0的数。如果两者相等，返回0. 如果v1小于v2，返回一个小于0的数
     *
     * @param v1
     * @param v2
     * @return two version is same length
     */
    public static int compareVersion(String v1, String v2) {
        // 以点分割的版本号字符串
        String[] v1Array = null;
        String[] v2Array = null;

        v1Array = spitString(v1);
        v2Array = spitString(v2);

        // A null input is rejected here, before any segment is parsed.
        if (v1Array == null || v2Array == null) {
            throw new IllegalArgumentException("v1 or v2 should not be null");
        }

        // 如果v1的长度小于v2的长度，抛出异常。
        if (v1Array.length < v2Array.length) {
            throw new IllegalArgumentException("v1 or v2 should not be the same length");
        }

        // 比较版本号字符串
        for (int i = 0; i < v1Array.length; i++) {
            // Segments compare numerically, so "01" equals "1" and "10" is greater than "9".
            int v1Int = Integer.parseInt(v1Array[i]);
            int v2Int = Integer.parseInt(v2Array[i]);
            if (v1Int != v2Int) {
                // The raw difference is returned, so "1.5" against "1.2" yields 3.
                // checkIsUpgradeSuccess uses only its sign.
                return v1Int - v2Int;
            }
        }

        // 进行到这里了，说明版本号字符串都一样了，返回0
        return 0;
    }

    public static String[] spitString(String version) {
        if (null == version) {
            return null;
        }

        // The dot is escaped because split takes a regular expression. String.split drops trailing
        // empty strings, so "1.2." yields two segments, while "1..2" keeps an empty middle segment
        // that parseInt later rejects.
        return version.split("\\.");
    }


}
