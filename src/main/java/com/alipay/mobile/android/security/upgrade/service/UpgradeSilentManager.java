/*
 * Keeps one silent-upgrade description in the security LRU disk cache and drives the background
 * download of the matching install package. The description is stored as ClientUpgradeRes JSON
 * under one fixed cache key, which updateUpgradeInfoForSilent writes, getUpgradeInfoForSilent
 * reads back and removeUpgradeInfoForSilent deletes on a background executor. The start, stop and
 * in-progress methods all get the package path from UpdatePackageManager for the given upgrade
 * version, so they refer to the same file. Starting a download passes several checks first, and
 * the completion callback hashes the file and deletes it on an MD5 mismatch. The cache and
 * download steps catch and log exceptions, so callers get null, false or no effect instead of an
 * error.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService;
import com.alipay.mobile.android.security.upgrade.util.MD5Util;
import com.alipay.mobile.common.cache.disk.DiskCache;
import com.alipay.mobile.common.cache.disk.lru.SecurityLruDiskCache;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 静默升级相关管理方法
 * 
 */
public class UpgradeSilentManager {
    /**
     * Tag passed to every trace-logger call in this class.
     */
    protected static final String TAG = "UpgradeSilentManager";
    
    /**
     * Passed to the cache on both get and put, so a read finds only entries written under this
     * same owner.
     */
    private static final String OWNER = "account_security";
    /**
     * Used only when writing, as the group of the stored entry.
     */
    private static final String GROUP = "account_security" + "_accountauth";
    
    /**
     * 获取安全磁盘缓存
     */
    private static SecurityLruDiskCache getSecurityDiskCache() {
        // Returns the shared cache instance; each caller opens it before use and closes it in a
        // finally block.
        return SecurityLruDiskCache.getInstance();
    }
    
    /**
     * 获取静默下载的service
     */
    private static UpgradeSilentDownloadService getSilentDownloadService() {
        // Looked up by interface name on each call; the result can be null, and every caller
        // checks for that before use.
        return (UpgradeSilentDownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(UpgradeSilentDownloadService.class.getName());
    }
    
    /**
     * 获取升级的service
     */
    private static UpdateServices getUpdateServices() {
        // Resolved through the extension-service lookup, unlike the other services here, which use
        // findServiceByInterface.
        return (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .getExtServiceByInterface(UpdateServices.class.getName());
    }
    
    /**
     * 获取静默升级的信息
     * 
     * 所有静默升级的升级描述信息都存放在安全缓存里面
     */
    @SuppressLint("NewApi")
    public static ClientUpgradeRes getUpgradeInfoForSilent() {
        LoggerFactory.getTraceLogger().debug(TAG, "获取静默升级信息");
        DiskCache diskCache = null;
        
        ClientUpgradeRes islentUpgradeInfo = null;
        try {
            diskCache = getSecurityDiskCache();
            // Opened before the read; the finally block closes it on every path, including the
            // early return when nothing is stored.
            diskCache.open();
            
            // The same literal key is used by update and remove; changing it in only one place
            // would leave stored info unreachable.
            String cacheKey = "update_silent_info_cache_key";
            
            byte[] serializedBytes = diskCache.get(OWNER, cacheKey);
            
            // A missing entry returns null without any parsing or extra logging.
            if (null == serializedBytes) {
                return islentUpgradeInfo;
            }
            
            // Decoded with the platform default charset, matching the charset
            // updateUpgradeInfoForSilent uses to encode.
            String json = new String(serializedBytes, Charset.defaultCharset());
            LoggerFactory.getTraceLogger().debug(TAG, "json:" + json);
            // The anonymous TypeReference gives fastjson the target type; the result is assigned
            // only if parsing succeeds.
            islentUpgradeInfo = JSON.parseObject(json, new TypeReference<ClientUpgradeRes>() {
            });
           
            if(islentUpgradeInfo != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "从文件获取静默升级信息： downloadurl:" + islentUpgradeInfo.downloadURL + " fullmd5:" 
                        + islentUpgradeInfo.fullMd5 + " upgradeversion:" + islentUpgradeInfo.upgradeVersion + " isWifi:" + islentUpgradeInfo.isWifi 
                        + " silentType:" + islentUpgradeInfo.silentType);
            }else {
                LoggerFactory.getTraceLogger().debug(TAG, "从文件获取静默升级信息： 信息为空");
            }
        } catch (Exception e) {
            // If an exception occurs before parsing finishes, the result stays null, so callers
            // cannot tell an error apart from "no info".
            LoggerFactory.getTraceLogger().error(TAG, "获取静默升级信息 error ", e);
        } finally {
            diskCache.close();
        }
        
        return islentUpgradeInfo;
    }

    /**
     * 是否在静默下载中
     * 
     * 判定的条件有两个：1、正在下载的url和响应的升级版本下载的url是一致的；2、正在保持到的文件名和响应的升级版本应该保存的文件名是一致的
     * 这两点保证是同一个安装包的下载。
     */
    public static boolean isSilentDownloading(final String apkDownloadUrl, final String upgradeVersion) {
        // Both the URL and the destination path must match the running task. For example, the same
        // URL with a different upgrade version gives a different path, so the result is false.
        try {
            //正在静默下载的service
            UpgradeSilentDownloadService silentDownloadService = getSilentDownloadService();
            if (null == silentDownloadService) {
                LoggerFactory.getTraceLogger().debug(TAG, "isSilentDownloading() 静默下载service为空");
                return false;
            }
            
            //传进来的升级版本对应的安装包保存路径
            String destFile = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            
            //如果传进来的信息在静默下载中的信息一致，即认为在下载
            return silentDownloadService.isDownloading(apkDownloadUrl, destFile);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "isSilentDownloading error", e);
        }
        // Reached only after an exception; false here lets startSilentDownload go on and add a
        // task.
        return false;
    }
    
