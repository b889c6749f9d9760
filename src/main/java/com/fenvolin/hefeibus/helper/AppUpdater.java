/*
 * Asks a remote version endpoint for the latest release, compares its version number with the
 * installed versionCode, and shows an update dialog when the server's is higher. Confirming the
 * dialog asks for storage permission, warns on any network other than WiFi, then downloads the APK
 * with DownloadTask while a notification with id 3 shows progress. When the task succeeds it posts
 * message 2 to messageHandler, which either opens the installer or swaps in a tap-to-install
 * notification. downloadInfo is filled during the download and read by createInstallIntent, so the
 * install steps only work after a download has run. Create instances through Builder, then call
 * checkUpdate.
 */
package com.fenvolin.hefeibus.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.FileUriUtils;
import com.fenvolin.common.utils.NetworkMonitor;
import com.fenvolin.common.utils.PermissionCallback;
import com.fenvolin.common.utils.PrivacyDialogUtil;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.CustomDialogs;
import com.fenvolin.hefeibus.R;
import com.fenvolin.hefeibus.net.response.CheckVersionResponse;
import com.fenvolin.hefeibus.remote.HomeRepository;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 控制App检查更新，下载并开始安装
 * <p>
 * AppUpdater是采用Builder模式实现，需要传一个Activity上下文对象<br>
 * <blockquote><pre>
 * AppUpdater updater = new AppUpdater.Builder(mContext)
 * .setInstallAfterDownload(true)     <-- 下载完是否直接安装
 * .build();
 * updater.checkUpdate();
 * </pre></blockquote>
 */

public class AppUpdater {
    /**
     * Callback fired by startDownload once the user has confirmed and permission is granted,
     * before the network check and the download itself.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    /**
     * App-specific external files directory, set in startDownload; DownloadTask and
     * createInstallIntent build paths under it, so it is null until a download has been started.
     */
    private String downloadDir;
    /**
     * Holds APP_NAME (app name + version + ".apk") and APK_PATH (full file path). Both are written
     * in doInBackground on the worker thread and read on the main thread after onPostExecute.
     */
    private HashMap<String, String> downloadInfo = new HashMap<String, String>();

    /**
     * Preferences file "Updater", opened in the constructor and written after each successful
     * version check.
     */
    private SharedPreferences prefs;

    /**
     * Fetched lazily wherever a notification is posted, so any of those paths may be the first to
     * set it.
     */
    private NotificationManager notificationManager;
    /**
     * Built once by initNotification and reused, so the progress notification and the completion
     * notification are the same builder with fields overwritten.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Chooses between launching the installer straight away and posting a notification the user
     * taps; Builder defaults it to true.
     */
    private boolean installAfterDownload;
    private boolean showLatestToast;
    private Activity activity;

