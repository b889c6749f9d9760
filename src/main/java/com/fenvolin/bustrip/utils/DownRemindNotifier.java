/*
 * Polls the stored drop-off reminders every two seconds. When the device is within 180 meters of
 * the first reminder updated in the last five hours, it posts a notification, rings for ten
 * seconds, deletes the stored reminders and broadcasts an event. One instance owns a Timer whose
 * task queries the database on an io thread and handles rows on the main thread, copying recent
 * rows into the shared pendingLines list that the location callback reads. restartPolling begins
 * polling and stopPolling ends it; the Timer and MediaPlayer are reused across restarts.
 */
package com.fenvolin.bustrip.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.activity.RebuildLineDetailActivity;
import com.fenvolin.bustrip.database.DownRemindLineDatabase;
import com.fenvolin.bustrip.database.entity.DownRemindLine;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.core.LiveDataBus;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.model.NotifyDownRemindLine;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.LocationHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 下车通知类
 */

public class DownRemindNotifier {

    /**
     * Rows from the latest query that are under five hours old. The list is rebuilt on every poll,
     * emptied by stopPolling, and passed as the same object to the location callback.
     */
    private final List<NotifyDownRemindLine> pendingLines = new ArrayList<>();
    private TimerTask pollTask;
    /**
     * Never cancelled, so restartPolling can schedule new tasks on it after stopPolling.
     */
    private Timer timer = new Timer();
    private Handler mainHandler;
    /**
     * Incremented before each notify, so every reminder gets its own notification id.
     */
    private int notificationId;
    private Context context;
    private final String logTag = DownRemindNotifier.class.getSimpleName();
    private NotificationManager notificationManager;
    @SuppressLint("StaticFieldLeak")
    private static DownRemindNotifier instance;
    /**
     * One player reused for every ring; startPlayback resets it before loading a new source.
     */
    private MediaPlayer mediaPlayer;

