/*
 * Turns player callbacks into playback statistics for the current play. Most callbacks read player
 * state on the calling thread and post a Runnable to one private HandlerThread, so all Track
 * updates run one at a time in posting order. Each new request first reports the exit and pending
 * vv of the previous Track, then builds a fresh Track and starts a session. Release reports the
 * exit and then stops the thread. An optional HeartBeatReporter, created when config allows, gets
 * position, download-speed and interval updates.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayStatisticListener;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.SimplePlayerAllEventListener;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.util.MappingTable;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.playerservice.util.Util;
import com.youku.playerservice.util.concurrent.Callable;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.util.AntiTheftChainUtUtil;

public class PlayerTrack {
    private final HandlerThread thread;
    /**
     * Bound to the worker thread's looper, so every posted Runnable runs there in posting order;
     * track, networkAvailable and preAdReported are mostly read and written on that thread.
     */
    private final Handler handler;
    private Player player;
    /**
     * Replaced by a fresh Track on every new request; each Runnable acts on whichever instance is
     * current when it runs, and reportPlayExit does nothing while this is null.
     */
    public Track track;
    private Activity activity;
    private Context context;
    private HeartBeatReporter heartBeatReporter;
    /**
     * Sampled once per request in onNewRequest; false makes a request failure carry network type
     * 29200 instead of 0.
     */
    private boolean networkAvailable;
    /**
     * Set by the first pre-ad start info and cleared at the real-video start info, so CDN timings
     * come from only one of them per play.
     */
    private boolean preAdReported;
    private Callable<String> adQuery;

    /**
     * Starts the worker thread before anything can be posted, then registers the same listener
     * both as event listener and, by cast, as statistic listener. The heartbeat reporter exists
     * only when the config value is exactly "true" (the default), and every heartbeat call checks
     * it for null.
     */
    public PlayerTrack(final Activity activity, Player player) {
        this.thread = new HandlerThread("PlayerTrack-Thread");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        this.player = player;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.player.addPlayerEventListener(listener);
        this.player.setPlayStatisticListener((PlayStatisticListener) listener);
        String enable_heartbeat = OrangeConfigProxy.getInstance().getConfig("player_common_config", "enable_heartbeat", "true");
        if (enable_heartbeat.equals("true")) {
            heartBeatReporter = new HeartBeatReporter(player);
        }
    }

    /**
     * True only when an ad query has been set and it answers "true" to "isAdShowing", ignoring
     * case; a null query or any other answer counts as no ad.
     */
    private boolean isAdShowing() {
        if (adQuery != null && "true".equalsIgnoreCase(adQuery.call("isAdShowing"))) {
            return true;
        }
        return false;
    }

    private SimplePlayerAllEventListener listener = new SimplePlayerAllEventListener() {
        @Override
        public void onStart() {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onStart ");
                    track.vvTrack.resume();
                }
            });
        }

        @Override
        public void onGetVideoInfoFailed(VideoRequestError videoRequestError) {
            // State is read now and captured, so the worker reports the info as it was at the
            // failure, not as it is when the Runnable later runs.
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();
            final VideoRequestError requestError = videoRequestError;
            postToThread(new Runnable() {
                @Override
                public void run() {
                    String playCode;
                    playCode = Integer.toString(requestError.getCode());
                    int networkType = networkAvailable ? 0 : 29200;
                    // getErrorCode prefers the mapped code: code 3000 becomes "23000", while 1010
                    // maps to null and the raw "1010" is kept.
                    playVideoInfo.getExtras().putString("playCode", getErrorCode(playCode, requestError));
                    track.reportError(playVideoInfo, sdkVideoInfo, new TrackVpmErrorInfo(requestError, networkType));
                    // Marks the vv as pending, which also makes a later reportVideoStart on this
                    // Track return early.
                    track.pendingReport = true;
                }
            });
        }


        @Override
        public void onPause() {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    track.vvTrack.pause();
                }
            });

        }

        @Override
        public void onNewRequest() {
            Logger.d("[Statistics-Track]PlayerTrack", "onNewRequest");
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final int exitType = player.getExitType();
            final int playMode = player.getPlayMode();
            final PlayTimeTrack playTimeTrack = player.getPlayTimeTrack();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    // Runs before track is replaced, so a started previous play gets its exit and
                    // pending vv reported on the old Track.
                    trackVideoSwitch(playMode, exitType, sdkVideoInfo);
                    track = new Track(context, player, PlayerTrack.this);
                    track.startSession();
                    networkAvailable = Util.isNetworkAvailable(context);
                    // The initialize callback end is marked on the new Track's vv right after its
                    // session starts.
                    track.vvTrack.markInitializeCallbackEnd();
                    if (playTimeTrack != null) {
                        player.getPlayTimeTrack().onNewRequest();
                    }
                }
            });
        }

        @Override
        public void onSeekStart() {
            track.oneChangeTrack.beginChange();
        }

        @Override
        public void onRelease() {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();
            final int exitType = player.getExitType();
            final int playMode = player.getPlayMode();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    reportPlayExit(true, playMode, exitType, playVideoInfo, sdkVideoInfo);
                }
            });
            // quitSafely lets messages already queued, including the exit report just posted, run
            // before the looper stops, while quit drops pending messages; later posts are not
            // delivered either way.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartLoading() {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    // While an ad shows, a loading start is not counted as an impairment.
                    if (isAdShowing()) {
                        Logger.d("[Statistics-Track]PlayerTrack", "adv onStartLoading, just show loading.");
                        return;
                    }

                    Logger.d("[Statistics-Track]PlayerTrack", "onStartLoading ");
                    track.impairmentTrack.onLoadingStart();
                }
            });

        }

        @Override
        public void onEndLoading(Object obj) {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final Object object = obj;
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onEndLoading ");
                    Logger.d(LogTag.TAG_PLAYER, "onEndLoading ----> obj:" + object);

                    // Loading-end details are recorded only when the player passes a payload; the
                    // impairment tracker hears of the end either way.
                    if (object != null) {
                        PlayerLoadingEndMsg msg = PlayerLoadingEndMsg.creat(String.valueOf(object));
                        track.onLoadingEnd(msg);
                    }
                    track.impairmentTrack.onLoadingEnd(sdkVideoInfo);
                }
            });
        }

        @Override
        public void onStop() {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    track.vvTrack.pause();
                    // Bitrate and frame rate are sampled at stop; a failing frame-rate read is
                    // ignored and keeps the earlier value.
                    track.vvTrack.avgVideoBitrate = player.getAvgVideoBitrate();
                    try {
                        track.vvTrack.videoFrameRate = player.getVideoFrameRate();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onQualityChangeSuccess() {
            //码率切换成功
            track.reportQualityChange(true);
        }

        @Override
        public void onQualitySmoothChangeFail() {
            //码流切换失败
            track.reportQualityChange(false);
        }

        @Override
        public void onVideoRealIpUpdate(final int segIndex, final int ip) {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onVideoRealIpUpdate:" + segIndex + "  " + ip);
                    TLogUtil.log("视频播放第" + segIndex + "分片，ip ：" + ip);
                    // Without current info nothing is stored; otherwise the IP, converted by
                    // PlayerUtil.intToIp, goes into the info's lang-code field and the raw value
                    // is appended to the vv for its segment.
                    if (player.getSdkVideoInfo() != null) {
                        player.getSdkVideoInfo().setLangCode(PlayerUtil.intToIp(ip));
                        track.vvTrack.appendIp(segIndex, ip);
                    }
                }
            });

        }

        @Override
        public void onCurrentPositionUpdate(final int mSeekToMs, final int duration) {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    // Each position update ticks the heartbeat reporter, when one exists, before
                    // the change tracker gets the new position.
                    if (heartBeatReporter != null) {
                        heartBeatReporter.onPositionUpdate();
                    }
                    track.oneChangeTrack.updatePosition(mSeekToMs);
                }
            });
        }

        @Override
        public void onRealVideoStart() {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onRealVideoStart");
                    // Sets started, which reportPlayExit and trackVideoSwitch read to pick their
                    // path, and reportVideoStart then marks the vv pending for later sending.
                    track.getPlayTimeTrack().markRealVideoStart();
                    track.markStarted();
                    track.reportVideoStart(sdkVideoInfo);
                    AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, sdkVideoInfo.antiTheft);
                }
            });
        }

        // Pairs with beginChange in onSeekStart; both run off the worker thread.
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            //seek完成
            track.oneChangeTrack.markChangeEnd(player.getSdkVideoInfo());
        }

        @Override
        public void onDropVideoFrames(int drop_count) {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    track.impairmentTrack.onDropFrame();
                }
            });
        }

        @Override
        public void onRealVideoCompletion() {
            //播放完成
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onRealVideoCompletion ");
                    // Completion sends the pending vv if there is one; reportPending does nothing
                    // otherwise.
                    track.reportPending(sdkVideoInfo);
                }
            });
        }

        @Override
        public void onPreparing() {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    // Preparing resumes the vv timer just as onStart does.
                    track.vvTrack.resume();
                }
            });

        }

        @Override
        public void onVideoCurrentIndexUpdate(final int segIndex) {
            //设置当前播放的视频序号
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onVideoCurrentIndexUpdate ------> " + segIndex);
                    track.vvTrack.setSegIndex(segIndex);
                }
            });

        }

        @Override
        public boolean onError(MediaPlayer mp, final int what, final int extra) {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onError  what=" + what + " extra=" + extra);
                    TLogUtil.log("播放器出现错误 MediaPlayer onError " + "what=" + what + " extra=" + extra);
                    // what 400 is dropped entirely, so neither an error nor the pending vv is
                    // reported for it.
                    if (what == 400) {
                        Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_LOADING_NO_NETWORK, do not report");
                        return;
                    }
                    // Network errors, as judged by isNetworkError, are not passed on here; all
                    // others go to onPlayError, and the pending vv is flushed in both cases.
                    if (!isNetworkError(what, extra)) {
                        track.onPlayError(what, extra, playVideoInfo, sdkVideoInfo);
                    }
                    track.reportPending(sdkVideoInfo);
                }
            });
            // Returns false at once; the reporting happens later on the worker thread.
            return false;
        }

        @Override
        public void onInfo(final int what, final int arg1, final int arg2, final Object obj, final long native_MainThread) {

            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();
            // Counts loop plays only; an absent key reads as 0, so the first loop play stores 1.
            if (what == 3200) {
                int times = playVideoInfo.getExtras().getInt("loopPlayIndex") + 1;
                playVideoInfo.getExtras().putInt("loopPlayIndex", times);
            }

            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onInfo:" + what + " arg1:" + arg1 + " arg2:" + arg2 + " obj:" + obj + " native_MainThread:" + native_MainThread);
                    switch (what) {
                        case 3200://循环播放
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_LOOP_PLAY is received " + obj);
                            // Treats each loop as a fresh request followed by a real start; both
                            // calls post their own Runnables, which run after this one in that
                            // order, so the new Track exists before the start is reported.
                            onNewRequest();
                            onRealVideoStart();
                            break;
                        case 8001:
                        case 8002:
                            if (what == 8001) {
                                Logger.d(LogTag.TAG_TIME, "MEDIA_PREPARE_PRE_AD_START obj:" + obj + "native_MainThread:" + native_MainThread);
                                // Only the first pre-ad start of a play supplies CDN timings.
                                if (!preAdReported) {
                                    Logger.d(LogTag.TAG_TIME, "只在前贴广告第一贴解析底层上报的埋点");
                                    track.vvTrack.updateCdnTimes(obj, native_MainThread);
                                    preAdReported = true;
                                }
                            } else {
                                Logger.d(LogTag.TAG_TIME, "MEDIA_PREPARE_REAL_VIDEO_START obj:" + obj + "native_MainThread:" + native_MainThread);
                                Logger.d(LogTag.TAG_TIME, "IsPlayFromCache:" + arg1);
                                // arg1 is stored as the from-cache flag and arg2 as the AASC flag,
                                // which the heartbeat reporter also gets.
                                playVideoInfo.getExtras().putInt("isPlayFromCache", arg1);
                                playVideoInfo.getExtras().putInt("enableAASC", arg2);
                                if (heartBeatReporter != null) {
                                    heartBeatReporter.setEnableAASC(arg2);
                                }
                                // Takes CDN timings here only when no pre-ad did, then clears the
                                // flag for the next play.
                                if (!preAdReported) {
                                    track.vvTrack.updateCdnTimes(obj, native_MainThread);
                                }
                                preAdReported = false;
                            }
                            break;
                        case 60002:
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received " + obj);
                            trackDownloadSpeed(obj);
                            break;
                        case 60001:
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received " + arg1);
                            trackHeartBeatInterval(arg1);
                            break;
                        default:
                            break;
                    }


                }
            });
        }

        @Override
        public void onCdnSwitch() {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "setOnCdnSwitchListener ------> onCdnSwitch");
                    // Only sets the flag; Track reads it back as "1" or "0" through
                    // getCdnSwitchFlag.
                    track.markCdnSwitched();
                }
            });
        }


        @Override
        public void onReceivePlayByPreload(String vid) {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "OnPreLoadPlayListener");
                    track.playByPreload = true;
                }
            });
        }

        @Override
        public void onStartLoading(final Object obj) {
            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onStartLoading ----> obj:" + obj);

                    // Loading messages are parsed and stored only when a payload comes with the
                    // start.
                    if (obj != null) {
                        PlayerLoadingMsg msg = PlayerLoadingMsg.creat(String.valueOf(obj));
                        track.errorTrack.addLoadingMsg(msg);
                    }
                }
            });
        }

        @Override
        public void onError(final MediaPlayer mediaPlayer, final int what, final int extra, final int msg, final Object obj) {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();

            postToThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onError  what=" + what + " extra=" + extra + "， msg =" + msg);
                    // This overload records only network errors; other errors still flush the
                    // pending vv below.
                    if (isNetworkError(what, extra)) {
                        Logger.d("[Statistics-Track]PlayerTrack", "播放器出现网络错误 MediaPlayer onError " + "，what=" + what + "， extra=" + extra + "， msg =" + msg);
                        TLogUtil.logPlayerError(context, "播放器出现网络错误", what, extra, msg);
                        // For extra 14000 the payload goes to the shared MappingTable under key
                        // 14000 instead of the error tracker.
                        if (extra == 14000) {
                            MappingTable.getInstance().put(14000, String.valueOf(obj));
                        } else {
                            if (obj != null) {
                                PlayerErrorMsg errorMsg = PlayerErrorMsg.creat(String.valueOf(obj));
                                track.errorTrack.addErrorMsg(errorMsg);
                            }
                        }
                        track.onPlayError(what, extra, playVideoInfo, sdkVideoInfo);
                    }
                    track.reportPending(sdkVideoInfo);
                }
            });
        }

        @Override
        public void onTimeOut() {
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            postToThread(new Runnable() {
                @Override
                public void run() {
                    // A timeout just sends the pending vv, if any.
                    track.reportPending(sdkVideoInfo);
                }
            });

        }

    };


    /**
     * Returns the mapped code when the single-argument getErrorCode gives one, else playCode
     * unchanged.
     */
    private static String getErrorCode(String playCode, VideoRequestError video_player_sdk) {
        Logger.d("[Statistics-Track]PlayerTrack", "getErrorCode code=" + ((playCode != null) ? playCode : ""));
        String errorCode = getErrorCode(video_player_sdk);
        if (errorCode != null) {
            return errorCode;
        }
        return playCode;
    }

    /**
     * Returns null for null input, for the listed codes and for codes of 0 or below; codes 40000
     * to 49999 pass as they are, and other positive codes are offset by 20000, e.g. 1005 becomes
     * "21005".
     */
    private static String getErrorCode(VideoRequestError video_player_sdk) {
        if (video_player_sdk == null) {
            return null;
        }
        int code = video_player_sdk.getCode();
        Logger.d("[Statistics-Track]PlayerTrack", "getError code=" + code);
        if (code == 1010 || code == 2004 || code == 1002 || code == 1006 || code == 1007 || code == 1009 ||
                code == 1111 || code == 3001 || code == 1023 || code == 30000) {
            return null;
        } else if (code >= 40000 && code < 50000) {
            return String.valueOf(code);
        } else if (code > 0) {
            return String.valueOf(code + 20000);
        }
        return null;
    }

    /**
     * Does nothing before the first request has created a Track. isBack picks which of two labels
     * is stored under the "playVideoInfo" extra.
     */
    public void reportPlayExit(boolean isBack, int playMode, int exitType, PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        if (track == null) {
            return;
        }
        playVideoInfo.getExtras().putString("playVideoInfo", isBack ? "返回" : "切集");
        boolean isCache;

        // Play modes 0 and 1 take the cache path, which reports -998 and nothing else.
        if (playMode == 0 || playMode == 1) {
            isCache = true;
        } else {
            isCache = false;
        }
        // The error tracker hears of the exit before any exit code is reported.
        track.errorTrack.onPlayExit();

        if (isCache) {
            playVideoInfo.getExtras().putString("playCode", "-998");
            track.reportError(playVideoInfo, sdkVideoInfo, null);
        } else {
            // This check is separate from the branch below, so an exit during an ad reports -995
            // and then also -997 or the started code.
            if (isAdShowing()) {
                playVideoInfo.getExtras().putString("playCode", "-995");
                track.reportError(playVideoInfo, sdkVideoInfo, null);
            }

            // -997 marks an exit before the real video started. After a start, exitType 1 gives
            // -993, 2 gives -994 and any other value -991, and the pending vv is sent as well.
            if (!track.started) {
                playVideoInfo.getExtras().putString("playCode", "-997");
                track.reportError(playVideoInfo, sdkVideoInfo, null);
            } else {
                String errorCode = "-991";
                if (exitType == 2 || exitType == 1) {
                    if (exitType == 1) {
                        errorCode = "-993";
                    } else if (exitType == 2) {
                        errorCode = "-994";
                    }
                }
                playVideoInfo.getExtras().putString("playCode", errorCode);
                track.reportError(playVideoInfo, sdkVideoInfo, null);
                track.reportPending(sdkVideoInfo);
            }
        }

    }

    private void trackHeartBeatInterval(int state) {
        if (heartBeatReporter != null) {
            heartBeatReporter.setIncomeInterval(state);
        }
    }

    private void trackDownloadSpeed(Object objSpeed) {
        if (heartBeatReporter != null) {
            heartBeatReporter.setDownloadSpeeds(objSpeed);
        }
    }

    /**
     * True only when both codes are in their network sets. For example, what 1006 with extra 30005
     * is true, while what 1006 with extra 500 is false because 500 lies outside 30000-39999,
     * 11010-11017 and 14000.
     */
    private static boolean isNetworkError(int what, int extra) {

        boolean isNetworkErrorWhat = false;
        boolean isNetworkErrorExtra = false;

        if (what == 1006
                || what == 1010
                || what == 2004
                || what == 1023
                || what == 1111) {
            isNetworkErrorWhat = true;
        }

        if ((extra >= 30000 && extra < 40000)
                || (extra >= 11010 && extra <= 11017)
                || (extra == 14000)) {
            isNetworkErrorExtra = true;
        }

        if (isNetworkErrorWhat && isNetworkErrorExtra) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when a previous Track exists and has started; play type 3 skips the exit report
     * but still sends the pending vv.
     */
    private void trackVideoSwitch(int playMode, int exitType, SdkVideoInfo sdkVideoInfo) {
        Logger.d("[Statistics-Track]PlayerTrack", "trackVideoSwitch ");
        if (track != null) {
            if (track.started) {
                if (player.getPlayerConfig().getPlayType() != 3) {
                    reportPlayExit(false, playMode, exitType, sdkVideoInfo.getPlayVideoInfo(), sdkVideoInfo);
                }
                track.reportPending(sdkVideoInfo);
            }
        }
    }

    /**
     * All worker-side work goes through here; posts made after onRelease quits the thread are not
     * run.
     */
    private void postToThread(Runnable runnable) {
        handler.post(runnable);
    }

    public Player getPlayer() {
        return player;
    }
}
