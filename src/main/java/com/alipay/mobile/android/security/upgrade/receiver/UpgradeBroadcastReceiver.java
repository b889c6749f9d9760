/*
 * Reacts to framework broadcasts about upgrades, user login and the activity lifecycle.
 * Activity-destroy broadcasts are handled on the receiving thread: if the destroyed activity is in
 * the alert white list, the update dialog is re-initialized. Every other action goes to the task
 * schedule service's parallel executor. There an update-client broadcast's extras become an
 * UpdateInfo that is logged, passed to the update service and possibly shown at once. A login
 * broadcast starts the silent-download check, and a resume of a white-listed activity asks for an
 * immediate update prompt. The update service is looked up again on each broadcast, and the work
 * is skipped when it is absent.
 */
package com.alipay.mobile.android.security.upgrade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.android.security.upgrade.info.UpdateInfo;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.UserBehaviorIdEnum;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentDriveController;
import com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.HashMap;
import java.util.Map;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "UpgradeBroadcastReceiver";

	/**
	 * Looks the scheduler up by interface name on every call; onReceive uses the result directly
	 * for every action other than activity-destroy.
	 */
	private TaskScheduleService getTaskScheduleService() {
		LauncherApplicationAgent app = LauncherApplicationAgent.getInstance();
		TaskScheduleService service = (TaskScheduleService) app.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		return service;
	}

	/**
	 * Uses getExtServiceByInterface rather than findServiceByInterface; both callers treat a null
	 * result as no update service and skip their work.
	 */
	private UpdateServices getUpdateServices(){
		UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices.class.getName());
		return updateServices;
	}

	/**
	 * Writes events only for statuses 202 and 204. Both log need_upgrade with the new version, and
	 * 204 also logs ever_upgrade. For example, 203 writes nothing and 204 writes two events;
	 * upgradeVersion is null when its extra was absent.
	 */
	private void reportBehaviorLog(int resultStatus, UpdateInfo info) {
		if (204 == resultStatus || 202 == resultStatus) {
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("upgrade_type", "normal_upgrade");
            extraParams.put("newversion", info.upgradeVersion);
            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "need_upgrade", "ALL-NEED-UPGRADE-160323", "", extraParams);
        }
        if (204 == resultStatus) {
            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "ever_upgrade", "EVER-UPGRADE-160323", "", "newversion", info.upgradeVersion);
        }
	}

	@Override
	public void onReceive(Context context, final Intent intent) {

		// Read once for the synchronous destroy check; the background task reads
		// intent.getAction() again from the final intent.
		final String action = intent.getAction();

		LoggerFactory.getTraceLogger().debug(TAG, "收到广播的action=" + action);
		// Returns early, so a destroy broadcast never reaches the background executor.
		if ( "com.alipay.mobile.framework.ACTIVITY_DESTROY".equals(action) ){
			String activityName = intent.getStringExtra("com.alipay.mobile.framework.ACTIVITY_DATA");
			if ( UpdateUtils.isInAlertWhiteList(activityName) ){
				UpdateServices updateServices = getUpdateServices();
				if(updateServices != null){
                    LoggerFactory.getTraceLogger().debug(TAG, "AlipayLogin 销毁 reInitDialog");
                    updateServices.reInitUpdateDialog();
                }
            }
            return;
        }

        //把业务放在子线程中
        TaskScheduleService service =  getTaskScheduleService();

        // The three action checks below are separate ifs on the same intent, running on the
        // parallel pool under the TAG name.
        service.parallelExecute(new Runnable() {
			@Override
			public void run() {
                LoggerFactory.getTraceLogger().info(TAG, "start a thread");

                UpdateServices updateServices = getUpdateServices();
				if (updateServices == null){
					LoggerFactory.getTraceLogger().info(TAG, "updateServices == null");
					return;
				}

				if("com.alipay.mobile.about.UPDATE_CLIENT".equals(intent.getAction())) {
					try {
						Bundle extras = intent.getExtras();
						if(null != extras){
                            // 201 is the default and is kept when the flag is "0", absent, or
                            // anything other than "1", "2" or "3". For example, "3" gives 204 and
                            // a missing key gives 201.
                            int resultStatus = 201;

                            if (!"0".equals(extras.get("upgrade_exist_new_version"))) {
                                String resultStatueString = extras.getString("upgrade_exist_new_version");
                                if ("1".equals(resultStatueString)) {
                                    resultStatus = 202;
                                } else if ("2".equals(resultStatueString)) {
                                    resultStatus = 203;
                                } else if ("3".equals(resultStatueString)) {
                                    resultStatus = 204;
                                }
                            }

                            // Each missing extra leaves its UpdateInfo field null.
                            UpdateInfo info = new UpdateInfo();
                            info.downloadURL = extras.getString("upgrade_download_url");
                            info.guideMemo = extras.getString("upgrade_guide_memo");
                            info.newestVersion = extras.getString("upgrade_newest_version");
                            info.resultStatus = resultStatus;
                            info.fullMd5 = extras.getString("upgrade_package_full_md5");
                            info.upgradeVersion = extras.getString("upgrade_version");

                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args: downloadUrl=" + info.downloadURL);
                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args: guideMemo=" + info.guideMemo);
                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args: newestVersion="+ info.newestVersion);
                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args: resultStatus=" + resultStatus);
                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args:fullMd5=" + info.fullMd5);
                            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args:upgradeVersion=" + info.upgradeVersion);

                            // 埋点
                            reportBehaviorLog(resultStatus, info);

                            // update runs for every parsed broadcast, including status 201. An
                            // immediate prompt follows only for other statuses, and only when
                            // UpdateServicesImpl reports an activity it can alert over.
                            updateServices.update(info);
							if (resultStatus != 201 && UpdateServicesImpl.getCanAlertTopActivity() != null) {
								updateServices.updateImmediately();
							}
						}
					} catch(Exception e){
						LoggerFactory.getTraceLogger().error(TAG, "解析登录信息异常", e);
					}
				}
				// Only triggers the check; the silent-download controller schedules its own
				// delayed work.
				if ("com.alipay.security.login".equals(intent.getAction())) {
                    UpgradeSilentDriveController.onUserLoginEvent();
                }
				// Pairs with the destroy branch: resuming a white-listed activity prompts, and
				// destroying one re-initializes the dialog.
				if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(intent.getAction())) {
					String actName = intent.getStringExtra("com.alipay.mobile.framework.ACTIVITY_DATA");
					LoggerFactory.getTraceLogger().debug(TAG, "收到onresume广播:activityName" + actName);
					if (UpdateUtils.isInAlertWhiteList(actName)) {
						updateServices.updateImmediately();
					}
				}
			}
		}, UpgradeBroadcastReceiver.TAG);
	}
}
