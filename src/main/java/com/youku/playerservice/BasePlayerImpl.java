/*
 * Drives one BaseMediaPlayer through the life of a video. playVideo stops any current playback,
 * then gets an SdkVideoInfo either from pre-cached data or from a VideoInfoRequest; on success it
 * sets native options and calls start, and the media player's callbacks then move the player from
 * preparing to playing. Nearly every media-player callback comes back to this object, which
 * updates an integer state machine (currentState, plus targetState as the state to return to after
 * loading) and passes each event to the registered event and statistic listeners. Start, seek,
 * loading, completion, error, network error, prepare and info-request steps each run through an
 * interceptor chain: the registered interceptors are copied and the built-in action is added as
 * the last link. The public controls and the callbacks share the state, the seeking flag,
 * stopReason and the current SdkVideoInfo, and stop, release and both info-result handlers are
 * synchronized on this object.
 */
package com.youku.playerservice;

import static com.youku.uplayer.LogTag.TAG_PLAYER;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.youku.nativeplayer.Profile;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.OrangeNamespaceConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.TLogUtil;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as its own listener for the media player's callbacks and as the Player that callers
 * drive. Some callbacks cast each registered event listener to another interface (MediaPlayer
 * listener types, OnPlayRequestEvent, OnNoTrackLoadingStatusListener,
 * BaseMediaPlayer.OnPlayHeartListener), so listeners are expected to implement those as well.
 */