    /**
     * The dialog from showUpdateDialog; its R.id.btn_confirm button is disabled during a forced
     * download and re-enabled if the user declines mobile-data use.
     */
    private AlertDialog updateDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing AppUpdater, so
     * handleMessage runs there. Only message 2, sent by DownloadTask.onPostExecute on success, is
     * acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // Immediate install: open the installer and remove progress notification 3, which
                // is no longer needed.
                if (installAfterDownload) {
                    if (activity != null) {
                        Intent intent = createInstallIntent();
                        activity.startActivity(intent);
                        if (notificationManager != null) {
                            notificationManager.cancel(3);
                        }
                    } else {
                        Log.e("NullPointerException", "The context must not be null.");
                    }
                } else {
                    // Reuse id 3 so the finished notification replaces the progress one instead of
                    // adding a second entry.
                    initNotification();
                    NotificationCompat.Builder builder = notificationBuilder;
                    builder.setSmallIcon(activity.getApplicationInfo().icon);
                    builder.setContentTitle(downloadInfo.get("APP_NAME"));
                    builder.setContentText("下载完成，点击安装");
                    builder.setTicker("任务下载完成");
                    Intent intent = createInstallIntent();
                    // A mutability flag is required for PendingIntents on recent Android releases;
                    // FLAG_IMMUTABLE meets that because the intent is never altered later.
                    PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(contentIntent);
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    notificationManager.notify(3, notificationBuilder.build());
                }
            }
        }
    };

    /**
     * 非wifi环境下下载时，提示是否继续下载
     *
     * @param result 版本信息
     */
    private void showMobileDataWarning(final CheckVersionResponse result) {
        // Touching outside does not close this prompt, so the user must pick one of the two
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("下载提示");
        builder.setMessage("您在目前的网络环境下继续下载将可能会消耗手机流量，请确认是否继续下载？");
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For a forced update startDownload has disabled the dialog's button and changed
                // its text; restoring it lets the user try again. A non-forced dialog was already
                // dismissed, so nothing is restored.
                if (result.asForceUpdate() && updateDialog != null) {
                    Button button = updateDialog.getWindow().findViewById(R.id.btn_confirm);
                    button.setEnabled(true);
                    button.setText("立即更新");
                }
            }
        });
        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new DownloadTask().execute(result);
            }
        });
        AlertDialog messageDialog = builder.create();
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }

    /**
     * 显示更新对话框
     *
     * @param checkVersionResponse 版本信息
     */
    private void showUpdateDialog(final CheckVersionResponse checkVersionResponse) {
        // A null response shows nothing.
        if (checkVersionResponse == null) {
            return;
        }
        // Forced updates get a single-button dialog with no way to postpone. Optional updates
        // record the time the prompt was shown under "time_data" before showing a two-button
        // dialog.
        if (checkVersionResponse.asForceUpdate()) {
            updateDialog = CustomDialogs.showSingleButtonDialog(activity, "立即更新", "有新版本啦～",
                    checkVersionResponse.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is looked up when clicked; by then updateDialog has been
                            // assigned from the show call above.
                            Button button = updateDialog.getWindow().findViewById(R.id.btn_confirm);
                            requestStoragePermission(button, checkVersionResponse);
                        }
                    }
            );
        } else {
            SpUtils.putLong2(BaseApp.getAppContext(), "time_data", System.currentTimeMillis());
            updateDialog = CustomDialogs.showConfirmDialog(activity, "立即更新", "稍后再说",
                    "有新版本啦～", checkVersionResponse.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Button button = updateDialog.getWindow().findViewById(R.id.btn_confirm);
                            requestStoragePermission(button, checkVersionResponse);
                        }
                    }
            );
        }
    }

    /**
     * 请求存储权限
     *
     * @param button          更新
     * @param checkVersionResponse 版本信息
     */
    private void requestStoragePermission(Button button, CheckVersionResponse checkVersionResponse) {
        // Only onGranted moves on to startDownload; denial or cancel leaves the update dialog as
        // it was, so the user can tap again.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", activity.getString(R.string.privacy_storage_app_update), "app_update", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                startDownload(button, checkVersionResponse);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * 创建Notification的渠道ID
     *
     * @param channelID   渠道id
     * @param channelName 渠道名字
     * @param importance  通知的重要程度
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelID, String channelName, int importance) {
        // Reached only from initNotification's API 26+ branch, since NotificationChannel does not
        // exist on older releases.
        NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 创建install的Intent对象，并删除下载目录中的旧文件
     *
     * @return 安装意图
     */
    private Intent createInstallIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            File file = new File(downloadInfo.get("APK_PATH"));
            // Android 7.0适配，不能用file的URI来安装应用
            Uri fileUri = FileUriUtils.getFileUri(activity, file, intent);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + downloadInfo.get("APK_PATH"));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Deletes every file in the download folder whose path does not contain the current
        // APP_NAME. For example, with APP_NAME "<app>12.apk" a leftover "<app>11.apk" is removed
        // and the new file is kept.
        File oldFolder = new File(downloadDir + File.separator + activity.getString(R.string.common_heifei_bus_app_name));
        if (oldFolder.exists()) {
            File[] files = oldFolder.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.getPath().contains(downloadInfo.get("APP_NAME"))) {
                        f.delete();
                    }
                }
            }

        }
        return intent;
    }

    /**
     * 获取当前App的版本信息
     *
     * @return 包信息
     */
    private PackageInfo getCurrentPackageInfo() {
        // Returns null when there is no activity or the package lookup fails; the
        // NameNotFoundException is only printed.
        if (activity != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            return packageInfo;
        }
        return null;
    }

    /**
     * Creates the shared builder on first use. On API 26+ it also registers channel
     * "downloadNotify" at IMPORTANCE_LOW, so repeated progress updates make no sound. Older
     * releases use the channel-less constructor.
     */
    private void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationBuilder == null) {
                createNotificationChannel("downloadNotify", "apkdownload", NotificationManager.IMPORTANCE_LOW);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "downloadNotify");
                builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), activity.getApplicationInfo().icon));
                notificationBuilder = builder;
            }
        } else {
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(activity);
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(Button button, final CheckVersionResponse checkVersionResponse) {
        // Must be set before DownloadTask runs, because the task builds its folder path from
        // downloadDir.
        downloadDir = activity.getExternalFilesDir(null).getPath();
        // A forced dialog stays open with its button disabled, which blocks a second download. An
        // optional dialog is closed.
        if (checkVersionResponse.asForceUpdate()) {
            button.setEnabled(false);
            button.setText(R.string.dw_tips);
        } else {
            updateDialog.dismiss();
        }

        Toast.makeText(activity, R.string.dw_tips, Toast.LENGTH_SHORT).show();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Any network type other than TYPE_WIFI, mobile data included, gets the confirmation
        // prompt first.
        NetworkMonitor networkMonitor = new NetworkMonitor(activity);
        // 当前非WiFi环境下，提示是否继续下载
        if (networkMonitor.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            showMobileDataWarning(checkVersionResponse);
        } else {
            new DownloadTask().execute(checkVersionResponse);
        }
    }

    /**
     * Called from onProgressUpdate on the main thread. It posts notification 3 with text like
     * "45%" and a determinate bar out of 100. The content intent wraps an empty Intent, and
     * FLAG_CANCEL_CURRENT replaces any earlier one.
     */
    private void updateDownloadProgress(int progress) {
        if (activity != null) {
            StringBuffer buff = new StringBuffer();
            buff.append(progress).append("%");
            PendingIntent pd2 = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            initNotification();
            NotificationCompat.Builder builder = notificationBuilder;
            builder.setSmallIcon(activity.getApplicationInfo().icon);
            builder.setTicker("开始下载...");
            builder.setContentTitle(activity.getString(R.string.common_heifei_bus_app_name));
            builder.setContentIntent(pd2);
            notificationBuilder.setContentText(buff.toString());
            // 设置百分比
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(3, notificationBuilder.build());
        }
    }

    /**
     * Downloads the APK named in the response into downloadDir/<app name>/. The result is true
     * when the file was written fully or an existing file already matches the server's length.
     */
    private class DownloadTask extends AsyncTask<CheckVersionResponse, Integer, Boolean> {
        private int lastProgress;

        public DownloadTask() {
            // Starting at -1 means the first multiple of 5, which is 0, is not filtered out as a
            // repeat.
            lastProgress = -1;
        }

        @Override
        protected Boolean doInBackground(CheckVersionResponse... params) {
            try {
                URL url = new URL(params[0].getUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                InputStream is = new BufferedInputStream(conn.getInputStream());
                // getContentLength reports the size as an int, or -1 when the server sends no
                // length.
                long totalSize = conn.getContentLength();
                String downloadFileName = activity.getString(R.string.common_heifei_bus_app_name)+params[0].getVersion()+".apk";
                downloadInfo.put("APP_NAME", downloadFileName);
                String folderName = downloadDir + File.separator + activity.getString(R.string.common_heifei_bus_app_name);
                downloadInfo.put("APK_PATH", folderName + File.separator + downloadFileName);
                File folder = new File(folderName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File apkFile = new File(folder, downloadFileName);
                // An existing file whose length equals the reported content length counts as
                // already downloaded, and the transfer is skipped.
                if (apkFile.exists()) {
                    if (apkFile.length() == conn.getContentLength()) {
                        return true;
                    }
                }
                // Opening without append truncates a partial file from an earlier attempt.
                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] temp = new byte[1024];
                int downloaded = 0;
                int i;
                while ((i = is.read(temp)) != -1) {
                    fos.write(temp, 0, i);
                    downloaded += i;
                    // Example: 1,000,000 of 2,000,000 bytes gives (int)(0.5 * 100) = 50.
                    int currProgress = (int) ((float) downloaded / totalSize * 100);
                    // With 1 KB reads the same percentage repeats many times, so only changed
                    // multiples of 5 are published, which limits notification updates to about one
                    // per 5%.
                    if (lastProgress != currProgress && currProgress % 5 == 0) {
                        lastProgress = currProgress;
                        publishProgress(currProgress);
                    }
                }
                is.close();
                fos.close();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                if (updateDialog != null) {
                    updateDialog.cancel();
                }
                return false;
            } catch (IOException e1) {
                e1.printStackTrace();
                if (updateDialog != null) {
                    updateDialog.cancel();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Runs on the main thread; success is handed to messageHandler as message 2, which
            // picks install or notification.
            if (res) {
                messageHandler.obtainMessage(2).sendToTarget();
            } else {
                Log.e("Error", "下载失败。");
                ToastUtils2.showShort("下载安装包失败");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            updateDownloadProgress(values[0]);
        }
    }

    /**
     * Does nothing but log when there is no activity. Otherwise the version request runs through
     * the shared Rx schedulers, and handleData receives the parsed response.
     */
    public void checkUpdate() {
        if (activity == null) {
            Log.e("NullPointerException", "The context must not be null.");
            return;
        }

        RxTransformers.applyXiaomaSchedulers(HomeRepository.getInstance().checkVersion())
                .subscribe(new RxNetObservable<CheckVersionResponse>(null) {
                    @Override
                    public void handleData(CheckVersionResponse checkVersionResponse) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (activity != null) {
                            // Example: server version 25 against installed versionCode 24 shows
                            // the dialog and stores hasNewVersion true and lastestVersionCode 25.
                            // A version of 24 or lower, or a null response, stores false instead.
                            if (checkVersionResponse != null && checkVersionResponse.getVersion() > getCurrentPackageInfo().versionCode) {
                                showUpdateDialog(checkVersionResponse);
                                editor.putBoolean("hasNewVersion", true);
                                editor.putInt("lastestVersionCode", checkVersionResponse.getVersion());
                            } else {
                                if (showLatestToast) {
                                    Toast.makeText(activity, "当前已是最新版", Toast.LENGTH_LONG).show();
                                }
                                editor.putBoolean("hasNewVersion", false);
                            }
                        } else {
                            if (showLatestToast) {
                                Toast.makeText(activity, "当前已是最新版", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The installed versionCode (as a string) and versionName are saved on
                        // every successful check; commit writes them synchronously.
                        editor.putString("currentVersionCode", "" + getCurrentPackageInfo().versionCode);
                        editor.putString("currentVersionName", getCurrentPackageInfo().versionName);
                        editor.commit();
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        // A failed check is only logged, and the user sees no dialog or toast.
                        Log.e("checkUpdate", "检查更新失败");
                    }
                });
    }

    /**
     * Must be set before the user confirms a download, because startDownload reads it at that
     * moment.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Defaults: install straight after download, and no "already latest" toast.
     */
    public static class Builder {

        private Activity activity;
        private boolean installAfterDownload;
        private boolean showLatestToast;

        public Builder(Activity activity) {
            this.installAfterDownload = true;
            this.showLatestToast = false;
            this.activity = activity;
        }

        public AppUpdater build() {
            return new AppUpdater(this);
        }

        public Builder setInstallAfterDownload(boolean installAfterDownload) {
            this.installAfterDownload = installAfterDownload;
            return this;
        }

    }

    /**
     * The activity must be non-null, since the preferences are opened from it immediately.
     * Construction also creates messageHandler on the calling thread.
     */
    private AppUpdater(Builder builder) {
        activity = builder.activity;
        installAfterDownload = builder.installAfterDownload;
        showLatestToast = builder.showLatestToast;
        prefs = activity.getSharedPreferences("Updater", activity.MODE_PRIVATE);
    }

}
