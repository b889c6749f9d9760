/*
 * Decides whether to pre-download an upgrade package silently after a user logs in. On login a
 * remote config switch is read, and unless it is "NO" a task is scheduled two minutes later. That
 * task fetches upgrade data from UpgradeSilentManager and starts a silent download under three
 * conditions. The version must be newer than the installed one, the channel must not be
 * black-listed, and the response must allow both silent download and Wi-Fi download. Config values
 * come from ConfigService, reached by reflection through the commonbizservice bundle's class
 * loader. Upgrade data that is not newer is removed during the check.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.text.TextUtils;

import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class UpgradeSilentDriveController {

    protected static final String TAG = "UpgradeSilentDriveController";

    /**
     * 当产品配置不能静默下载时，调用 ConfigService.getConfig("SilentCanDownload");
     * 返回标示：NO
     */
    private static final String SILENT_CAN_DOWNLOAD = "SilentCanDownload";

    /**
     * 当用户所在的渠道分包不能被静默下载时，调用 ConfigService.getConfig("SilentBlackChannel");
     * 关于渠道号多个之间通过split(",");
     */
    private static final String SILENT_BLACK_CHANNEL = "SilentBlackChannel";
    /**
     * Compared with ClientUpgradeRes.silentType and isWifi; any value other than 1 blocks silent
     * download.
     */
    private static final int SILENT_TYPE_CAN_DOWNLOAD = 1;
    private static final int WIFI_CAN_SILENT_DOWNLOAD = 1;
    /**
     * Separator between channel ids in the black-list config value.
     */
    private static final String sSplitter = ",";

    private static final int SILENT_TYPE_CAN_NOT_DOWNLOAD = 0;
    private static final int WIFI_CAN_NOT_SILENT_DOWNLOAD = 0;

    /**
     * 静默下载延迟时间
     */
    private static final long DELAY_MILLS = 120 * 1000;

    /**
     * login 事件触发静默下载判断
     */
    public static void onUserLoginEvent() {
        // Called from the broadcast receiver's background task when a login broadcast arrives.
        doSilentDownload();
    }

    /**
     * 静默种子下载
     */
    private static void doSilentDownload() {
        // The switch is read on the caller's thread. Only when it is open is the work scheduled on
        // the scheduled executor after DELAY_MILLS, which is 120000 ms, or two minutes.
        if (!isCanSilentDownload()) {
            LoggerFactory.getTraceLogger().debug(TAG, "静默开关为关闭状态，不执行静默下载的逻辑");
        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "静默开关为打开状态，可以执行静默下载的逻辑");
            TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
            taskScheduleService.acquireScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    // Fetched when the delayed task runs, not at login; null ends the task without
                    // downloading.
                    ClientUpgradeRes upgradeRes = UpgradeSilentManager.getUpgradeInfoForSilent();

                    if (upgradeRes == null) { // 为空
                        LoggerFactory.getTraceLogger().debug(TAG, "upgradeRes is null");
                        return;
                    }

                    // The download gets the URL, version and full MD5 from the same response that
                    // passed the checks.
                    if (isConformPreSilentDownloadStrategy(upgradeRes)) {
                        UpgradeSilentManager.startSilentDownload(upgradeRes.downloadURL, upgradeRes.upgradeVersion, upgradeRes.fullMd5);
                    }

                }
            }, DELAY_MILLS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 确定是否能静默下载
     */
    public static boolean isCanSilentDownload(){
        // Stays null if any reflective step throws, and null leaves silent download enabled.
        String canSilentDownload = null;
        try {
            ClassLoader classLoader = LauncherApplicationAgent.getInstance().getBundleContext().findClassLoaderByBundleName("android-phone-mobilesdk-commonbizservice");
            ExternalService externalService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface("com.alipay.mobile.base.config.ConfigService");
            // ConfigService is loaded through the commonbizservice bundle's class loader, and
            // getConfig is then invoked reflectively on the external service instance.
            Class configServiceClz = classLoader.loadClass("com.alipay.mobile.base.config.ConfigService");
            Method method = configServiceClz.getDeclaredMethod("getConfig", String.class);
            canSilentDownload = (String) method.invoke(externalService, SILENT_CAN_DOWNLOAD);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "isCanSilentDownload():" + canSilentDownload, e);
        }

        // Only the exact string "NO" disables it; null, empty or any other value, even lowercase
        // "no", counts as allowed.
        return !"NO".equals(canSilentDownload);
    }

    /**
     * 判断当前符合静默升级的条件
     * <p/>
     * return 返回true，不是不是黑名单并且可以静默升级，提供静默升级服务
     */
    private static boolean isConformPreSilentDownloadStrategy(final ClientUpgradeRes res) {
        String currentProductVersion = AppInfo.getInstance().getmProductVersion();

        // An upgrade version equal to or older than the installed one clears the stored silent
        // data and stops. Example: installed 10.1.60 with upgrade 10.1.60 compares to 0 and
        // returns false.
        if (SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, res.upgradeVersion) >= 0) { // 小于等于当前版本
            UpgradeSilentManager.removeUpgradeInfoForSilent(); // 移除静默信息
            LoggerFactory.getTraceLogger().debug(TAG, "静默升级版本小于等于当前版本，不静默下载");
            return false;
        }

        // The black list is read even when the response flags would refuse; all three conditions
        // must hold for true.
        boolean isBlackChannel = isInBlackChannel();
        int silentType = SILENT_TYPE_CAN_NOT_DOWNLOAD;
        int isWifi = WIFI_CAN_NOT_SILENT_DOWNLOAD;

        if (res != null) {
            silentType = res.silentType;
            isWifi = res.isWifi;
        }

        LoggerFactory.getTraceLogger().debug(TAG, "静默升级条件判断：" + "isBlackChannel=" + isBlackChannel + " silentType=" + silentType + " isWifi=" + isWifi);

        // 如果不是黑名单渠道，是静默，并是WiFi
        return !isBlackChannel && SILENT_TYPE_CAN_DOWNLOAD == silentType && WIFI_CAN_SILENT_DOWNLOAD == isWifi;
    }

    /**
     * Splits the list on commas and compares each entry to the current channel ignoring case,
     * stopping at the first match. Empty input gives false, and so does a null current channel.
     * Entries are not trimmed, so "a, b" matches "a" but not "b".
     */
    private static boolean isHaveCurrentChannelId(final String currentChannelId, String channelIds,
                                                  final String sSplitter) {
        boolean isHaveCurrentChannelId = false;
        try {
            if (TextUtils.isEmpty(channelIds)) {
                isHaveCurrentChannelId = false;
            } else {
                String[] array = channelIds.split(sSplitter);
                if (array != null && array.length > 0) {
                    for (String channelId : array) {
                        if (channelId.equalsIgnoreCase(currentChannelId)) {
                            isHaveCurrentChannelId = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e.getMessage());
        }
        LoggerFactory.getTraceLogger().info(TAG, "isHaveCurrentChannelId is " + isHaveCurrentChannelId);
        return isHaveCurrentChannelId;
    }

    /**
     * 是否是黑名单渠道，如果是黑名单渠道不能静默升级
     *
     * @return true表示是黑名单渠道
     */
    public static boolean isInBlackChannel() {
        // Starts false, so a missing config value or a failed lookup both treat the channel as not
        // black-listed.
        boolean isInBlackChannel = false;
        String blackChannelIds = null;
        try {
            ClassLoader classLoader = LauncherApplicationAgent.getInstance().getBundleContext().findClassLoaderByBundleName("android-phone-mobilesdk-commonbizservice");
            ExternalService externalService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface("com.alipay.mobile.base.config.ConfigService");
            Class configServiceClz = classLoader.loadClass("com.alipay.mobile.base.config.ConfigService");
            Method method = configServiceClz.getDeclaredMethod("getConfig", String.class);
            blackChannelIds = (String) method.invoke(externalService, SILENT_BLACK_CHANNEL);

            // An empty value still goes to isHaveCurrentChannelId, which returns false for it.
            if (blackChannelIds != null) {
                AppInfo appInfo = AppInfo.getInstance();

                // 当前渠道
                String channel = appInfo.getmChannels();

                // 黑名单列表
                isInBlackChannel = isHaveCurrentChannelId(channel, blackChannelIds, sSplitter);
                LoggerFactory.getTraceLogger().info(TAG, "channel_id black channel is " + isInBlackChannel);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "channel_id black channel is " + isInBlackChannel + " channelIds:" + blackChannelIds, e);
        }

        return isInBlackChannel;
    }
}
