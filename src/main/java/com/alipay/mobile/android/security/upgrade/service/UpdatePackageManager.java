/*
 * Owns the folder that holds upgrade APKs and clears out obsolete packages there. One lazily
 * created instance reads a customized path from shared preferences when it is built.
 * getDownloadDir resolves that path, creating the folder if needed, and falls back to a downloads
 * folder in external storage when the custom path is empty or unusable. Packages are named
 * mPaaS_Upgrade_<version>.apk. manageUpgradeApkFile parses the version back out of each name and
 * compares it with the running version and the stored upgrade version to decide on deletion. Both
 * deletion methods run their work on the scheduler's URGENT executor and return before it
 * finishes.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.file.ZExternalFile;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.io.File;

public class UpdatePackageManager {

	private static final String TAG = "UpdatePackageManager";
	/**
	 * Created once in getInstance, which is synchronized so concurrent first calls build a single
	 * object.
	 */
	private static UpdatePackageManager mUpdatePackageManager = null;
	/**
	 * Customized folder path, held in memory and mirrored to shared preferences by
	 * setDownloadPath; null or empty means the default folder is used.
	 */
	private String downloadPath;

	private UpdatePackageManager() {
		downloadPath = SharePreferenceUtil.getCustomizedDownloadDir();
	}

	/**
	 * Returns the absolute path when the folder exists as a directory or was just created. It also
	 * returns the path when mkdirs fails, only logging the error. Null comes back only when a
	 * non-directory occupies the path, and getDownloadDir then falls back to the default.
	 */
	private String getCustomizedDownloadDir(String customizedDownloadDir) {
	    File downloadDir = new File(customizedDownloadDir);
        String downloadDirPath = downloadDir.getAbsolutePath();
        LoggerFactory.getTraceLogger().print(TAG, "downloadDir:" + downloadDirPath);

        if (!downloadDir.exists()) {
            if (downloadDir.mkdirs()) {
                return downloadDirPath;
            } else {
				LoggerFactory.getTraceLogger().error(TAG,"path not exist but fail to create: " + downloadDirPath);
                return downloadDirPath;
            }
        } else {
            if (!downloadDir.isDirectory()) {
				LoggerFactory.getTraceLogger().error(TAG, downloadDirPath + " dir exist,but not directory.");
            } else {
                return downloadDirPath;
            }
        }
        return null;
    }

	/**
	 * Same resolution rules as the customized case, applied to ZExternalFile built from the
	 * application context, the upgrade package name and "downloads".
	 */
	private String getDefaultDownloadDir() {
		ZExternalFile externalFile = new ZExternalFile(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.aliupgrade", "downloads");
		LoggerFactory.getTraceLogger().print(TAG, "externalFile path:" + externalFile.getAbsolutePath());

		String downloadDir = externalFile.getAbsolutePath();
		LoggerFactory.getTraceLogger().print(TAG, "downloadDir:" + downloadDir);

		if (!externalFile.exists()) {
			if (externalFile.mkdirs()) {
				return downloadDir;
			} else {
				LoggerFactory.getTraceLogger().error(TAG,"path not exist but fail to create: " + downloadDir);
				return downloadDir;
			}
		} else {
			if (!externalFile.isDirectory()) {
				LoggerFactory.getTraceLogger().error(TAG, downloadDir + " dir exist,but not directory.");
			} else {
				return downloadDir;
			}
		}
		return null;
	}

	public static synchronized UpdatePackageManager getInstance() {
		if (mUpdatePackageManager == null) {
			mUpdatePackageManager = new UpdatePackageManager();
		}
		return mUpdatePackageManager;
	}

	/**
	 * Decides whether a package version is obsolete. An unknown running version keeps everything.
	 * With no stored upgrade version, or a running version that has reached it, files at or below
	 * the running version are deleted. Otherwise only files older than the upgrade version go.
	 * Example: running 10.1 with upgrade 10.2 deletes 10.1 and keeps 10.2. An exception means
	 * keep.
	 */
	private boolean isConformDeleteStrategy(String fileVersionName) {
		try {
			String currentProductVersion = LoggerFactory.getLogContext().getProductVersion();
			String upgradeVersion = SharePreferenceUtil.getUpgradeVersion();
			LoggerFactory.getTraceLogger().debug(TAG,"currentProductVersion = " + currentProductVersion + "--upgradeVersion = " + upgradeVersion + "--fileVersion = " + fileVersionName);
			if (TextUtils.isEmpty(currentProductVersion)) {
				return false;
			} else if (TextUtils.isEmpty(upgradeVersion)) {
				return SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, fileVersionName) >= 0;
			} else {
				boolean currentVersionIsNewest = SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, upgradeVersion) >= 0;
				if (currentVersionIsNewest) {
					LoggerFactory.getTraceLogger().debug(TAG,"current version is newest version");
					return SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, fileVersionName) >= 0;
				} else {
					LoggerFactory.getTraceLogger().debug(TAG,"current version is  not newest version");
					return SharePreferenceUtil.compareVersionIgnoreLength(upgradeVersion, fileVersionName) > 0;
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG,"isConformDeleteStrategy error",e);
		}
		return false;
	}

	/**
	 * Returns at once; the task deletes the path only if it is an existing regular file, so
	 * missing paths and directories are left alone.
	 */
	public void deletePackageFile(final String filePath) {
		LoggerFactory.getTraceLogger().debug(TAG, "管理安装包");
		TaskScheduleService taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(filePath);
					if (file.exists() && file.isFile()) {
						boolean flag = file.delete();
						LoggerFactory.getTraceLogger().debug(TAG,"deletefilePath:" + filePath + ",result:" + flag);
					}
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error(TAG,"delete pkg error",e);
				}
			}
		});
	}

	/**
	 * Resolved again on every call, so a removed folder is created again. The default is used when
	 * no custom path is set or the custom one resolves to null.
	 */
	public String getDownloadDir() {
		String downloadDir = null;
		if (!TextUtils.isEmpty(downloadPath)) {
			downloadDir = getCustomizedDownloadDir(downloadPath);
		}

		if (TextUtils.isEmpty(downloadDir)) {
			return getDefaultDownloadDir();
		} else {
			return downloadDir;
		}
	}

	public String getDownloadPath() {
		return downloadPath;
	}


	public String getUpgradeApkFileName(String versionName) {
		return "mPaaS_Upgrade_" + versionName + ".apk";
	}

	public String getUpgradeApkFilePath(String versionName) {
		// Example: version 10.1.60 gives <download dir>/mPaaS_Upgrade_10.1.60.apk.
		String filePath = getInstance().getUpgradeApkFileName(versionName);
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			return getDownloadDir() + File.separator + filePath;
		}
	}

	/**
	 * 管理下载目录下的更新包文件
	 */
	public void manageUpgradeApkFile() {
		LoggerFactory.getTraceLogger().debug(TAG, "管理安装包");
		TaskScheduleService taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
			@Override
			public void run() {

				String downloadDir = getDownloadDir();
				// Skips cleanup when the resolved folder is empty or exactly the root path.
				if (!TextUtils.isEmpty(downloadDir) && !"/".equals(downloadDir)) {
					try {
						File file = new File(downloadDir);
						if (file.isDirectory()) {
							String[] filesname = file.list();
							for (String fileName : filesname) {
								LoggerFactory.getTraceLogger().debug(TAG, "fileName:" + fileName);
								if (fileName.startsWith("mPaaS_Upgrade_")) {
									// The version is the text between the last underscore and the
									// last dot, so mPaaS_Upgrade_10.1.60.apk gives 10.1.60. A name
									// with no dot after that underscore throws, and the catch
									// below then ends the whole scan.
									String downloadPkgFileVersion = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
									LoggerFactory.getTraceLogger().debug(TAG, "downloadPkgFileVersion is " + downloadPkgFileVersion);
									if (isConformDeleteStrategy(downloadPkgFileVersion)) {
										File delete = new File(downloadDir + File.separator + fileName);
										boolean flag = delete.delete();
										LoggerFactory.getTraceLogger().debug(TAG,"deletefile:" + fileName + ",result:" + flag);
									}
								}
							}
						}
					} catch (Exception e) {
						LoggerFactory.getTraceLogger().error(TAG,"delete pkg error",e);
					}
				}
			}
		});
	}

	/**
	 * A value equal to the current one is ignored; TextUtils.equals also treats two nulls as
	 * equal. Otherwise the value is stored in memory and in preferences, which the constructor
	 * reads back.
	 */
	public void setDownloadPath(String downloadPath) {
		if (TextUtils.equals(downloadPath, this.downloadPath)) {
			LoggerFactory.getTraceLogger().info(TAG, "downloadPath is already set.");
			return; //重复调用
		}
		this.downloadPath = downloadPath;
		SharePreferenceUtil.setCustomizedDownloadDir(downloadPath);
	}
}
