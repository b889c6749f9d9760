/*
 * Polls the saved station reminders every 10 seconds and raises an arrival alert for each one
 * whose bus is close. restartTimer cancels any pending poll and schedules a new Timer task. Each
 * run reads the reminder rows from RemindLineDatabase, turns them into FavoriteLine requests in
 * the shared pendingLines list and sends them to favoriteRealTimeData. For every response within
 * the stop threshold, it posts a notification that opens RebuildLineDetailActivity, plays a sound
 * for up to 10 seconds, deletes that reminder row and broadcasts refresh events. Nothing polls
 * until restartTimer has been called on the shared instance.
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
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.request.FavoriteLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.core.LiveDataBus;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StationAlertManager {
    private final String TAG = StationAlertManager.class.getSimpleName();
    /**
     * Reminder targets for the current poll. Each query result clears and refills it before it is
     * passed to fetchRealTimeData, and restartTimer also clears it.
     */
    private final List<FavoriteLine> pendingLines = new ArrayList<>();
    /**
     * Counts the alerts posted so far. It is pre-incremented for each notify, so ids start at 1
     * and each alert gets a new id instead of replacing the previous one.
     */
    private int notificationId;
    /**
     * A single timer thread runs every poll task. restartTimer cancels the old task but keeps
     * reusing this timer.
     */
    private Timer timer = new Timer();
    private TimerTask pollTask;
    private Context appContext = BaseApp.getAppContext();
    private NotificationManager notificationManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted to the main thread 10 seconds after an alert starts playing, so a longer sound is cut
     * off at that point.
     */
    private Runnable stopPlayerTask = new Runnable() {
        @Override
        public void run() {
            stopPlayer();
        }
    };

    /**
     * Created lazily by getInstance under a lock on the class.
     */
    @SuppressLint("StaticFieldLeak")
    private static StationAlertManager instance;

    /**
     * The largest stop count that still triggers an alert. It comes from the user setting at
     * creation, and loadStopsThreshold re-reads it from shared preferences before each fetch.
     */
    private int stopsThreshold = AppSettingsUtils.getUserCenterRemind(BaseApp.getAppContext());

    private StationAlertManager() {
    }

    /**
     * Returns the shared instance and creates it on the first call. The inner null check stops a
     * thread that waited on the lock from building a second instance.
     */
    public static StationAlertManager getInstance() {
        if (instance == null) {
            synchronized (StationAlertManager.class) {
                if (instance == null) {
                    instance = new StationAlertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the system NotificationManager on first use and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Requests real-time data for the pending lines and alerts on each returned line that is near
     * its reminder station. The threshold is refreshed first, so a changed setting applies to this
     * request.
     */
    private void fetchRealTimeData(List<FavoriteLine> pendingLines) {
        loadStopsThreshold();
        RxTransformers.applySchedulers(
                BusTripServiceImpl.getInstance().favoriteRealTimeData(pendingLines))
                .subscribe(
                        new RxNetObservable<List<FavoriteLinesRealTimeDataResponse>>(null) {
                            @Override
                            public void handleData(
                                    List<FavoriteLinesRealTimeDataResponse> data) {
                                // A null or empty result does nothing, and null entries in the
                                // list are skipped.
                                if (data != null && data.size() > 0) {
                                    for (FavoriteLinesRealTimeDataResponse response : data) {
                                        if (response != null) {
                                            int stopsFromCurrentStation =
                                                    response.getStopsFromCurrentStation();
                                            // A stop count from 0 to stopsThreshold inclusive, or
                                            // -1, raises an alert. With a threshold of 3, counts
                                            // 0, 2, 3 and -1 alert, while 4 and -2 do not. With a
                                            // threshold of 0, only 0 and -1 alert.
                                            if ((stopsFromCurrentStation >= 0
                                                    && stopsFromCurrentStation
                                                    <= stopsThreshold)
                                                    || stopsFromCurrentStation == -1) {
                                                // Notification channels exist only from Android 8.0.
                                                // Creating a channel whose id already exists adds no
                                                // duplicate, and buildNotification posts to this
                                                // same id.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    createNotificationChannel2(
                                                            "channel_id_station_notification",
                                                            "channel_name_station_notification",
                                                            NotificationManager.IMPORTANCE_HIGH);
                                                }
                                                // Tapping the alert opens the line detail screen for
                                                // this line and station, marked as coming from a
                                                // notification.
                                                Intent intent =
                                                        new Intent(
                                                                appContext,
                                                                RebuildLineDetailActivity.class);
                                                intent.putExtra(
                                                        "line_id",
                                                        response.getLineId());
                                                intent.putExtra(
                                                        "station_id",
                                                        response.getStationId());
                                                intent.putExtra(
                                                        "line_name",
                                                        response.getLineName());
                                                intent.putExtra(
                                                        "from_notification", true);
                                                // The request code matches the id this alert is
                                                // posted with, so each notification keeps its own
                                                // PendingIntent and extras.
                                                PendingIntent pendingIntent =
                                                        PendingIntent.getActivity(
                                                                appContext,
                                                                notificationId + 1,
                                                                intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                                // A line name that already contains 路 is used as it
                                                // is. Otherwise the message template appends 路 after
                                                // the name.
                                                boolean isRoute =
                                                        !TextUtils.isEmpty(response.getLineName())
                                                                && response.getLineName()
                                                                .contains("路");
                                                // The default text states the number of stops left.
                                                // Below, it is replaced with an "about to arrive"
                                                // text when the count is -1 and an "arrived" text
                                                // when the count is 0.
                                                Notification notification =
                                                        buildNotification(
                                                                pendingIntent,
                                                                "到站提醒",
                                                                String.format(
                                                                        isRoute
                                                                                ? "%s离%s还有%s站"
                                                                                : "%s路离%s还有%s站",
                                                                        response.getLineName(),
                                                                        response.getStationName(),
                                                                        stopsFromCurrentStation));
                                                if (stopsFromCurrentStation == -1) {
                                                    notification =
                                                            buildNotification(
                                                                    pendingIntent,
                                                                    "到站提醒",
                                                                    String.format(
                                                                            isRoute
                                                                                    ? "%s即将到达%s站"
                                                                                    : "%s路即将到达%s站",
                                                                            response.getLineName(),
                                                                            response
                                                                                    .getStationName()));
                                                } else if (stopsFromCurrentStation == 0) {
                                                    notification =
                                                            buildNotification(
                                                                    pendingIntent,
                                                                    "到站提醒",
                                                                    String.format(
                                                                            isRoute
                                                                                    ? "%s已到达%s站"
                                                                                    : "%s路已到达%s站",
                                                                            response.getLineName(),
                                                                            response
                                                                                    .getStationName()));
                                                }
                                                // Stopping first lets a new alert restart the sound
                                                // even while an earlier one is still playing.
                                                stopPlayer();
                                                startPlayer();
                                                // The notification is posted whether or not the
                                                // sound started, because startPlayer catches its own
                                                // errors.
                                                mainHandler.postDelayed(
                                                        stopPlayerTask, 10000);
                                                // The pre-increment makes this id equal to the
                                                // notificationId + 1 used as the PendingIntent
                                                // request code above.
                                                getNotificationManager()
                                                        .notify(++notificationId, notification);
                                                // Deleting the reminder row means later polls no
                                                // longer request this line and station, so each
                                                // reminder alerts once.
                                                RemindLineDatabase.getDatabase(appContext)
                                                        .remindLineDao()
                                                        .deleteLine(
                                                                response.getLineId(),
                                                                response.getStationId(),
                                                                "YOUR_APP_KEY");
                                                // The LiveDataBus REFRESH value and the EventBus
                                                // refresh_collected_line event both tell listeners
                                                // that the reminder list has changed.
                                                LiveDataBus.getInstance()
                                                        .getLiveData(
                                                                "REFRESH",
                                                                Boolean.class)
                                                        .postValue(true);
                                                org.greenrobot.eventbus.EventBus.getDefault().post(
                                                        new NamedValue(
                                                                "refresh_collected_line",
                                                                null));
                                            }
                                        }
                                    }
                                }
                            }

                            // Request errors are ignored. The next timer run asks again, since the
                            // reminder rows are only deleted after an alert.
                            @Override
                            public void handleErr(String code, String msg) {
                            }
                        });
    }

    /**
     * Builds an auto-cancelling alert that opens the given intent, with the app icon as the small
     * icon and the launcher bitmap as the large icon. From Android 8.0 it targets the channel
     * created in fetchRealTimeData. Earlier versions use the compat builder, which has no channel.
     */
    private Notification buildNotification(
            PendingIntent pendingIntent, String title, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder =
                    new Notification.Builder(appContext, "channel_id_station_notification")
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setTicker("到站提醒")
                            .setSmallIcon(appContext.getApplicationInfo().icon)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            appContext.getResources(),
                                            R.mipmap.common_ic_launcher))
                            .setAutoCancel(true);
            return builder.build();
        } else {
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(appContext);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(appContext.getApplicationInfo().icon);
            builder.setLargeIcon(
                    BitmapFactory.decodeResource(
                            appContext.getResources(), R.mipmap.common_ic_launcher));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setTicker("到站提醒");
            builder.setContentTitle(title);
            builder.setContentText(content);
            return builder.build();
        }
    }

    /**
     * Registers a channel with the given id, name and importance, a gray light, and full content
     * shown on the lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2(String id, String name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setLightColor(Color.GRAY);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Reads the reminder rows for this app key on an IO thread. On the main thread it then
     * rebuilds pendingLines and fetches real-time data when at least one row exists.
     */
    @SuppressLint("CheckResult")
    private void queryRemindLines() {
        RemindLineDatabase.getDatabase(appContext)
                .remindLineDao()
                .getRemindLines("YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DisposableSingleObserver<List<RemindLine>>() {
                            @Override
                            public void onSuccess(List<RemindLine> remindLines) {
                                // Clearing first drops the targets of the previous run, including
                                // reminders deleted after an alert.
                                pendingLines.clear();
                                if (remindLines != null && remindLines.size() > 0) {
                                    for (RemindLine line : remindLines) {
                                        if (line != null) {
                                            FavoriteLine favoriteLine = new FavoriteLine();
                                            favoriteLine.setLineId(line.lineId);
                                            favoriteLine.setStationId(line.remindStationId);
                                            pendingLines.add(favoriteLine);
                                        }
                                    }
                                }
                                // With no reminders, no network request is made.
                                if (pendingLines.size() > 0) {
                                    fetchRealTimeData(pendingLines);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "runTask", e);
                            }
                        });
    }

    /**
     * Runs queryRemindLines at once and then every 10 seconds on the timer thread. Each run only
     * starts an asynchronous database query, so a run can begin before the previous one has
     * finished.
     */
    private void startPolling() {
        pollTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        queryRemindLines();
                    }
                };
        timer.schedule(pollTask, 0, 10000);
    }

    /**
     * Plays the alert sound. With no ring set it uses the bundled raw sound. Otherwise it uses the
     * asset named by the second comma-separated field of the ring setting. reset returns the
     * player to idle so a new data source can be set after an earlier play.
     */
    private void startPlayer() {
        try {
            mediaPlayer.reset();
            if (TextUtils.isEmpty(AppSettingsUtils.getUserCenterRemindRing(appContext))) {
                AssetFileDescriptor assetFileDescriptor =
                        appContext
                                .getApplicationContext()
                                .getResources()
                                .openRawResourceFd(R.raw.bustrip_ms);
                if (assetFileDescriptor != null) {
                    mediaPlayer.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                }
            } else {
                // For example, a ring setting of a,b.mp3 opens b.mp3 from the app assets.
                if (AppSettingsUtils.getUserCenterRemindRing(appContext).split(",").length >= 2) {
                    AssetFileDescriptor assetFileDescriptor =
                            appContext
                                    .getApplicationContext()
                                    .getAssets()
                                    .openFd(
                                            AppSettingsUtils.getUserCenterRemindRing(appContext)
                                                    .split(",")[1]);
                    mediaPlayer.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                }
            }
            // Any failure while opening, preparing or starting the sound is caught below and
            // logged.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "startPlay", e);
        }
    }

    /**
     * A single player, shared by every alert. startPlayer resets it before each use.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Stops only when something is playing. The delayed stop therefore does nothing when the sound
     * has already ended, and player errors are logged.
     */
    private void stopPlayer() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "stopPlayer", e);
        }
    }

    /**
     * Starts or restarts polling. It cancels the current task, purges cancelled tasks from the
     * timer queue, clears pendingLines and schedules a fresh task that runs immediately. No other
     * method in this class calls startPolling.
     */
    @SuppressLint("CheckResult")
    public void restartTimer() {
        if (pollTask != null) {
            pollTask.cancel();
        }
        timer.purge();

        pendingLines.clear();
        startPolling();
    }

    /**
     * Reads the threshold from the shared preference usercenter_remind. When that preference is
     * unset it uses 0, which limits alerts to counts 0 and -1.
     */
    public void loadStopsThreshold() {
        stopsThreshold =
                SpUtils.getIntWithDefault(
                        appContext, "usercenter_remind", 0);
    }
}