public class BasePlayerImpl
        implements PlayEventListener, PlayStatisticListener, Player {

    public static String TAG = "BasePlayerImpl";
    /**
     * Bound to the main looper; destroy removes any callbacks and messages still queued on it.
     */
    private Handler handler;
    private Context context;
    private BaseMediaPlayer mediaPlayer;
    /**
     * Stays 0 until stop or release runs while loading (state 8): it becomes 1 if a seek was in
     * progress and 2 otherwise. getReleaseReason returns it.
     */
    public int stopReason = 0;
    private PlayerConfig playerConfig;

    /**
     * The most recent request. playVideoInternal calls cancel on it before a new video starts, so
     * the earlier request is told to stop before its replacement is made.
     */
    protected VideoInfoRequest videoInfoRequest;
    /**
     * Optional source of requests. When it is null, or create returns null, createVideoInfoRequest
     * falls back to an UpsVideoInfoRequest.
     */
    protected VideoInfoRequest.Factory requestFactory;

    /**
     * Listeners are notified in list order; addEventListenerFirst inserts at the head.
     * notifyPlayDestroy empties this list and the statistic list.
     */
    private List<PlayEventListener> eventListeners = new ArrayList<>();
    private List<PlayStatisticListener> statisticListeners = new ArrayList<>();
    /**
     * Both single listeners are optional; every method that forwards to them checks for null
     * first.
     */
    private OnCombineVideoListener combineVideoListener;
    private OnScreenShotFinishListener screenShotListener;
    private PlayTimeTrack playTimeTrack;
    protected PlayVideoInfo playVideoInfo;
    /**
     * Starts as an empty instance, so getters used before the first video read defaults rather
     * than null. It is replaced when info arrives from a request, from cached data, or from a
     * failure that carries info.
     */
    private SdkVideoInfo sdkVideoInfo = new SdkVideoInfo();

    /**
     * Reset to false for each new video and set to true when the feature itself starts.
     */
    private boolean realVideoStarted;
    /**
     * Last percentage reported by onBufferingUpdate, reset to 0 for each new video;
     * getBufferedPosition scales the duration by it.
     */
    private int bufferPercent;
    private String referer;
    /**
     * 0 means no speed has ever been applied; see setPlaySpeed, which leaves it at 0 for a first
     * request of 1.
     */
    private double playSpeed;

    /**
     * One list per event kind. Each run works on a copy of its list, so an interceptor added while
     * a chain is running only affects later runs.
     */
    private List<Interceptor<Void>> prepareInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> seekInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> errorInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> networkErrorInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> startInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> loadingInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> releaseInterceptors = new ArrayList<>();
    private List<Interceptor<PlayVideoInfo>> requestInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> completionInterceptors = new ArrayList<>();

    // 0 idle, 1 requesting info, 2 info ready, 3 request failed, 4 preparing, 5 ad,
    // 6 playing, 7 mid ad, 8 loading, 9 paused, 10 released, 11 stopped
    private int currentState = 0;
    /**
     * The state that onEndLoading restores. Pause, start, real-video start, stop, release and
     * failure set it together with currentState; ad starts and info success change only
     * currentState.
     */
    private int targetState = 0;
    /**
     * Set by a seek. Cleared by onSeekComplete, onRealVideoStart, stop and release. While it is
     * true, position updates are dropped.
     */
    private boolean seeking;
    /**
     * Numeric option keys sent to the native player by prepareStatistics. Because the map is a
     * field, entries stay between videos until they are overwritten.
     */
    private Map<Integer, String> playerOptions = new ConcurrentHashMap<>();

    /**
     * Each instance creates and owns its own BaseMediaPlayer. The handler uses the main looper
     * whatever thread calls the constructor. The media player gets the config before the native
     * profile is initialised, and all callbacks are bound before the data source processor and
     * mode flags are applied.
     */
    public BasePlayerImpl(Context context, PlayerConfig playerConfig) {
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.playerConfig = playerConfig;
        mediaPlayer = new BaseMediaPlayer();
        mediaPlayer.setPlayerConfig(this.playerConfig);
        Profile.initProfile("YoukuNativePlayer", playerConfig.getNativeProfile(), context);
        bindPlayerListeners();
        mediaPlayer.setDataSourceProcessor(new DefaultDataSourceProcessor());
        mediaPlayer.applyModeFlags(playerConfig.getModeFlags());
    }

    /**
     * Registers this object for nearly every callback the media player offers. The two exceptions
     * are adapters: no-track loading is sent on to this class's own methods, and per-minute
     * network figures are turned into onInfo calls.
     */
    private void bindPlayerListeners() {
        mediaPlayer.setBufferingUpdateListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setRealVideoCompletionListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setPreparedListener(this);
        mediaPlayer.setSeekCompleteListener(this);
        mediaPlayer.setVideoSizeChangedListener(this);
        mediaPlayer.setCurrentPositionUpdateListener(this);
        mediaPlayer.setScreenShotFinishListener(this);
        mediaPlayer.setCombineVideoListener(this);
        mediaPlayer.setADPlayListener(this);
        mediaPlayer.setPostADPlayListener(this);
        mediaPlayer.setADCountListener(this);
        mediaPlayer.setMidADPlayListener(this);
        mediaPlayer.setRealVideoStartListener(this);
        mediaPlayer.setLoadingStatusListener(this);
        // Adapter that lets no-track loading use the onNoTrackStartLoading and onNoTrackEndLoading
        // methods of this class, including the loading interceptors.
        mediaPlayer.setLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {
            @Override
            public void onStartLoading() {
                BasePlayerImpl.this.onNoTrackStartLoading();
            }

            @Override
            public void onEndLoading() {
                BasePlayerImpl.this.onNoTrackEndLoading();
            }
        });
        mediaPlayer.setTimeoutListener(this);
        mediaPlayer.setInfoListener(this);
        mediaPlayer.setNetworkSpeedListener(this);
        // Only statistic listeners get these figures, each as an onInfo call with a fixed what
        // code: the speed or income goes in the first int argument, and the object in obj.
        mediaPlayer.setNetworkSpeedPerMinute(new OnNetworkSpeedPerMinute() {
            @Override
            public void onSpeedUpdate(int speed) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(2300, speed, 0, null, 0);
                }
            }

            @Override
            public void onNetWorkSpeed(Object obj) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(60002, 0, 0, obj, 0);
                }
            }

            @Override
            public void onNetWorkIncome(int totalIncome) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(60001, totalIncome, 0, null, 0);
                }
            }
        });
        mediaPlayer.setPlayHeartListener(this);
        mediaPlayer.setVideoIndexUpdateListener(this);
        mediaPlayer.setVideoRealIpUpdateListener(this);
        mediaPlayer.setConnectDelayListener(this);
        mediaPlayer.setQualityChangeListener(this);
        mediaPlayer.setHttp302DelayListener(this);
        mediaPlayer.setIsInitialListener(this);
        mediaPlayer.setDropVideoFramesListener(this);
        mediaPlayer.setVideoRealIpUpdateListener(this);
        mediaPlayer.setNetworkErrorListener(this);
        mediaPlayer.setPreLoadPlayListener(this);
        mediaPlayer.setVideoCurrentIndexUpdateListener(this);
        mediaPlayer.setCdnSwitchListener(this);
        mediaPlayer.setCpuUsageListener(this);
        mediaPlayer.setSliceUpdateListener(this);
        mediaPlayer.setSubtitleListener(this);
    }

    /**
     * Uses the injected factory when there is one and it yields a request; in every other case it
     * builds an UPS request from the context, config and play-time tracker.
     */
    private VideoInfoRequest createVideoInfoRequest() {
        VideoInfoRequest.Factory requestFactory = this.requestFactory;
        if (requestFactory != null) {
            VideoInfoRequest request = requestFactory.create();
            if (request != null) {
                return request;
            }
        }
        return new UpsVideoInfoRequest(this.context, this.playerConfig, this.playTimeTrack);
    }

    /**
     * Builds the start chain. The built-in action is added after the registered start
     * interceptors, so it is the last link the chain reaches.
     */
    private void startInternal() {
        Logger.d(TAG_PLAYER, "startInternal");
        List<Interceptor<Void>> interceptors = new ArrayList<>(startInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger.d(TAG_PLAYER, "start");
                TLogUtil.log("start");
                // From paused (9) this resumes: the state goes straight to playing (6) and
                // ready-to-play is announced. From info ready (2), released (10) or stopped (11)
                // it goes to preparing (4) and listeners get onPreparing. Any other state only
                // logs.
                if (currentState == 9) {
                    currentState = 6;
                    targetState = 6;
                    notifyReadyToPlay();
                    mediaPlayer.start();
                } else if (currentState == 2
                        || currentState == 10
                        || currentState == 11) {
                    currentState = 4;
                    targetState = 4;
                    onPreparing();
                    mediaPlayer.start();
                } else {
                    Logger.e(TAG_PLAYER, "start in wrong state, mCurrentState=" + currentState + " mTargetState=" + targetState);
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    /**
     * Does nothing but log in released, stopped, idle, requesting, failed and info-ready states
     * (10, 11, 0, 1, 3, 2). In preparing, ad, playing, mid-ad, loading or paused it moves both
     * states to 9, notifies listeners, and then pauses the media player.
     */
    private void pauseInternal() {
        Logger.d(TAG_PLAYER, "pause");
        TLogUtil.log("pause");
        if ((currentState == 10) || (currentState == 11) || (currentState == 0) ||(currentState == 1) ||(currentState == 3)||(currentState == 2)) {
            Logger.e(TAG_PLAYER, "pause in wrong state, mCurrentState=" + currentState);
        } else {
            // Preparing is logged as unusual, but the pause still goes ahead.
            if (currentState == 4) {
                Logger.e(TAG_PLAYER, "pauseInternal, is in preparing");
            }
            currentState = 9;
            targetState = 9;
            notifyPause();
            mediaPlayer.pause();

        }
    }

    /**
     * Mirrors stop, with one difference: it only skips when the player is already released (10) or
     * idle (0). So calling stop and then release still reaches release2.
     */
    private void releaseInternal() {
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, mCurrentState=" + currentState);
        TLogUtil.log("release");
        // Records why a loading phase ended before the seeking flag below is cleared; for example,
        // release during a seek-triggered load gives stopReason 1.
        if (currentState == 8) {
            if (seeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }
        seeking = false;
        if ((currentState != 10) && (currentState != 0)) {
            notifyStop();
            // When voice mode is 0 and no pre-roll or mid ad is running (states 5, 7), voice mode
            // is set back to 1 after release2. In every other case release2 is the only call. Both
            // paths leave state 10.
            if (mediaPlayer.getVoiceMode() == 0
                    && currentState != 7
                    && currentState != 5) {
                currentState = 10;
                targetState = 10;
                Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release2();
                Logger.d(TAG, "静音状态，release操作要恢复不静音");
                mediaPlayer.setVoiceMode(1);
            } else {
                currentState = 10;
                targetState = 10;
                Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release2();
            }
        }
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal finished");
    }

    /**
     * Sets the end offset to the full duration before completing, so progress reads as finished.
     * onStartPlayPostAD uses it when it skips the post-roll.
     */
    private void finishPlayback() {
        getSdkVideoInfo().setEndOffset(getSdkVideoInfo().getDurationMs());
        onCompletion(null);
    }

    /**
     * True only for non-null, panoramic info. When it is false, the two getters below return the
     * fallbacks 0 (value) and 1 (mode).
     */
    private boolean hasVideoInfo() {
        return getSdkVideoInfo() != null && getSdkVideoInfo().isPanorama();
    }

    private int getQualityValue() {
        return hasVideoInfo() ? getSdkVideoInfo().getVRType() : 0;
    }

    private int getQualityMode() {
        return hasVideoInfo() ? getSdkVideoInfo().getPlaybackType() : 1;
    }

    /**
     * Fills playerOptions and hands the whole map to the media player. It runs once per successful
     * info result, before the prepare chain. It returns early without touching the map when the
     * media player reports force-uplayer.
     */
    private void prepareStatistics() {
        if (isPlayerReady()) {
            return;
        }
        // Applies only to a fully loaded, non-live video whose net type is "local": three timeout
        // values are read from the network-retry namespace (VR or non-VR variant), each defaulting
        // to "1", and stored under keys 1, 2 and 3.
        if (getPlayVideoInfo() != null && "local".equals(sdkVideoInfo.getNetType()) &&
                sdkVideoInfo != null && sdkVideoInfo.isFullyLoaded() && !sdkVideoInfo.isLive()) {
            String keyTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isVrEnabled()), "key_timeout_local_ad", "1");
            String cdnTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isVrEnabled()), "cdn_timeout_local_ad", "1");
            String cdnReadTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isVrEnabled()), "cdn_read_timeout_local_ad", "1");
            playerOptions.put(1, keyTimeout);
            playerOptions.put(2, cdnTimeout);
            playerOptions.put(3, cdnReadTimeout);
            Logger.d(TAG_PLAYER, "local cached pre_ad key_timeout" + keyTimeout + "  cdn_timeout--" + cdnTimeout + "cdn_read_timeout" + cdnReadTimeout);
        }
        // The return value is not used; a NullPointerException from the call is printed and does
        // not stop option setup.
        try {
            VpmProxy.isEnabled();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Key 62 is reset to "0" on every call.
        playerOptions.put(62, "0");
        // Chooses key 63 by bucketing the device id. A parseable comma list in
        // enabled_user_buckets_v2 selects checkUserBucket. When that key is absent or any entry
        // fails to parse, parseBucketIds returns null and the older percentage key is used with
        // checkSpeedBucket.
        if (context != null) {
            String hitAdapation;
            int[] userBuckets = parseBucketIds(
                    OrangeConfigProxy.getInstance().getConfig(
                            OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isVrEnabled()), "enabled_user_buckets_v2", null));
            if (userBuckets == null) {
                int userSpeedBucket = 0;
                String bucket = OrangeConfigProxy.getInstance().getConfig(
                        OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isVrEnabled()), "enabled_user_buckets", "0");
                // A non-numeric percentage leaves userSpeedBucket at 0, and checkSpeedBucket then
                // returns "0".
                try {
                    userSpeedBucket = Integer.parseInt(bucket);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                hitAdapation = checkSpeedBucket(UtProxy.getInstance().getUtdid(), userSpeedBucket);
                Logger.d(TAG, "hitAdaptiveSpeed:" + hitAdapation);
            } else {
                hitAdapation = checkUserBucket(UtProxy.getInstance().getUtdid(), userBuckets);
                Logger.d(TAG, "hitAdaptiveSpeedV2:" + hitAdapation);
            }
            playerOptions.put(63, hitAdapation);
        }
        // Key 91 comes from the config extras, defaulting to "0" when ENABLE_REPORT_BUFFERSET is
        // not set.
        playerOptions.put(91, getPlayerConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0"));
        mediaPlayer.setPlayerTimeoutProperties(playerOptions);
    }

    private boolean isPlayerReady() {
        return mediaPlayer.isForceUplayer();
    }

    /**
     * States in which the native player is expected to have stream data: ad (5), playing (6), mid
     * ad (7), loading (8) and paused (9). The bitrate and frame-rate getters return 0 outside
     * these states.
     */
    private boolean isActiveState() {
        return currentState == 6
                || currentState == 8
                || currentState == 9
                || currentState == 5
                || currentState == 7;
    }

    @Override
    public final PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public final int getReleaseReason() {
        return stopReason;
    }

    @Override
    public final int getBufferedPosition() {
        // Widens to long before multiplying so large durations do not overflow int. For example,
        // 60,000,000 ms at 50 percent would be 3,000,000,000 as an int product; the long product
        // gives 30,000,000 after division.
        return (int) ((long) getDuration() * bufferPercent / 100);
    }

    @Override
    public final boolean isLoadingState() {
        // Covers preparing, ad, playing, loading and mid ad (4 to 8). Paused (9), stopped,
        // released and the request states are all excluded.
        return currentState == 4
                || currentState == 5
                || currentState == 6
                || currentState == 8
                || currentState == 7;
    }

    @Override
    public final void notifyPlayStart() {
        for (PlayEventListener listener : eventListeners) {
            listener.notifyPlayStart();
        }
    }

    /**
     * Clears both listener lists after the last callback, so no event after destroy reaches
     * earlier listeners; a reused instance needs its listeners added again.
     */
    @Override
    public final void notifyPlayDestroy() {
        for (PlayEventListener listener : eventListeners) {
            listener.notifyPlayDestroy();
        }
        eventListeners.clear();
        statisticListeners.clear();
    }

    @Override
    public final SdkVideoInfo getSdkVideoInfo() {
        return sdkVideoInfo;
    }

    @Override
    public final PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    @Override
    public void onAd302Delay(int delay) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onAd302Delay(delay);
        }
    }

    @Override
    public void onAdConnectDelay(int delay) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onAdConnectDelay(delay);
        }
    }

    /**
     * Stores the percentage before fanning out, so a listener that calls getBufferedPosition
     * during the callback already sees the new value.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        for (PlayEventListener listener : eventListeners) {
            ((MediaPlayer.OnBufferingUpdateListener) listener).onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCdnSwitch() {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onCdnSwitch();
        }
    }

    @Override
    public void onCombineError(int percent) {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineError(percent);
        }
    }

    @Override
    public void onCombineProgress(int p) {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineProgress(p);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineVideoFinish();
        }
    }

    /**
     * Completion runs through the completion interceptors. The built-in action stops the player
     * first and only then tells event listeners, so they observe state 11. mp is null when
     * completion comes from finishPlayback or a seek past the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        List<Interceptor<Void>> interceptors = new ArrayList<>(completionInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger.d(TAG_PLAYER, "onCompletion");
                TLogUtil.log("onCompletion");
                stop();
                for (PlayEventListener listener : eventListeners) {
                    ((MediaPlayer.OnCompletionListener) listener).onCompletion(mp);
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    @Override
    public void onCountUpdate(int count) {
        for (PlayEventListener listener : eventListeners) {
            listener.onCountUpdate(count);
        }
    }

    @Override
    public void onCpuUsage(int usage) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onCpuUsage(usage);
        }
    }

    /**
     * Drops position updates while a seek is pending, so the end offset set by seekToInternal is
     * not overwritten by a stale position. It also drops them after stop or release. Otherwise the
     * end offset follows the reported progress.
     */
    @Override
    public void onCurrentPositionUpdate(int newProgress, int totalProgress) {
        if (seeking) {
            Logger.e(TAG_PLAYER, "player is isSeeking, do not update currentPosition:" + newProgress);
            return;
        }
        if (currentState == 10 || currentState == 11) {
            Logger.e(TAG_PLAYER, "player is released, do not update currentPosition:" + newProgress);
            return;
        }
        sdkVideoInfo.setEndOffset(newProgress);
        for (PlayEventListener listener : eventListeners) {
            listener.onCurrentPositionUpdate(newProgress, totalProgress);
        }
    }

    @Override
    public void onDropVideoFrames(int statusNum) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onDropVideoFrames(statusNum);
        }
    }

    /**
     * Returns the state to targetState. For example, playing (6) goes to loading (8) on
     * onStartLoading and back to 6 here. If pause ran during loading, both fields are already 9,
     * so the player stays paused.
     */
    @Override
    public void onEndLoading(Object obj) {
        Logger.d(TAG_PLAYER, "onEndLoading");
        TLogUtil.log("onEndLoading");
        if (currentState == 10 || currentState == 11) {
            Logger.e(TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + currentState);
            return;
        }
        currentState = targetState;
        for (PlayEventListener listener : eventListeners) {
            listener.onEndLoading(obj);
        }
    }

    @Override
    public boolean onEndPlayAD(int a) {

        Logger.d(TAG_PLAYER, "onEndPlayAD");
        TLogUtil.log("onEndPlayAD");
        for (PlayEventListener listener : eventListeners) {
            listener.onEndPlayAD(a);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int a) {
        Logger.d(TAG_PLAYER, "onEndPlayMidAD");
        TLogUtil.log("onEndPlayMidAD");
        for (PlayEventListener listener : eventListeners) {
            listener.onEndPlayMidAD(a);
        }
        return false;
    }

    /**
     * Forwards only when the info says there is an after-video, matching the same check in
     * onStartPlayPostAD.
     */
    @Override
    public boolean onEndPlayPostAD(int a) {
        if (sdkVideoInfo != null && sdkVideoInfo.hasAfterVideo()) {
            for (PlayEventListener listener : eventListeners) {
                listener.onEndPlayPostAD(a);
            }
        }
        return false;
    }

    /**
     * Stops playback before the error interceptors run, so interceptors and listeners see the
     * stopped state (11). The error is wrapped as an ErrorParam with arg 0 and no object, and true
     * is always returned to the media player.
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Logger.d(TAG_PLAYER, "onError what:" + what + "  extra:" + extra);
        TLogUtil.log("onError what:" + what + "  extra:" + extra);
        stop();
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(errorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(Chain<ErrorParam> chain) {
                for (PlayEventListener listener : eventListeners) {
                    ((MediaPlayer.OnErrorListener) listener).onError(mp, what, extra);
                }
            }
        });
        ErrorParam errorParam = new ErrorParam(what, extra, 0, null);
        new RealInterceptionChain<>(interceptors, 0, errorParam).proceed();
        return true;
    }

    /**
     * Statistic listeners get every argument, including native_MainThread. Event listeners get the
     * first four through onSecondaryInfo.
     */
    @Override
    public void onInfo(int what, int extra, int what2, Object obj, long native_MainThread) {
        Logger.e(TAG_PLAYER, "onInfo, what=" + what + ", arg1=" + extra + ", arg2=" + what2
                + ", obj=" + obj + ", native_MainThread=" + native_MainThread);
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onInfo(what, extra, what2, obj, native_MainThread);
        }
        for (PlayEventListener listener : eventListeners) {
            listener.onSecondaryInfo(what, extra, what2, obj);
        }
    }

    @Override
    public void onIsInitial(int numInterval) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onIsInitial(numInterval);
        }
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayEventListener listener : eventListeners) {
            listener.onLoadingMidADStart();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayEventListener listener : eventListeners) {
            listener.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (PlayEventListener listener : eventListeners) {
            ((MediaPlayer.OnPreparedListener) listener).onPrepared(mp);
        }
    }

    @Override
    public void onPreparing() {
        Logger.d(TAG_PLAYER, "onPreparing");
        TLogUtil.log("onPreparing");
        for (PlayEventListener listener : eventListeners) {
            listener.onPreparing();
        }
    }

    @Override
    public void onPreviewChange(Object obj) {
        if (screenShotListener != null) {
            screenShotListener.onPreviewChange(obj);
        }
    }

    @Override
    public void onPreviewEnd() {
        if (screenShotListener != null) {
            screenShotListener.onPreviewEnd();
        }
    }

    /**
     * Re-applies a speed that was set explicitly (non-zero), and switches panoramic video into its
     * playback mode and VR type, then notifies listeners.
     */
    @Override
    public void onQualityChangeSuccess() {
        // 设置播放速度
        if (playSpeed != 0) {
            mediaPlayer.setPlaySpeed(playSpeed);
        }
        //视频类型是全景
        if (sdkVideoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getQualityMode(), getQualityValue());
        }
        for (PlayEventListener listener : eventListeners) {
            listener.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayEventListener listener : eventListeners) {
            listener.onQualitySmoothChangeFail();
        }
    }

    @Override
    public void onRealVideoCompletion() {
        Logger.d("Aftervideoplugin", "onRealVideoCompletion");
        for (PlayEventListener listener : eventListeners) {
            listener.onRealVideoCompletion();
        }
    }

    /**
     * Marks the feature as really playing: the seek flag is cleared and both states become 6,
     * whatever ad or loading state came before.
     */
    @Override
    public void onRealVideoStart() {
        Logger.d(TAG_PLAYER, "onRealVideoStart");
        TLogUtil.log("onRealVideoStart");
        realVideoStarted = true;
        seeking = false;
        currentState = 6;
        targetState = 6;
        //视频类型是全景
        if (sdkVideoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getQualityMode(), getQualityValue());
        }
        // Takes the duration from the media player except for live streams and trials of type
        // "time"; in those cases the info keeps its own duration.
        if (!(sdkVideoInfo.getTrial() != null && "time".equals(sdkVideoInfo.getTrial().type)) && !sdkVideoInfo.isLive()) {
            sdkVideoInfo.setDurationMs(mediaPlayer.getDuration());
        }
        for (PlayEventListener listener : eventListeners) {
            listener.onRealVideoStart();
        }
    }

    @Override
    public void onReceivePlayByPreload(String ccode) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onReceivePlayByPreload(ccode);
        }
    }

    @Override
    public void onScreenShotError(int errorType) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotError(errorType);
        }
    }

    @Override
    public void onScreenShotFinished() {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotFinished();
        }
    }

    @Override
    public void onScreenShotProgress(int p) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotProgress(p);
        }
    }

    /**
     * Clearing the flag lets onCurrentPositionUpdate update the end offset again.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(TAG_PLAYER, "onSeekComplete");
        TLogUtil.log("onSeekComplete");
        seeking = false;
        for (PlayEventListener listener : eventListeners) {
            ((MediaPlayer.OnSeekCompleteListener) listener).onSeekComplete(mp);
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayEventListener listener : eventListeners) {
            listener.onSpeedUpdate(speed);
        }
    }

    /**
     * Uses the same loading interceptors as the no-track variant. The built-in action switches to
     * loading (8) from any state except preparing (4), so buffering during preparation stays in 4.
     * targetState is left alone so onEndLoading can restore it.
     */
    @Override
    public void onStartLoading() {
        Logger.d(TAG_PLAYER, "onStartLoading");
        TLogUtil.log("onStartLoading");
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                if (currentState != 4) {
                    currentState = 8;
                }
                for (PlayEventListener listener : eventListeners) {
                    listener.onStartLoading();
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    /**
     * Ignored after stop or release. Otherwise only currentState becomes 5; targetState keeps its
     * earlier value until the real video starts.
     */
    @Override
    public boolean onStartPlayAD(int a) {
        Logger.d(TAG_PLAYER, "onStartPlayAD");
        Logger.d(TAG_PLAYER, "mCurrentState :" + currentState);
        TLogUtil.log("onStartPlayAD");
        if (currentState == 10 ||
                currentState == 11) {
            return false;
        }
        currentState = 5;
        for (PlayEventListener listener : eventListeners) {
            listener.onStartPlayAD(a);
        }
        return false;
    }

    /**
     * Sets the mid-ad state without a stopped or released check, unlike onStartPlayAD.
     */
    @Override
    public boolean onStartPlayMidAD(int result) {
        Logger.d(TAG_PLAYER, "onStartPlayMidAD");
        TLogUtil.log("onStartPlayMidAD");
        currentState = 7;
        for (PlayEventListener listener : eventListeners) {
            listener.onStartPlayMidAD(result);
        }
        return false;
    }

    /**
     * Acts only when the info has an after-video. With current quality 9 the after-video is
     * cleared and playback is finished straight away, so listeners do not get onStartPlayPostAD.
     */
    @Override
    public boolean onStartPlayPostAD(int result) {
        Logger.d(TAG_PLAYER, "onStartPlayPostAD");
        TLogUtil.log("onStartPlayPostAD");
        if (sdkVideoInfo != null && sdkVideoInfo.hasAfterVideo()) {
            if (sdkVideoInfo.getCurrentQuality() == 9) {
                sdkVideoInfo.clearAfterVideo();
                finishPlayback();
                return false;
            }
            for (PlayEventListener listener : eventListeners) {
                listener.onStartPlayPostAD(result);
            }
        }
        return false;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        for (PlayEventListener listener : eventListeners) {
            listener.onSubtitleUpdate(subtitle);
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayEventListener listener : eventListeners) {
            listener.onTimeOut();
        }
    }

    @Override
    public void onVideo302Delay(int statusnum) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onVideo302Delay(statusnum);
        }
    }

    @Override
    public void onVideoConnectDelay(int statusNum) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onVideoConnectDelay(statusNum);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int currentIndex) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onVideoCurrentIndexUpdate(currentIndex);
        }
    }

    @Override
    public void onVideoIndexUpdate(int segIndex, int statusnum) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onVideoIndexUpdate(segIndex, statusnum);
        }
    }

    @Override
    public void onVideoRealIpUpdate(int hash, int index) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onVideoRealIpUpdate(hash, index);
        }
    }

    /**
     * With current quality 9 the size change is ignored completely. Otherwise the media player
     * records the size before listeners are told.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d(TAG_PLAYER, "onVideoSizeChanged:" + width + "x" + height);
        TLogUtil.log("onVideoSizeChanged:" + width + "x" + height);
        if (sdkVideoInfo.getCurrentQuality() == 9) {
            return;
        }
        mediaPlayer.setVideoSize(width, height);
        for (PlayEventListener listener : eventListeners) {
            ((MediaPlayer.OnVideoSizeChangedListener) listener).onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void onVideoSliceEnd(int slice, int slice_index) {
        for (PlayEventListener listener : eventListeners) {
            listener.onVideoSliceEnd(slice, slice_index);
        }
    }

    @Override
    public void onVideoSliceStart(int slice, int slice_index) {
        for (PlayEventListener listener : eventListeners) {
            listener.onVideoSliceStart(slice, slice_index);
        }
    }

    /**
     * Removes pending handler work and tells listeners, which also clears both listener lists. The
     * media player is not stopped or released here, so stop or release must be called separately.
     */
    @Override
    public final void destroy() {
        Logger.e(TAG_PLAYER, "BasePlayerImpl, destroy");
        TLogUtil.log("destroy");
        handler.removeCallbacksAndMessages(null);
        notifyPlayDestroy();
        Logger.e(TAG_PLAYER, "BasePlayerImpl, destroy finished");
    }

    @Override
    public final int getCurrentState() {
        return currentState;
    }

    @Override
    public final boolean isSeeking() {
        return seeking;
    }

    @Override
    public final void onPlayHeartStart() {
        for (PlayEventListener listener : eventListeners) {
            ((BaseMediaPlayer.OnPlayHeartListener) listener).onPlayHeartStart();
        }
    }

    @Override
    public final void onPlayHeartStop() {
        for (PlayEventListener listener : eventListeners) {
            ((BaseMediaPlayer.OnPlayHeartListener) listener).onPlayHeartStop();
        }
    }

    @Override
    public final double getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Outside the active states it logs and returns 0 rather than asking the media player.
     */
    @Override
    public final double getAvgVideoBitrate() {
        if (isActiveState()) {
            return mediaPlayer.getAvgBitrate();
        } else {
            Logger.d(TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + currentState);
            return 0;
        }
    }

    @Override
    public final double getVideoFrameRate() {
        if (isActiveState()) {
            return mediaPlayer.getFrameRate();
        } else {
            Logger.d(TAG_PLAYER, "getVideoFrameRate in invalid state:" + currentState);
            return 0.0d;
        }
    }

    /**
     * Runs the loading interceptors but does not change state, unlike onStartLoading.
     */
    @Override
    public final void onNoTrackStartLoading() {
        Logger.d(TAG_PLAYER, "onNoTrackStartLoading");
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                for (PlayEventListener listener : eventListeners) {
                    ((OnNoTrackLoadingStatusListener) listener).onNoTrackStartLoading();
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    /**
     * Ignored after stop or release, like onEndLoading, but it does not restore the state.
     */
    @Override
    public final void onNoTrackEndLoading() {
        Logger.d(TAG_PLAYER, "onNoTrackEndLoading");
        if (currentState == 10 || currentState == 11) {
            Logger.e(TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + currentState);
            return;
        }
        for (PlayEventListener listener : eventListeners) {
            ((OnNoTrackLoadingStatusListener) listener).onNoTrackEndLoading();
        }
    }

    @Override
    public final PlayTimeTrack getPlayTimeTrack() {
        return playTimeTrack;
    }

    @Override
    public final void notifyStop() {
        for (PlayEventListener listener : eventListeners) {
            listener.notifyStop();
        }
    }

    @Override
    public final void start() {
        Logger.d(TAG_PLAYER, "start");
        startInternal();
    }

    @Override
    public final void pause() {
        pauseInternal();
    }

    /**
     * Stops from any state except stopped (11), released (10) and idle (0). playVideo, onError and
     * onCompletion all call it. It records stopReason when stopped mid-load and clears the seek
     * flag even when nothing else happens.
     */
    @Override
    public final synchronized void stop() {
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop, mCurrentState=" + currentState);
        TLogUtil.log("stop");
        if (currentState == 8) {
            if (seeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }
        seeking = false;
        if ((currentState != 11) && (currentState != 10) && (currentState != 0)) {
            notifyStop();
            // Same voice-mode handling as releaseInternal: when voice mode is 0 and no pre-roll or
            // mid ad is running, voice mode is set back to 1 after stopping. Both paths leave
            // state 11.
            if (mediaPlayer.getVoiceMode() == 0
                    && currentState != 7
                    && currentState != 5) {
                currentState = 11;
                targetState = 11;
                mediaPlayer.stop();
                Logger.d(TAG + "-ReleaseCall", "正片播放时为静音状态，stop操作要恢复不静音");
                Logger.e(TAG_PLAYER, "BasePlayerImpl, stop, really call stop");
                mediaPlayer.setVoiceMode(1);
            } else {
                currentState = 11;
                targetState = 11;
                Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop, really call stop");
                mediaPlayer.stop();
            }
        }
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop finished");
    }

    @Override
    public final synchronized void release() {
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, release");
        releaseInternal();
        Logger.e(TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, release finished");
    }

    /**
     * Returns the larger of the info duration and the media player's duration. For example, info
     * 120,000 ms and player 0 gives 120,000; info 90,000 and player 95,000 gives 95,000.
     */
    @Override
    public final int getDuration() {
        if (sdkVideoInfo.getDurationMs() > mediaPlayer.getDuration()) {
            return sdkVideoInfo.getDurationMs();
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Resets the per-video fields, cancels any earlier request and tells listeners through onIdle,
     * then takes one of two paths. Pre-cached info completes synchronously through
     * onVideoInfoSuccess. Otherwise a request is issued and its callback later reaches
     * onVideoInfoSuccess or onVideoInfoFailed.
     */
    private void playVideoInternal(PlayVideoInfo videoInfo) {
        Logger.d(TAG_PLAYER, "playVideoInternal, vid=" + videoInfo.vid);
        TLogUtil.log("playVideo:" + videoInfo.vid);
        TimeTrace.begin();
        // Sets requesting (1) so that a result arriving afterwards is not rejected; both result
        // handlers only reject stopped or released states.
        currentState = 1;
        targetState = 1;

        realVideoStarted = false;
        bufferPercent = 0;
        playVideoInfo = videoInfo;
        if (videoInfoRequest != null) {
            videoInfoRequest.cancel();
        }
        TimeTrace.mark("ADControlRelease");
        for (PlayEventListener listener : eventListeners) {
            ((OnPlayRequestEvent) listener).onIdle();
        }

        TimeTrace.mark("VideoInfoGettingDone");

        // Pre-cached path. UPS info takes priority over cached video data. If neither is present,
        // the previous sdkVideoInfo object is reused and only the fields below are overwritten.
        if (videoInfo.isUpsPreCached()) {
            Logger.d(TAG_PLAYER, "StartPlayTrack ups预缓存起播");
            if (videoInfo.getUpsInfo() != null ) {
                sdkVideoInfo = new SdkVideoInfo(videoInfo.getUpsInfo(), videoInfo.upsExtra);
                sdkVideoInfo.requestParams.ckey = videoInfo.getCkey();
                sdkVideoInfo.requestParams.psid = videoInfo.getPsid();
                sdkVideoInfo.setPlayVideoInfo(videoInfo.getSourceVideoInfo());
                sdkVideoInfo.setFallbackUrl(videoInfo.getFallbackUrl());
            }  else if (videoInfo.getCachedVideoData() != null ){
                sdkVideoInfo = new SdkVideoInfo(videoInfo.getCachedVideoData(), videoInfo.getCachedVideoArg(), videoInfo.getCachedVideoExtra());
                sdkVideoInfo.setPlayVideoInfo(videoInfo.getSourceVideoInfo());
            }

            // A negative play position leaves the end offset unchanged; zero or more becomes the
            // resume point.
            if (videoInfo.getPlayPosition() >= 0) {
                sdkVideoInfo.setEndOffset(videoInfo.getPlayPosition());
            }
            // Overrides the source info set inside the branches above, so the info always points
            // at the request actually being played.
            sdkVideoInfo.setPlayVideoInfo(videoInfo);
            sdkVideoInfo.setVideoTitle(videoInfo.getTitle());
            sdkVideoInfo.setVid(videoInfo.getVid());
            sdkVideoInfo.setEncodeId(videoInfo.getEncodeId());
            // VR is enabled only for video type 4.
            sdkVideoInfo.setVrEnabled(videoInfo.getVideoType() == 4);
            sdkVideoInfo.setLive(videoInfo.live);
            // Start and end are marked together because no network request happens on this path.
            if (playTimeTrack != null) {
                playTimeTrack.onCachedInfoStart();
                playTimeTrack.onCachedInfoEnd();
            }
            onVideoInfoSuccess(sdkVideoInfo);
            // Returns here, so the closing log line only appears on the request path.
            return;
        } else {
            videoInfoRequest = createVideoInfoRequest();
            TimeTrace.mark("startRequest");
            if (playTimeTrack != null) {
                playTimeTrack.onRequestStart();
            }
            requestVideoInfo(videoInfoRequest, videoInfo);
        }
        Logger.d("LogTag.TAG_PLAYER + [" + hashCode() + "]", "playVideoInternal, finished");
    }


    /**
     * Requires a non-null info with a non-empty vid and throws IllegalArgumentException otherwise.
     * A missing referer is filled from this player's referer field. Any current playback is
     * stopped before the new request begins.
     */
    @Override
    public final void playVideo(PlayVideoInfo playVideoInfo) {
        if (playVideoInfo == null
                || TextUtils.isEmpty(playVideoInfo.vid)) {
            throw new IllegalArgumentException("Invalid playVideoInfo");
        }
        if (TextUtils.isEmpty(playVideoInfo.referer)) {
            playVideoInfo.setReferer(referer);
        }
        Logger.d(TAG_PLAYER, "playVideo, call stop first");
        stop();
        Logger.d(TAG_PLAYER, "playVideo, call stop finished");
        playVideoInternal(playVideoInfo);
    }

    /**
     * Logs a seek made while idle, requesting or failed (0, 1, 3) but does not refuse it. The
     * decision is made in the built-in action at the end of the seek chain, which receives the
     * position as its value.
     */
    private void seekToInternal(final int position) {
        Logger.d(TAG_PLAYER, "seekTo " + position);
        TLogUtil.log("seekTo " + position);
        if (currentState == 0
                || currentState == 1
                || currentState == 3) {
            Logger.e(TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + currentState);
        }
        List<Interceptor<Integer>> interceptors = new ArrayList<>(seekInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                if (getSdkVideoInfo() == null) {
                    Logger.e(TAG_PLAYER, "videoInfo is null!");
                    return;
                }
                // A position at or past the end never reaches the media player. The offset is
                // pinned to the duration, then either the post-roll plays (when there is an
                // after-video and quality is not 9) or completion runs. When getDurationMs is 0,
                // every non-negative position takes this branch.
                if (position >= getSdkVideoInfo().getDurationMs()) {
                    getSdkVideoInfo().setEndOffset(getSdkVideoInfo().getDurationMs());
                    if (getSdkVideoInfo().hasAfterVideo()
                            && sdkVideoInfo.getCurrentQuality() != 9) {
                        mediaPlayer.playPostAD();
                    } else {
                        onCompletion(null);
                    }
                } else {
                    getSdkVideoInfo().setEndOffset(position);
                    // Set before seekTo so position updates already queued are dropped until
                    // onSeekComplete or onRealVideoStart.
                    seeking = true;
                    // Seeking from paused, released or stopped starts playback first: paused
                    // resumes, and released or stopped goes back through preparing.
                    if (currentState == 9
                            || currentState == 10
                            || currentState == 11) {
                        start();
                    }
                    notifyPlayStart();
                    mediaPlayer.seekTo(position);
                }
            }
        });
        new RealInterceptionChain<>(interceptors, 0, position).proceed();
    }


    @Override
    public final void setSoundMode(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoOrientation(i);
        }
    }

    @Override
    public final void addLoadingInterceptor(Interceptor<Void> interceptor) {
        loadingInterceptors.add(interceptor);
    }

    @Override
    public void onStartLoading(Object obj) {
        for (PlayStatisticListener listener : statisticListeners) {
            listener.onStartLoading(obj);
        }
    }

    /**
     * Network errors only reach statistic listeners, after the network-error interceptors. Unlike
     * the three-argument onError, playback is not stopped and the state is unchanged.
     */
    @Override
    public void onError(MediaPlayer mp, final int what, final int extra, final int arg, final Object obj) {
        Logger.d(TAG_PLAYER, "OnNetworkError what:" + what + "  extra:" + extra + " msg:" + arg + " obj:" + obj);
        TLogUtil.log("OnNetworkError what:" + what + "  extra:" + extra + " msg:" + arg + " obj:" + obj);
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(networkErrorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(Chain<ErrorParam> chain) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onError(mp, what, extra, arg, obj);
                }
            }
        });
        ErrorParam errorParam = new ErrorParam(what, extra, arg, obj);
        new RealInterceptionChain<>(interceptors, 0, errorParam).proceed();
    }

    /**
     * The request is only issued by the built-in action at the end of the request chain, which
     * receives the PlayVideoInfo as its value. Its callbacks lead to the synchronized result
     * handlers below.
     */
    private void requestVideoInfo(VideoInfoRequest request, final PlayVideoInfo videoInfo) {
        List<Interceptor<PlayVideoInfo>> interceptors = new ArrayList<>(requestInterceptors);
        interceptors.add(new Interceptor<PlayVideoInfo>() {
            @Override
            public void intercept(Chain<PlayVideoInfo> chain) {
                request.request(videoInfo, new VideoInfoRequest.Callback() {
                    @Override
                    public void onSuccess(SdkVideoInfo videoInfo) {
                        onVideoInfoSuccess(videoInfo);
                    }

                    @Override
                    public void onFailure(VideoRequestError error) {
                        onVideoInfoFailed(error);
                    }
                });
            }
        });
        new RealInterceptionChain<>(interceptors, 0, videoInfo).proceed();
    }

    @Override
    public final void seekTo(int position) {
        seekToInternal(position);
    }

    /**
     * Drops results that arrive after stop or release. Otherwise it installs the info, configures
     * the media player, moves to info ready (2), tells listeners, fills native options and runs
     * the prepare chain. The built-in action at the end of that chain calls start, which moves on
     * to preparing.
     */
    @Override
    public final synchronized void onVideoInfoSuccess(final SdkVideoInfo videoInfo) {
        Logger.d(TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功");
        TLogUtil.log("播放信息获取成功");
        TimeTrace.mark("RequestDone");
        if (currentState == 11 || currentState == 10) {
            Logger.d(TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功但播放器已被停止！");
            return;
        }
        sdkVideoInfo = videoInfo;
        mediaPlayer.setVideoInfo(videoInfo);
        // Reads the play mode from playVideoInfo, which playVideoInternal sets before any request
        // or cached info can reach this method.
        mediaPlayer.setPlayOptions(videoInfo.isVrEnabled(), videoInfo.isDrmProtected(), videoInfo.isPanorama(), playVideoInfo.getPlayMode());
        // Only currentState changes here; targetState stays at 1 until start sets both to 4.
        currentState = 2;
        if (playTimeTrack != null) {
            playTimeTrack.onVideoInfoReceived();
        }
        for (PlayEventListener listener : eventListeners) {
            ((OnPlayRequestEvent) listener).onVideoInfoSuccess(videoInfo);
        }
        // Options must reach the media player before start, which is why this call comes before
        // the prepare chain.
        prepareStatistics();
        Logger.d(TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功+1");
        TimeTrace.mark("VideoInfoGettedDone");

        List<Interceptor<Void>> interceptors = new ArrayList<>(prepareInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger.d(TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功+2");
                if (playTimeTrack != null) {
                    playTimeTrack.onPlayStart();
                }
                TimeTrace.mark("prepareAndStartPlayVideo");
                start();
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    /**
     * Percentage bucketing over a 64-character alphabet. The percentage becomes a bucket count
     * with integer division: 25 gives 16, 100 gives 64, and 1 gives 0, which always yields "0". A
     * null id, an id of four characters or fewer, or a count of 0 or less returns "0".
     */
    private static String checkSpeedBucket(String userId, int speedperiod) {
        String algrithom = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        int userSpeedBucket = (int) (64 * speedperiod / 100);
        String result = "0";
        if (userId == null || userId.length() <= 4 || userSpeedBucket <= 0) {
            return result;
        }
        // Uses the fourth character from the end. The result is "1" when its alphabet index is
        // below the bucket count; with count 16, 'C' (index 2) hits and 'z' (index 51) does not.
        // Characters outside the alphabet give -1 and never hit.
        char u = userId.charAt(userId.length() - 4);
        int index = algrithom.indexOf(u);
        if (index >= 0 && index < userSpeedBucket) {
            result = "1";
        }
        return result;
    }

    /**
     * Maps the fourth character from the end to bucket index mod 10 and returns "1" when that
     * bucket is listed. For example, 'M' (index 12) is bucket 2 and 'z' (index 51) is bucket 1.
     * The id must have at least four characters. A character outside the alphabet gives index -1
     * and bucket -1.
     */
    private static String checkUserBucket(String userId, int[] userBuckets) {
        String algrithom = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        char u = userId.charAt(userId.length() - 4);
        int index = algrithom.indexOf(u);
        int bucket = index % 10;
        String result = "0";
        if (userBuckets == null) {
            return result;
        }
        for (int i : userBuckets) {
            if (bucket == i) {
                result = "1";
                break;
            }
        }
        return result;
    }

    /**
     * Turns a comma list into ints, for example "1,3,5" into [1,3,5]. Integer.parseInt does not
     * trim, so " 3" or an empty string makes the whole result null; null input also gives null,
     * which sends the caller to the percentage key.
     */
    private static int[] parseBucketIds(String rawIds) {
        int[] result = null;
        if (rawIds != null) {
            try {
                String[] rawList = rawIds.split(",");
                int[] parsed = new int[rawList.length];
                for (int i = 0; i < rawList.length; i++) {
                    parsed[i] = Integer.parseInt(rawList[i]);
                }
                result = parsed;
            } catch (NumberFormatException e) {
            }

        }
        return result;
    }

    @Override
    public final void notifyPause() {
        for (PlayEventListener listener : eventListeners) {
            listener.notifyPause();
        }
    }

    @Override
    public final void setVolumeLevel(int level) {
        mediaPlayer.setVoiceMode(level);
    }

    /**
     * Puts the listener ahead of all existing ones, so it is notified first for every event.
     */
    @Override
    public final void addEventListenerFirst(PlayEventListener listener) {
        eventListeners.add(0, listener);
    }

    /**
     * Ignored after stop or release. Otherwise the info carried by the error replaces the current
     * info when there is one, both states become failed (3), and listeners get the error.
     */
    @Override
    public final synchronized void onVideoInfoFailed(VideoRequestError error) {
        if (currentState == 11 || currentState == 10) {
            Logger.d(TAG_PLAYER, "onGetVideoInfoFailed, 播放信息获取失败，二期播放器已被停止！");
            return;
        }
        if (error.getVideoInfo() != null) {
            sdkVideoInfo = error.getVideoInfo();
        }
        currentState = 3;
        targetState = 3;
        for (PlayEventListener listener : eventListeners) {
            ((OnPlayRequestEvent) listener).onVideoInfoFailed(error);
        }
    }

    @Override
    public final void addStartInterceptor(Interceptor<Void> interceptor) {
        startInterceptors.add(interceptor);
    }

    @Override
    public final void notifyReadyToPlay() {
        for (PlayEventListener listener : eventListeners) {
            listener.notifyReadyToPlay();
        }
    }

    @Override
    public final void addEventListener(PlayEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public final void addStatisticListener(PlayStatisticListener listener) {
        statisticListeners.add(listener);
    }

    @Override
    public final void addPrepareInterceptor(Interceptor<Void> interceptor) {
        prepareInterceptors.add(interceptor);
    }

    /**
     * The media player becomes the view's SurfaceTextureListener, so surface lifecycle events go
     * straight to it rather than through this class.
     */
    @Override
    public final void setDisplay(TextureView textureView) {
        textureView.setSurfaceTextureListener(mediaPlayer);
        mediaPlayer.setTextureView(textureView);
    }

    /**
     * A request for speed 1 while no speed has ever been set (0) is skipped entirely, so playSpeed
     * stays 0 and onQualityChangeSuccess will not re-apply it. Any other value is stored and
     * applied at once.
     */
    @Override
    public final void setPlaySpeed(double playSpeed) {
        Logger.d(TAG_PLAYER, "setPlaySpeed:" + playSpeed);
        TLogUtil.log("setPlaySpeed:" + playSpeed);
        if (this.playSpeed == 0 && playSpeed == 1) {
            return;
        }
        this.playSpeed = playSpeed;
        mediaPlayer.setPlaySpeed(playSpeed);
    }

    /**
     * This class is itself a PlayEventListener; these two callbacks have no work to do for it.
     */
    @Override
    public final void onSecondaryInfo(int a, int b, int c, Object o) {
    }

    @Override
    public final void onIdle() {
    }
}