    private Runnable stopPlayerTask = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
        }
    };

    private DownRemindNotifier() {
        context = BaseApp.getAppContext();
        AppSettingsUtils.getUserCenterRemind(BaseApp.getAppContext());
        // Bound to the main Looper, so the delayed stop task runs on the UI thread whichever
        // thread created the notifier.
        mainHandler = new Handler(Looper.getMainLooper());
        mediaPlayer = new MediaPlayer();
    }

    /**
     * On Android O and later the builder must name a channel, and this id matches the one
     * createChannel registers before each notify. Both branches auto-cancel on tap and open the
     * given PendingIntent.
     */
    private Notification buildNotification(PendingIntent pendingIntent, String title, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, "channel_id_station_notification")
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setTicker("到站提醒")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.common_ic_launcher))
                    .setAutoCancel(true)
                    .build();
        } else {
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(context.getApplicationInfo().icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.common_ic_launcher));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setTicker("到站提醒");
            builder.setContentTitle(title);
            builder.setContentText(content);
            return builder.build();
        }
    }

    /**
     * Registers the station channel. It is called just before every notification, so the channel
     * exists when notify runs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static DownRemindNotifier getInstance() {
        if (instance == null) {
            synchronized (DownRemindNotifier.class) {
                if (instance == null) {
                    instance = new DownRemindNotifier();
                }
            }
        }
        return instance;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        return notificationManager;
    }

    /**
     * Requests a location fix and compares it with the first entry of lines only; the other
     * entries are not checked.
     */
    private void checkLocationAndNotify(List<NotifyDownRemindLine> lines) {
        LocationHelper locationHelper = new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                // lines is the shared pendingLines list, which a later poll or stopPolling may
                // clear before the fix arrives, so it is checked again here.
                if (lines == null || lines.isEmpty()) {
                    return;
                }
                NotifyDownRemindLine line = lines.get(0);
                double startLongitude = line.getLongitude();
                double startLatitude = line.getLatitude();
                // distanceMeters takes longitude first. Under 180 meters counts as arrival: about
                // 0.0016 degrees of latitude is roughly 178 m, which triggers the reminder.
                if (MapUtils.distanceMeters(startLongitude, startLatitude, location.getLongitude(), location.getLatitude()) < 180) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createChannel("channel_id_station_notification", "channel_name_station_notification", 4);
                    }
                    Intent intent = new Intent(context, RebuildLineDetailActivity.class);
                    intent.putExtra("line_id", line.getLineId());
                    intent.putExtra("station_id", line.getStationId());
                    intent.putExtra("line_name", line.getLineName());
                    intent.putExtra("from_notification", true);
                    // The request code notificationId + 1 equals the id the notify below uses, so
                    // each notification keeps a distinct PendingIntent. FLAG_IMMUTABLE is required
                    // when targeting Android 12 and later.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = buildNotification(pendingIntent, "下车提醒", "还有一站，请做好下车准备");
                    // Stops any ring left from an earlier reminder before starting the new one;
                    // the task posted next ends this ring after 10000 ms.
                    stopPlayback();
                    startPlayback();
                    mainHandler.postDelayed(stopPlayerTask, 10000);
                    getNotificationManager().notify(++notificationId, notification);
                    // The DAO deleteLine call runs on a new single-thread executor rather than on
                    // this callback's thread.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DownRemindLineDatabase.getDatabase(context).downRemindLineDao().deleteLine();
                        }
                    });
                    // The same key and value go out through both LiveDataBus and EventBus, so
                    // observers of either learn that the reminder fired.
                    LiveDataBus.Companion.getInstance().getLiveData("DOWN_REMIND_NOTIFICATION", Boolean.class).postValue(true);
                    EventBus.getDefault().post(new NamedValue("DOWN_REMIND_NOTIFICATION", true));
                }
            }

            @Override
            public void onLocationFailed(String message) {

            }
        });
        locationHelper.startLocation();
    }


    /**
     * Reads all stored reminders on an io thread and handles them on the main thread. On error it
     * only logs, and that poll is skipped.
     */
    @SuppressLint("CheckResult")
    private void queryDownRemindLines() {
        DownRemindLineDatabase.getDatabase(context).downRemindLineDao().getRemindLines()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<DownRemindLine>>() {

                    @Override
                    public void onSuccess(List<DownRemindLine> downRemindLines) {
                        pendingLines.clear();
                        if (downRemindLines != null && downRemindLines.size() > 0) {
                            for (DownRemindLine remindLine :
                                    downRemindLines) {
                                if (remindLine != null) {
                                    // 5 * 60 * 60 * 1000 = 18000000 ms, which is five hours and
                                    // fits in an int. A row updated three hours ago passes; one
                                    // updated six hours ago is dropped.
                                    if ((System.currentTimeMillis() - remindLine.updateTime) < 5 * 60 * 60 * 1000) {
                                        NotifyDownRemindLine line = new NotifyDownRemindLine(remindLine.getLineId(), remindLine.getStationId(),
                                                remindLine.getLatitude(), remindLine.getLongitude(), remindLine.getLineName());
                                        pendingLines.add(line);
                                    }
                                }
                            }
                        }
                        if (pendingLines.size() > 0) {
                            checkLocationAndNotify(pendingLines);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(logTag, "runTask", e);
                    }

                });
    }

    /**
     * The first run is immediate, then one every 2000 ms with fixed delay. Each run only starts an
     * asynchronous query, so a new location request can begin before an earlier one answers.
     */
    private void startPolling() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                queryDownRemindLines();
            }
        };
        timer.schedule(pollTask, 0, 2000);
    }

    /**
     * With no ring set, it plays the raw default sound. Otherwise the setting is split on commas
     * and its second part names an asset file, so "a,b.mp3" opens asset b.mp3. With fewer than two
     * parts no source is set, prepare throws, and the exception is only logged.
     */
    private void startPlayback() {
        try {
            // reset returns the reused player to idle, so a new data source can be set.
            mediaPlayer.reset();
            AssetFileDescriptor assetFileDescriptor = null;
            if (TextUtils.isEmpty(AppSettingsUtils.getUserCenterRemindRing(context))) {
                assetFileDescriptor = context.getApplicationContext().getResources()
                        .openRawResourceFd(R.raw.bustrip_ms);
                if (assetFileDescriptor != null) {
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                }
            } else {
                if (AppSettingsUtils.getUserCenterRemindRing(context).split(",").length >= 2) {
                    assetFileDescriptor = context.getApplicationContext().getAssets().openFd(AppSettingsUtils.getUserCenterRemindRing(context).split(",")[1]);
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                }
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(logTag, "startPlay", e);
        }
    }

    private void stopPlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            Log.e(logTag, "stopPlayer", e);
        }
    }

    /**
     * Stops the current task first, so only one polling task is scheduled at a time.
     */
    public void restartPolling() {
        stopPolling();
        startPolling();
    }

    /**
     * Cancels the task and purges it from the timer queue but keeps the Timer alive, then empties
     * pendingLines. A location request that has already started is not stopped here.
     */
    @SuppressLint("CheckResult")
    public void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
        }
        timer.purge();
        pendingLines.clear();

    }
}