    /**
     * 移除静默升级
     * 
     * 在后台线程中从安全缓存删除静默升级信息
     */
    public static void removeUpgradeInfoForSilent() {
        LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息begin");
        TaskScheduleService scheduleService = ((TaskScheduleService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()));
        // Without a scheduler the stored info is left in place, and the caller is not told.
        if (scheduleService == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "removeUpgradeInfoForSilent() scheduleService is null ");
            return;
        }
        // The removal runs asynchronously, so a getUpgradeInfoForSilent call right after this may
        // still return the old info.
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                DiskCache diskCache = null;
                try {
                    diskCache = getSecurityDiskCache();
                    diskCache.open();
                    String cacheKey = "update_silent_info_cache_key";
                    
                    diskCache.remove(cacheKey);
                    LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息end");
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "删除静默升级信息 error ", e);
                } finally {
                    // Closes the cache whether or not the removal succeeded.
                    diskCache.close();
                }
            }
        });
    }
    
    /**
     * 开始静默下载升级安装包
     * 
     * @param apkDownloadUrl 升级安装包的下载地址
     * @param fullMd5 安装包的md5校验值
     */
    public static void startSilentDownload(final String apkDownloadUrl, final String upgradeVersion, final String fullMd5) {
        // The checks run in this order: service present, not already downloading, no verified file
        // on disk, no normal upgrade running. Any failed check returns without starting a
        // download.
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "startSilentDownload");
            UpgradeSilentDownloadService silentDownloadService = getSilentDownloadService();
            if (null == silentDownloadService) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载的服务为空");
                return;
            }
            
            // This comes before the MD5 check, so a file that is still being written is not
            // hashed.
            if(isSilentDownloading(apkDownloadUrl, upgradeVersion)) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载正在进行中...不再add静默下载任务");
                return;
            }
            
            //获取当前的升级信息对应的安装包的文件名（保存到本地的完整路径）
            String destFileName = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            
            //校验是否存在文件，并且存在文件的话，md5校验是否正确，如果正确，则不再下载
            String downloadMd5 = MD5Util.md5sum(destFileName);
            // The comparison ignores case, so an uppercase server hash matches the same hex digits
            // in lowercase. An empty server MD5 never counts as verified, so the file is
            // downloaded again.
            if (!TextUtils.isEmpty(fullMd5) && fullMd5.equalsIgnoreCase(downloadMd5)) {
                    LoggerFactory.getTraceLogger().debug(TAG, "静默下载，检测到apk文件已经存在且md5校验通过，不再静默下载");
                    return;
            }
            
            //普通升级正在进行时，不做静默下载
            if(getUpdateServices().isUpdating()) {
                // A normal upgrade in progress takes priority; the silent download starts only
                // when isUpdating() returns false.
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载前，检测到普通升级正在下载中，不能静默下载");
                return;
            }
            
            // Reached only after every check above has passed.
            LoggerFactory.getTraceLogger().debug(TAG, "真正开始调用静默下载api");
            //真正调用静默下载的api
            silentDownloadService.startSilentDownload(apkDownloadUrl, destFileName, 
                    new UpgradeSilentDownloadService.UpgradeSilentDownloadCallback() {
                        
                        @Override
                        public void onStart(Request request, String destFile) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onStart");
                            // The monitor trace joins version and URL with "|", the same detail
                            // format used in the complete and MD5-fail traces.
                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadStart", upgradeVersion + "|" + apkDownloadUrl, null);
                        }
                        
                        @Override
                        public void onProgress(Request request, double percent) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onProgress : " + percent);
                        }
                        
                        @Override
                        public void onFailed(Request request, int errorCode, String destFile, String errorMessage) {
                            // A failure is only logged; there is no retry, and the cached upgrade
                            // info is not changed.
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onFailed code = " + errorCode);
                        }
                        
                        @Override
                        public void onComplete(Request request, Response response, final String destFile) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onComplete");
                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadComplete", upgradeVersion + "|" + apkDownloadUrl, null);
                            //校验md5
                            TaskScheduleService scheduleService = ((TaskScheduleService) LauncherApplicationAgent.getInstance()
                                    .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()));

                            // MD5 hashing and any delete are moved off the download callback onto
                            // the URGENT executor.
                            scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
                                @Override
                                public void run() {
                                    String fileMd5 = MD5Util.md5sum(destFile);
                                    
                                    File file = new File(destFile);
                                    // Verification runs only when a regular file exists at the
                                    // path; if it does not, nothing is logged or deleted.
                                    if (file.exists() && file.isFile()) {
                                        if (StringUtils.isEmpty(fileMd5) || StringUtils.isEmpty(fullMd5)) {
                                            LoggerFactory.getTraceLogger().info(TAG, "静默下载，本地 md5或服务端给的md5为空");
                                        } 
                                        // The file is deleted if either hash is empty or the two
                                        // differ ignoring case. So when the server sends no MD5, a
                                        // finished download is never kept.
                                        if (StringUtils.isEmpty(fileMd5) || StringUtils.isEmpty(fullMd5)
                                                || !StringUtils.equalsIgnoreCase(fullMd5, fileMd5)) {
                                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，apk文件MD5校验失败！");
                                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "CheckMd5Fail", upgradeVersion + "|" + apkDownloadUrl, null);
                                            // If the delete fails, the bad file stays on disk. A
                                            // later startSilentDownload will not match its hash,
                                            // so it will download again.
                                            if (!file.delete()) {
                                                LoggerFactory.getTraceLogger().debug(TAG, "静默下载，删除校验失败的apk文件失败");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        
                        @Override
                        public void onCancel(Request request, String destFile) {
                            // A cancel is only logged; the partial file and the cache are left as
                            // they are.
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onCancel");
                        }
                    });
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "静默下载，startSilentDownload", e);
        }
    }
    
    /**
     * 停止静默升级
     * 
     * @param apkDownloadUrl 停止的安装包的下载地址
     */
    public static void stopSilentDownload(final String apkDownloadUrl, final String upgradeVersion) {
        try {
            UpgradeSilentDownloadService silentDownloadService = getSilentDownloadService();
            if (null == silentDownloadService) {
                return;
            }
            
          //获取当前的升级信息对应的安装包的文件名（保存到本地的完整路径）
            String destFileName = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            
            // The path is built the same way as in startSilentDownload, so the stop request names
            // the same URL and file as the running task.
            silentDownloadService.stopSilentDownload(apkDownloadUrl, destFileName);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "stopSilentDownload error", e);
        }
    }
    
    /**
     * 更新静默升级，静默信息会存放在安全缓存里面
     * 
     * @param info 静默升级的升级描述信息
     */
    @SuppressLint("NewApi")
    public static void updateUpgradeInfoForSilent(ClientUpgradeRes info) {
        LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息begin");
        
        DiskCache diskCache = null;
        try {
            
            diskCache = getSecurityDiskCache();
            
            // The whole response object is serialized to JSON before the cache is opened.
            String jsonObject = JSON.toJSONString(info);
            
            diskCache.open();
            
            String cacheKey = "update_silent_info_cache_key";
            
            // Encoded with the default charset so getUpgradeInfoForSilent can decode it. The entry
            // is stored under OWNER and GROUP with the current time, and the remaining arguments
            // are passed as they are.
            diskCache.put(OWNER, GROUP, cacheKey, jsonObject.getBytes(Charset.defaultCharset()), System.currentTimeMillis(),
                604800L, "text/json");
            
            LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息end");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "更新静默升级信息 error ", e);
        } finally {
            // Closes the cache whether or not the write succeeded.
            diskCache.close();
        }
    }
}
