/*
 * Hands download requests to UpgradeExternalDownloadIntentService as "add" or "cancel" intents,
 * registering each callback with UpgradeExternalDownloadStatusReceiver by download URL. Requests
 * without auto-install are batched: the first one placed into the empty static list schedules a
 * 500 ms timer task. That task copies and clears the list under its lock and sends every queued
 * request in one intent flagged isUsedInAppCenter. Auto-install requests skip the list and go to
 * the service one by one. onDestroy drops queued requests and cancels the timer.
 */
package com.alipay.mobile.android.security.upgrade.download.normal.impl;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadIntentService;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadStatusReceiver;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正常下载的实现
 */
public class UpgradeExternalDownloadManagerImpl extends UpgradeExternalDownloadManager {

    private static final String LOG_TAG = "ExternalDownloadManagerImpl";

    //待批量提交给下载服务的请求
    private static ArrayList<UpgradeDownloadRequest> downloadRequestList = new ArrayList<UpgradeDownloadRequest>();

    /**
     * Created lazily on the first batch and reused for later batches; onDestroy cancels it and
     * sets it to null, so the next batch builds a fresh Timer.
     */
    private Timer timer;

    public UpgradeExternalDownloadManagerImpl() {

    }

    /**
     * 注册下载完成之后的回调
     *
     * @param downloadUrl
     * @param callback
     */
    private void registerCallback(String downloadUrl, UpgradeDownloadCallback callback) {
        //注册时，采用downloadUrl作为key进行注册，Callback监听器作为值对，进行注册
        UpgradeExternalDownloadStatusReceiver.registerCallback(downloadUrl, callback);
    }

    /**
     * 添加 下载请求
     *
     * @param downloadRequest 下载的 数据封装，例如：DownloadRequest(下载的封装对象)
     * @param callback        下载状态的回调
     */
    @Override
    public void addDownload(final UpgradeDownloadRequest downloadRequest, final UpgradeDownloadCallback callback) {

        // A null request is ignored without calling the callback.
        if(downloadRequest == null){
            return;
        }

        //进行的 验证例如 不能为空！
        if(downloadRequest.getDownloadUrl() == null || "".equalsIgnoreCase(downloadRequest.getDownloadUrl().trim())){
            LoggerFactory.getTraceLogger().debug(LOG_TAG,"下载地址为空！");
            if (callback != null) {
                // A blank URL such as "  " trims to "" and fails here with code 9999 and a message
                // read from that bundle's resources; nothing is registered or sent.
                callback.onFailed(downloadRequest, 9999, LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("android-phone-wallet-openplatform").getString(R.string.openplatform_exdownloadservice_fail));
            }
            return;
        }

        LoggerFactory.getTraceLogger().debug(LOG_TAG, "downloadRequest.getDownloadUrl()：" + downloadRequest.getDownloadUrl() + " ; downloadRequest.isAutoInstall(): " + downloadRequest.isAutoInstall());

        //先进行注册
        if (callback != null){
            // Registration happens before the request reaches the service, so the receiver can
            // find the callback by URL once status arrives.
            registerCallback(downloadRequest.getDownloadUrl(), callback);
        }

        //非自动安装：应用中心模式，批量延迟提交
        if(!downloadRequest.isAutoInstall()){
            synchronized (downloadRequestList) {
            // A non-empty list means a timer task is already pending and will carry this request
            // too, so no second task is scheduled.
            if(downloadRequestList != null && downloadRequestList.size() > 0){ //此时说明，任务池中已有待下载的任务，不再创建 定时器
                LoggerFactory.getTraceLogger().debug(LOG_TAG, "downloadRequestList.size()=>" + downloadRequestList.size());
                downloadRequestList.add(downloadRequest);
            }else{  //此时说明，任务池中无待下载的任务，此时需要创建 定时器，500ms 之后将任务池批量提交给下载服务
                //进行批量延迟请求
                downloadRequestList.add(downloadRequest);
                if(timer == null){
                    timer = new Timer();
                }
                // Example: requests added at 0, 100 and 300 ms all ride in the single intent sent
                // about 500 ms after the first.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LoggerFactory.getTraceLogger().debug(LOG_TAG, "start-ExternalDownloadIntentService");
                        ContextWrapper mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
                        Intent intent = new Intent(mContext, UpgradeExternalDownloadIntentService.class);
                        intent.putExtra("command", "add");
                        intent.putExtra("isUsedInAppCenter", true);
                        // A copy of the shared list goes into the intent; copying and clearing
                        // happen under the list's lock, shared with addDownload on other threads.
                        ArrayList<UpgradeDownloadRequest> batch;
                        synchronized (downloadRequestList) {
                            // The copy gives the intent its own snapshot. A request added after
                            // the clear finds the list empty and schedules a new task.
                            batch = new ArrayList<UpgradeDownloadRequest>(downloadRequestList);
                            downloadRequestList.clear(); //清空任务
                        }
                        intent.putParcelableArrayListExtra("request",batch);
                        mContext.startService(intent);
                    }
                },500);
            }
            }
        }else{
            // Auto-install requests bypass batching and carry isUsedInAppCenter false with a
            // single request extra.
            ContextWrapper mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
            Intent intent = new Intent(mContext, UpgradeExternalDownloadIntentService.class);
            intent.putExtra("command", "add");
            intent.putExtra("isUsedInAppCenter", false);
            intent.putExtra("request", downloadRequest);
            mContext.startService(intent);
        }
    }

    /**
     * 取消下载
     *
     * @param downloadUrl 下载地址！
     */
    @Override
    public void cancel(String downloadUrl) {
        // Only null is rejected; any other string is passed to the service as the URL to cancel.
        if(downloadUrl == null){
            return;
        }
        ContextWrapper mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(mContext, UpgradeExternalDownloadIntentService.class);
        intent.putExtra("command", "cancel");
        intent.putExtra("downloadUrl", downloadUrl);
        mContext.startService(intent);
    }

    /**
     * 是否 存在下载的 该类地址
     *
     * @param downloadUrl 下载地址
     * @return 是否存在该地址的下载任务
     */
    @Override
    public boolean isDownloading(String downloadUrl) {
        // The answer comes from the receiver's record of tasks, not from the pending list, so a
        // queued but unsent request is not checked here.
        return UpgradeExternalDownloadStatusReceiver.isDownloadTaskExists(downloadUrl);
    }


    @Override
    protected void onCreate(Bundle bundle) {
    }

    /**
     * 销毁
     *
     * @param bundle
     */
    @Override
    protected void onDestroy(Bundle bundle) {
        //清空当前待下载的请求，不再执行
        synchronized (downloadRequestList) {
            // Cleared under the same lock as the timer task, so a task running now sees either the
            // full list or an empty one. Dropped requests get no callback from this code.
            downloadRequestList.clear();
        }

        //取消定时执行的后台任务
        if(timer != null){
            // Cancelling stops any task not yet started; a task already running still finishes and
            // sends its batch.
            timer.cancel();
            timer = null;
        }
    }

}
