/*
 * Runs a media player proxy on its own background HandlerThread and keeps a small state machine
 * (currentState, targetState, pendingState) in step with it. Public calls such as start, pause,
 * seekTo, stop and release2 post numbered messages, and handleMessage2 sends each one to an
 * internal method. Starting follows message 0, then 8 (resolve the URL through the data source
 * processor), then 6 (create, configure and prepareAsync the player). The prepared callback then
 * applies any seek, pause or start that is still waiting. A self-rescheduling one-second heartbeat
 * detects stalls and fires heart, loading and timeout callbacks, while surface callbacks hand
 * TextureView or SurfaceHolder output to the player under surfaceLock.
 */
package com.youku.playerservice.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.youku.nativeplayer.Profile;
import com.youku.player.util.Logger;
import com.youku.playerservice.IDataSourceProcessor;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.TimeTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.playerservice.view.MoveableTextureView;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNativeShotDownListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnPreparedListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSeekListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.util.Map;

public class BaseMediaPlayer implements TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    private final static String tag = LogTag.TAG_PLAYER;
    private final static String handlerTag = BaseMediaPlayer.tag + "[BaseMediaPlayer_Handler]";
    //后贴广告的数量
    private int postADCount;
    //后贴广告的偏移
    private double postADOffset;
    //位置回调频率
    private int positionFrequency;
    public boolean autoStart = true;
    private PlayTimeTrack playTimeTrack;

    /**
     * Created in preparePlayer, replaced by the instance passed to onPrepared2 and set to null in
     * internalRelease2. It is volatile because surface callbacks, public getters and the handler
     * thread all read it.
     */
    public volatile MediaPlayerProxy player = null;
    /**
     * A state to reach once the current step ends. It becomes PLAY when start arrives mid-prepare
     * or mid-seek, and PAUSE when pause arrives during a seek. It is set back to null once
     * applied.
     */
    protected volatile STATE targetState;
    protected volatile STATE currentState;
    /**
     * Set to PREPARE after prepareAsync, to SEEK_TO when a seek is issued, and to IDLE by
     * release2.
     */
    protected volatile STATE pendingState;

    /**
     * Set by the SurfaceHolder callbacks and cleared in surfaceDestroyed. A texture surface takes
     * precedence over it when both exist.
     */
    protected SurfaceHolder surfaceHolder = null;

    // 是否硬解
    private boolean hardwareDecode;

    // 错误次数
    protected int errorCount = 0;

    // 是否已初始化
    protected boolean initialized = false;

    // 视频宽高
    protected int videoWidth = 0;
    protected int videoHeight = 0;

    // 播放进度大于最后播放进度即在播放过程中
    protected int lastPosition = 0;
    /**
     * Position sampled by onHeartbeat in PLAY or SEEK_TO, in milliseconds. getCurrentPosition
     * falls back to it only when there is no player.
     */
    protected int currentPosition = 0;

    /**
     * Counts consecutive heartbeat ticks without progress. At 10 or more (outside PREPARE) each
     * tick asks for a quality change, and at 20 a timeout is posted.
     */
    protected int stallCount = 0;

    // IDataSourceProcessor.resolveUrl得url
    private IDataSourceProcessor dataSourceProcessor;
    // 记录SdkVideoInfo对象
    public SdkVideoInfo videoInfo;
    // 播放内容是否m3u8
    private boolean hls;
    // stream是否drm加密
    private boolean drmEnabled;

    /**
     * Passed to setStremType only when a new player is created.
     */
    private int streamType;
    private boolean loopPlay;

    /**
     * One of the vetoes checked by shouldUseHardwareDecode.
     */
    private boolean forceSoftDecode;
    /**
     * setPlayFlags sets this to false. onHeartbeat reads it to decide whether an active UPlayer
     * skips progress tracking.
     */
    private boolean useSystemPlayer;

    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    /**
     * A Surface wrapping surfaceTexture, created in onSurfaceTextureAvailable and released in
     * onSurfaceTextureDestroyed. It is read and written under surfaceLock because those callbacks
     * and the handler thread both touch it.
     */
    private Surface textureSurface;

    //裁边
    private static final class VideoRendCut{
        /**
         * A cutMode of -1 means no cut, so preparePlayer only forwards the cut to the player when
         * it has another value.
         */
        int cutMode = -1;
        float cutStart;
        float cutEnd;
    }
    VideoRendCut renderCut = new VideoRendCut();

    // 准备完成前请求的seek位置
    protected int seekPosition = 0;

    // m3u8的时候每隔20s报心跳，非m3u8的时候每隔60s报心跳
    private int heartInterval = 60;
    /**
     * Heartbeat ticks since the last heart callback, reset when it reaches heartInterval.
     */
    private int heartCount;
    /**
     * Set only through applyModeFlags. It is passed to the MediaPlayerProxy constructor, and when
     * true preparePlayer skips the HLS, DRM and hardware decode settings.
     */
    private boolean forceUplayer;
    /**
     * Set by pause() on the caller's thread, so onPrepared2 can see a pause that arrives while
     * preparing. It is cleared by internalStart and at the end of onPrepared2.
     */
    private boolean pauseRequested;
    /**
     * True while internalRelease2 runs and guarded by this object's monitor. prepareLooper uses it
     * to keep the looper alive for a new start, and getDuration returns its fallback while it is
     * set.
     */
    private boolean releasing;

    // 线程运行大部分逻辑
    protected volatile Handler handler;

    /**
     * Both getters return 0.0 until a player exists.
     */
    public final double getFrameRate() {
        if (player != null) {
            return player.getVideoFrameRate();
        } else {
            return 0.0;
        }
    }

    public final double getAvgBitrate() {
        if (player != null) {
            return player.getAvgVideoBitrate();
        } else {
            return 0.0;
        }
    }

    /**
     * Consumed once by preparePlayer, which sets the mid-ad data source before the main source and
     * calls prepareMidAD after prepareAsync, then clears this field.
     */
    private String midADSource;

    /**
     * addPostAD forwards it only when it is non-empty, and release2 resets it to "".
     */
    private String postADUrl;

    /*
     * Listeners
     */

    protected MediaPlayer.OnErrorListener errorListener;

    /**
     * onHeartbeat fires onHeartHls every 20 ticks when playing HLS and onHeart every 60 ticks
     * otherwise, with ticks about one second apart.
     */
    public interface OnPlayHeartListener {
        /**
         * 普通的心跳信息
         */
        void onHeart();

        /**
         * HLS的心跳信息
         */
        void onHeartHls();
    }

    protected OnPlayHeartListener playHeartListener;

    private HandlerThread mHandlerThread;
    /**
     * True until prepareLooper starts a thread and true again after internalRelease2 quits it.
     * handleMessage2 drops every message while it is set.
     */
    private boolean isHandlerThreadStop = true;
    /**
     * Set by prepareLooper when a start arrives while a release is queued or running.
     * internalRelease2 then releases the player but keeps the thread and handler for the new
     * session.
     */
    private boolean cancelQuit = false;

    /**
     * A seek to run after the current seek completes, where 0 means none. The seek-complete
     * listener consumes it only when it resumes play.
     */
    private int seekAfterComplete = 0;

    private Map<Integer, String> playerTimeoutProperties;

    private Map<Integer, String> propertyMap;

    private PlayerConfig playerConfig;
    /**
     * Default 1. It is applied with enableVoice on every preparePlayer call and again by
     * setVoiceMode.
     */
    private int voiceMode = 1;
    /**
     * -1 leaves the mode unset. A value of 1 passes true to setLaifengTSMode and any other value
     * passes false. release2 resets it to -1.
     */
    private int laifengMode = -1;
    private int pursueVideoFrameType = -1;
    /**
     * The two live buffer strings are forwarded only when both are non-empty. release2 clears both
     * to "".
     */
    private String liveBufferBeforePlay = "";
    private String liveBufferPlaying = "";

    /**
     * -1 means no preload source. internalStop2 and internalRelease2 close any other handle and
     * reset it to -1.
     */
    private int preloadHandle = -1;

    /**
     * Resolves a race between a release and a new start, using this object's monitor shared with
     * internalRelease2 (start is synchronized). If a release message is queued or a release is
     * running, cancelQuit makes the release keep the looper. When a release is both running and
     * queued again, the queued copy is dropped. Only when no thread is alive is a new
     * HandlerThread and Handler created; otherwise the existing handler is reused.
     */
    private void prepareLooper() {
        boolean has2 = handler != null && handler.hasMessages(2);
        Logger.d(handlerTag, "prepareLooper 1" + releasing + " hasmessage" + has2);
        if (has2 || releasing) {
            Logger.d(handlerTag, "prepareLooper cancelQuitLooper");
            cancelQuit = true;
            if (has2 && releasing) {
                Logger.d(handlerTag, "prepareLooper 1");
                handler.removeMessages(2);
            }
        } else if (isHandlerThreadStop) {
            Logger.d(handlerTag, "prepareLooper 2");
            isHandlerThreadStop = false;
            mHandlerThread = new HandlerThread("PlayerThread");
            mHandlerThread.start();
            Logger.d(handlerTag, "prepareLooper 3");

            // sendMessageAtTime is overridden only to log, since the send and post calls used in
            // this class all go through it. Real work goes to handleMessage2.
            handler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BaseMediaPlayer.this.handleMessage2(msg);
                }

                @Override
                public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                    Logger.d(handlerTag, "sendMessage, msg.what=" + msg.what);
                    return super.sendMessageAtTime(msg, uptimeMillis);
                }
            };
        }
    }

    /**
     * Forces IDLE so internalStart takes its prepare branch and queues URL resolution. Setting
     * initialized sends later start messages through handleStart's resume path.
     */
    private void initPlayer() {
        currentState = STATE.IDLE;
        internalStart();
        initialized = true;
    }

    /**
     * Message codes: 0 start, 1 heartbeat, 2 release, 3 seek (position in arg1), 4 pause, 5 stop,
     * 6 prepare with the URL in obj, 7 switch source with the URL in obj, 8 resolve URL, 9 attach
     * surface.
     */
    private void handleMessage2(Message msg) {
        if (isHandlerThreadStop) {
            return;
        }
        switch (msg.what) {
            case 0:
                handleStart();
                break;

            case 1:
                onHeartbeat();
                break;

            case 2:
                internalRelease2();
                break;

            case 3:
                internalSeekTo(msg.arg1);
                break;

            case 4:
                internalPause();
                break;

            case 5:
                internalStop2();
                break;

            case 6:
                preparePlayer((String) msg.obj);
                break;

            case 7:
                switchDataSource((String) msg.obj);
                break;

            case 8:
                internalGetUrl();
                break;

            case 9:
                internalPrepareSurface();
                break;

        }

    }

    /**
     * On the first start after stop or release, it runs the full prepare path. Once initialized,
     * it resumes only from PAUSE or PREPARED. In any other state (for example mid-prepare or
     * mid-seek) it records PLAY as the target to apply later.
     */
    private void handleStart() {
        if (!initialized) {
            initPlayer();
        } else {
            if (currentState == STATE.PAUSE || currentState == STATE.PREPARED) {
                internalStart();
            } else {
                targetState = STATE.PLAY;
            }
        }
    }

    /**
     * Mirrors the tail of onPrepared2 once a surface exists. It attaches the holder or texture
     * surface, then applies a pending seek, a pending pause or a start.
     */
    private void internalPrepareSurface() {
        Logger.d(tag, "BaseMediaPlayer internalPrepareSurface mSurfaceHolder " + surfaceHolder + " mSurfaceTexture " + surfaceTexture);
        // Requeues message 9 with no delay, so the handler keeps cycling through this check until
        // a surface callback provides a holder or texture surface.
        if (surfaceHolder == null && textureSurface == null) {
            // 还没有可用的surface，重新排队等待
            handler.sendEmptyMessage(9);
        } else {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (textureSurface != null) {
                synchronized (surfaceLock) {
                    if (textureSurface != null) {
                        if (player != null && !player.isReleased()) {
                            player.setTextureViewSurface(textureSurface);
                        }
                    }
                }
            }
            // Example: with seekPosition 30000, the state becomes SEEK_TO, the player seeks to
            // 30000 and seekPosition returns to 0. The seek-complete listener later resumes play
            // or applies a PAUSE target.
            if (seekPosition > 0) {
                if (MediaPlayerProxy.isUplayerSupported()) {
                    player.start();
                }
                currentState = STATE.SEEK_TO;
                player.seekTo(seekPosition);
                seekPosition = 0;
            } else {
                if (targetState == STATE.PAUSE) {
                    currentState = STATE.PAUSE;
                    targetState = null;
                } else {
                    internalStart();
                }
            }
        }
    }

    /**
     * Returns at once when already playing. From PREPARED, PAUSE or SEEK_TO it starts the existing
     * player. From IDLE, STOP or PREPARE it enters PREPARE and queues message 8, so a call while
     * already preparing queues another URL resolution.
     */
    private void internalStart() {
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer play");
        pauseRequested = false;

        if (currentState == STATE.PLAY) {
            return;
        }
        if (currentState == STATE.PREPARED || currentState == STATE.PAUSE || currentState == STATE.SEEK_TO) {
            // The state moves to PLAY before player.start is called. A throwing start is reported
            // on the main thread as error 1 with extra 1.
            currentState = STATE.PLAY;
            try {
                if (player != null) {
                    Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer player start");
                    TLogUtil.log("internalStart");
                    player.start();
                    TimeTrace.trace("BaseMediaPlayerStart");
                }
            } catch (Exception e) {
                postError(1, 1);
            }
        } else {
            currentState = STATE.PREPARE;
            if (handler != null) {
                handler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * Synchronized with internalRelease2's critical sections through this object's monitor.
     * Removing any queued heartbeat before scheduling one a second later keeps a single heartbeat
     * chain running after repeated starts.
     */
    public final synchronized void start() {
        new StringBuilder("BaseMediaPlayer start ").append(videoInfo != null ? videoInfo.getVid() : "");
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer start");
        prepareLooper();
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer prepareLooper done" + "handler" + handler);
        if (handler != null) {
            handler.sendEmptyMessage(0);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public final void pause() {
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer send pause");
        // Set before the message is queued so that onPrepared2, which may run first, already sees
        // the pause request.
        pauseRequested = true;
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Outside a seek, the state becomes PAUSE even when there is no player yet. During a seek the
     * pause is recorded as the target state for seek completion.
     */
    private void internalPause() {
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer internalPause," + "mCurrentPlayer=" + player);
        try {
            TLogUtil.log("internalPause");
            if (player != null) {
                player.pause();
            }
            if (currentState == STATE.SEEK_TO) {
                targetState = STATE.PAUSE;
            } else {
                currentState = STATE.PAUSE;
            }
        } catch (Exception e) {
            // If player.pause throws, the state update after it is skipped and the exception is
            // only logged.
            Logger.e(tag, e);
        }
    }

    /**
     * Runs on the caller's thread. Clearing the whole queue also ends the heartbeat chain and
     * drops any queued start, seek or prepare. STOP is set at once so the wrapped listeners ignore
     * late callbacks, and the handler then stops the player without releasing it, so preparePlayer
     * can reuse it.
     */
    public final void stop() {
        initialized = false;
        currentState = STATE.STOP;
        seekPosition = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Closes any preload source before stopping. A failing stop is logged, and the player object
     * is kept.
     */
    private void internalStop2() {
        Logger.d(handlerTag, "internalStop, cancelQuitLooper:" + cancelQuit);
        TLogUtil.log("BaseMediaPlayer internalStop() mCurrentPlayer:" + (player == null));
        if (player != null && preloadHandle != -1) {
            Logger.d(tag, "closePreloadDataSource:" + preloadHandle);
            player.closePreloadDataSource(preloadHandle);
            preloadHandle = -1;
        }
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            TLogUtil.log("BaseMediaPlayer internalStop() error:" + PlayerUtil.getStackTrace(e));
            Logger.e(tag, e);
        }
    }

    /**
     * Resets counters and live settings synchronously, moves both states to IDLE and clears
     * pending messages. The player itself is released later on the handler thread by message 2.
     * Without a handler only the field resets happen.
     */
    public final void release2() {
        Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, release, mHandler=" + handler);
        TLogUtil.log("BaseMediaPlayer release() mHandler:" + (handler == null));

        currentPosition = 0;
        lastPosition = 0;
        stallCount = 0;
        heartCount = 0;
        seekPosition = 0;

        currentState = pendingState = STATE.IDLE;
        initialized = false;

        stallCount = 0;
        postADUrl = "";
        postADOffset = 0.0;

        this.laifengMode = -1;
        this.pursueVideoFrameType = -1;
        this.liveBufferBeforePlay = "";
        this.liveBufferPlaying = "";

        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, send RELEASE message");
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            TLogUtil.log("BaseMediaPlayer release() error " + PlayerUtil.getStackTrace(e));
        }
        Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, release finished");
    }

    /**
     * Releases and nulls the player, then quits the looper unless a start set cancelQuit
     * meanwhile. In that case the flag is consumed and the thread survives for the queued start.
     * The handler field is not cleared, but isHandlerThreadStop makes prepareLooper build a fresh
     * thread and handler next time.
     */
    private void internalRelease2() {
        Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, cancelQuitLooper:" + cancelQuit);
        TLogUtil.log("BaseMediaPlayer internalRelease() mCurrentPlayer:" + (player == null));
        // releasing is set under the monitor so a concurrent synchronized start sees it and sets
        // cancelQuit instead of starting a second thread.
        synchronized (this) {
            releasing = true;
        }
        Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, mCurrentPlayer=" + player);
        if (player != null && preloadHandle != -1) {
            Logger.e(tag, "closePreloadDataSource:" + preloadHandle);
            player.closePreloadDataSource(preloadHandle);
            preloadHandle = -1;
        }
        try {
            if (player != null) {
                Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 2");
                player.release();
                Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 3");
                player = null;
            }
        } catch (Exception e) {
            TLogUtil.log("BaseMediaPlayer internalRelease() error:" + PlayerUtil.getStackTrace(e));
            Logger.e(handlerTag + "-ReleaseCall", e);
        }
        synchronized (this) {
            Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 4");
            if (cancelQuit) {
                Logger.e(handlerTag + "-ReleaseCall", "internalRelease, cancelQuitLooper is true, return");
                cancelQuit = false;
                releasing = false;
                return;
            }
            Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 5");
            // 停止线程looper
            isHandlerThreadStop = true;
            mHandlerThread.quit();
            Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 6");
            // 将handler中没处理的信息全部删除。
            handler.removeCallbacksAndMessages(null);
            Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 7");
            releasing = false;
        }
        Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease finished, mCurrentPlayer=" + player);
    }

    /**
     * From PLAY, PAUSE or SEEK_TO it seeks at once and enters SEEK_TO. From IDLE or STOP it starts
     * preparation and stores the position for onPrepared2. This is safe in that order because
     * internalStart only queues message 8. During PREPARE it just stores the position, so a later
     * request replaces an earlier one.
     */
    private void internalSeekTo(int msec) {
        try {
            if (currentState == STATE.PLAY || currentState == STATE.PAUSE) {
                TLogUtil.log("internalSeekTo");
                player.seekTo(msec);
                currentState = STATE.SEEK_TO;
                pendingState = STATE.SEEK_TO;
            } else if (currentState == STATE.IDLE || currentState == STATE.STOP) {
                internalStart();
                seekPosition = msec;
            } else if (currentState == STATE.PREPARE) {
                seekPosition = msec;
            } else if (currentState == STATE.SEEK_TO) {
                player.seekTo(msec);
                currentState = STATE.SEEK_TO;
                pendingState = STATE.SEEK_TO;
            }

        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    public final void setDataSourceProcessor(IDataSourceProcessor processor) {
        this.dataSourceProcessor = processor;
    }

    /**
     * Requires setDataSourceProcessor to have been called first. It runs on the handler thread.
     */
    private String resolveUrl() {
        return this.dataSourceProcessor.resolveUrl(this.videoInfo);
    }

    public final void setVideoInfo(SdkVideoInfo sdkVideoInfo) {
        this.videoInfo = sdkVideoInfo;
    }

    /**
     * The URL resolution is synchronous, so every other handler message waits behind it. A stop or
     * release posted during resolution leaves message 2 or 5 queued, and that suppresses the
     * prepare step.
     */
    private void internalGetUrl() {
        Logger.e(tag, "BaseMediaPlayer internalGetUrl");
        // 有release或stop消息待处理时不再继续准备播放
        String url = resolveUrl();
        if (handler != null) {
            if (!handler.hasMessages(2) && !handler.hasMessages(5)) {
                handler.sendMessage(handler.obtainMessage(6, url));
            } else {
                Logger.e(tag, "mHandler has release message, return");
            }
        }
    }

    public final void setPlayOptions(boolean hls, boolean drmEncrypt, boolean forceSoftDecode,
                               int streamType) {
        setPlayFlags(hls, drmEncrypt, forceSoftDecode);
        this.streamType = streamType;
    }

    /**
     * Writes the static Profile.USE_SYSTEM_PLAYER, so the value is shared by the whole process
     * rather than kept per instance.
     */
    private void setPlayFlags(boolean hls, boolean drmEncrypt, boolean forceSoftDecode) {
        this.hls = hls;
        this.drmEnabled = drmEncrypt;

        this.useSystemPlayer = false;
        Profile.USE_SYSTEM_PLAYER = this.useSystemPlayer;
        this.forceSoftDecode = forceSoftDecode;
    }

    /**
     * When a pause was requested during preparation, pause() queues message 4 instead of entering
     * PREPARED. Otherwise the state becomes PREPARED and then a stored seek runs, or a PAUSE
     * target is applied, or message 0 starts playback through handleStart. For players other than
     * UPlayer, the real-video-start callback fires here because it is not deferred to actual
     * rendering.
     */
    protected final void onPrepared2(MediaPlayerProxy mp) {
        Logger.e(handlerTag, "onPrepared，" + " mp=" + mp + ", mCurrentPlayer=" + mp);
        TimeTrace.trace("onPrepared");
        player = mp;
        if (pauseRequested) {
            pause();
        } else {
            currentState = STATE.PREPARED;
            if (seekPosition > 0) {
                if (MediaPlayerProxy.isUplayerSupported()) {
                    player.start();
                }
                currentState = STATE.SEEK_TO;
                player.seekTo(seekPosition);
                seekPosition = 0;
            } else {
                if (targetState == STATE.PAUSE)
                {
                    currentState = STATE.PAUSE;
                    targetState = null;
                }
                else
                {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    if (!isUplayerActive()) {
                        // UPlayer的开始播放回调放在底层真正开始播放的时候通知，其他播放器回调还是在OnPrepared的时候就回调了
                        if (realVideoStartListener != null) {
                            realVideoStartListener.onRealVideoStart();
                        }
                    }
                }
            }
        }
        pauseRequested = false;
    }

    /**
     * Listener fields are passed by value, so setters called after this only reach players created
     * later. The internal wrappers (prepared, error, seek complete, real video start, loading,
     * position) read their target fields at call time.
     */
    private void bindListeners(MediaPlayerProxy mp) {
        mp.setOnPreparedListener(internalPreparedListener);
        mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mp.setOnCompletionListener(completionListener);
        mp.setOnRealVideoCompletionListener(realVideoCompletionListener);
        mp.setOnErrorListener(uplayerErrorListener);
        mp.setOnBufferingUpdateListener(bufferingUpdateListener);
        mp.setOnSeekCompleteListener(internalSeekCompleteListener);
        mp.setOnScreenShotFinishListener(screenShotFinishListener);
        mp.setOnCombineVideoListener(combineVideoListener);
        mp.setOnADPlayListener(adPlayListener);
        mp.setOnPostADPlayListener(postADPlayListener);
        mp.setOnMidADPlayListener(midADPlayListener);
        mp.setOnNetworkErrorListener(networkErrorListener);
        mp.setOnADCountListener(adCountListener);
        mp.setOnNetworkSpeedListener(networkSpeedListener);
        mp.setOnNetworkSpeedPerMinute(networkSpeedPerMinuteListener);
        mp.setOnBufferPercentUpdateListener(bufferPercentUpdateListener);
        mp.setOnIsInitialListener(isInitialListener);
        mp.setOnRealVideoStartListener(internalRealVideoStartListener);
        mp.setOnLodingStatusListener(internalLoadingStatusListener);
        mp.setmOnLodingStatusListenerNoTrack(loadingStatusListenerNoTrack);
        mp.setOnCurrentPositionUpdateListener(internalCurrentPositionListener);
        mp.setOnVideoIndexUpdateListener(videoIndexUpdateListener);
        mp.setOnVideoCurrentIndexUpdateListener(videoCurrentIndexUpdateListener);
        mp.setOnCdnSwitchListener(cdnSwitchListener);
        mp.setOnVideoRealIpUpdateListener(videoRealIpUpdateListener);
        mp.setOnTimeoutListener(timeoutListener);
        mp.setOnPreLoadPlayListener(preLoadPlayListener);
        mp.setOnHwDecodeErrorListener(hwDecodeErrorListener);
        mp.setOnConnectDelayListener(connectDelayListener);
        mp.setOnHttp302DelayListener(http302DelayListener);
        mp.setOnQualityChangeListener(qualityChangeListener);
        mp.setOnDropVideoFramesListener(dropVideoFramesListener);
        mp.setOnInfoListener(infoListener);
        mp.setmOnNativeShotDownListener(nativeShotDownListener);
        mp.setOnCpuUsageListener(cpuUsageListener);
        mp.setOnSliceUpdateListener(sliceUpdateListener);
        mp.setOnSubtitleListener(subtitleListener);
    }

    /**
     * Creates and configures a player once and reuses it after stop, then applies per-prepare
     * settings (property map, voice, DRM key, subtitles). It sets the data source with render,
     * loop and post-ad options, attaches a surface and calls prepareAsync. An empty URL reports
     * error 1006 with extra 28001 and returns before pendingState changes. Any exception is
     * reported as error 1 with extra 1 on the main thread.
     */
    private void preparePlayer(String url) {
        TimeTrace.trace("preparePlayerStart");
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer");
        if (playTimeTrack != null) {
            playTimeTrack.onPrepareStart();
        }

        if (player == null) {
            player = new MediaPlayerProxy(forceUplayer);
            bindListeners(player);
            // Values under 100 leave the player default. For example, 100 is sent as the string
            // "100000".
            if (positionFrequency >= 100) {
                player.setPositionFrequency(String.valueOf(positionFrequency * 1000));
            }
            player.setPlayerTimeoutProperty(playerTimeoutProperties);
            player.setUseAliPlayer(true);
            if(this.pursueVideoFrameType != -1){
                player.setPursueVideoFrameType(this.pursueVideoFrameType);
            }

            Logger.d(LogTag.TAG_PLAYER, "preparePlayer ---> buffertime_before_play :" + this.liveBufferBeforePlay + " / buffertime_playing :" + this.liveBufferPlaying);
            if (player != null
                    && !TextUtils.isEmpty(this.liveBufferBeforePlay)
                    && !TextUtils.isEmpty(this.liveBufferPlaying)
                    ) {
                player.setLiveBufferProperty(this.liveBufferBeforePlay
                        , this.liveBufferPlaying);
            }

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            player.setScreenOnWhilePlaying(true);

            player.setStremType(streamType);
            Logger.e(handlerTag, "preparePlayer, new a player, mCurrentPlayer=" + player);
        }
            // These two calls run for both new and reused players, so property map and voice
            // changes take effect on the next prepare.
            player.setPropertyMap(propertyMap);
            player.enableVoice(voiceMode);
        if (videoInfo != null && videoInfo.getDrmEncrypt() != null) {
            String drmEncrpt = videoInfo.getDrmEncrypt();
            Logger.d("drm", "传给播放器内核层的drmEncrpt:" + drmEncrpt);
            if (!TextUtils.isEmpty(drmEncrpt)) {
                player.setCopyright_key_client(drmEncrpt);
            }
        }
        //设置字幕url
        if (videoInfo != null) {
            if(videoInfo.getFirstSubtitleUrl() != null) {
                player.setFirstSubtitleUrl(videoInfo.getFirstSubtitleUrl());
            }
        }
        if (videoInfo != null) {
            if(videoInfo.getSecondSubtitleUrl() != null) {
                player.setSecondSubtitleUrl(videoInfo.getSecondSubtitleUrl());
            }
        }

        try {
            if (TextUtils.isEmpty(url)) {
                Logger.e(LogTag.TAG_PLAYER, "设置播放地址--> null");
                TLogUtil.log("设置播放地址--> null");
                postError(1006, 28001);
                return;
            }

            // CRLF line endings in the URL are reduced to LF before it is logged and handed to the
            // player.
            String newUrl = url.replaceAll("\r\n", "\n");

            Logger.e(LogTag.TAG_PLAYER, "设置播放地址-->\n" + newUrl);
            TLogUtil.log("设置播放地址-->" + newUrl);

            if (!forceUplayer) {
                player.setHLS(hls);
                player.setDRM(drmEnabled);
                updateHardwareDecode();
                Logger.d(LogTag.TAG_PLAYER, "usingHardwareDecode:" + hardwareDecode);
            }
            Logger.d(LogTag.TAG_PLAYER, "preparePlayer ---> mPursueType :" + this.pursueVideoFrameType);
            Logger.d(LogTag.TAG_PLAYER, "setMidADDataSource" + midADSource);
            // The mid-ad source is set before the main data source, while prepareMidAD runs only
            // after prepareAsync.
            if (midADSource != null) {
                setMidADDataSource(midADSource);
            }

            player.setDataSource(newUrl);
            if ( renderCut != null && renderCut.cutMode != -1) {
                player.setVideoRendCutMode(renderCut.cutMode, renderCut.cutStart, renderCut.cutEnd);
            }
            if(laifengMode != -1){
                player.setLaifengTSMode(laifengMode==1?true:false);
            }
            if (true == loopPlay) {
                player.setIsLoopPlay(loopPlay);
            }
            addPostAD();
            if (playTimeTrack != null) {
                playTimeTrack.onDataSourceSet();
            }
            // A texture surface wins over a SurfaceHolder. The null check is repeated under
            // surfaceLock because onSurfaceTextureDestroyed can clear it on another thread between
            // the two checks.
            if (textureSurface != null) {
                synchronized (surfaceLock) {
                    if (textureSurface != null) {
                        if (player != null && !player.isReleased()) {
                            player.setTextureViewSurface(textureSurface);
                        }
                    }
                }
            } else if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            if (true == loopPlay) {
                player.setIsLoopPlay(loopPlay);
            }
            if (midADSource != null) {
                prepareMidAD();
                midADSource = null;
            }
            pendingState = STATE.PREPARE;
            TimeTrace.trace("preparePlayerDone");
        } catch (Exception e) {
            Logger.e(tag, Log.getStackTraceString(e));
            TLogUtil.log("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(e));
            notifyPrepareError();
        }
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer done");
    }

    /**
     * Returns the live position when a player exists, 0 if that call throws, and the cached
     * currentPosition only when there is no player.
     */
    public final int getCurrentPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            return 0;
        }
        return this.currentPosition;
    }

    public final void setVideoSize(int width, int height) {
        videoHeight = height;
        videoWidth = width;
    }

    /**
     * Posted so the player call runs on the handler thread. It is dropped when no handler exists
     * yet, and an IllegalStateException from the player is only logged.
     */
    public final void setPlaySpeed(final double speedFactor) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (player != null) {
                            player.setPlaySpeed(speedFactor);
                        }
                    } catch (IllegalStateException e) {
                        Logger.d(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    public final void setVoiceMode(final int mode) {
        // Stored even when the post is dropped, so the next preparePlayer applies it through
        // enableVoice.
        voiceMode = mode;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (player != null) {
                            player.enableVoice(mode);
                        }
                    } catch (IllegalStateException e) {
                        Logger.e(tag, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    public final int getVoiceMode(){
        return voiceMode;
    }

    public final void switchPlayerMode(final int playtype, final int subtype) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (player != null) {
                            player.switchPlayerMode(playtype, subtype);
                        }
                    } catch (IllegalStateException e) {
                        Logger.d(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                    }
                }
            });
        }
    }


    /**
     * Unlike the posted setters, this calls the player directly on the caller's thread and logs
     * any exception.
     */
    public final void setVideoOrientation(final int orientation) {
        try {
            if (player == null) {
                return;
            }
            player.setVideoOrientation(orientation);
        } catch (Exception e) {
            Logger.e(tag, Log.getStackTraceString(e));
        }
    }

    public final void playPostAD() {
        if (player != null) {
            player.playPostAD();
        }
    }

    private void setMidADDataSource(String url) {
        try {
            if (player == null) {
                return;
            }
            player.setMidADDataSource(url);
        } catch (Exception e) {
            Logger.e(tag, Log.getStackTraceString(e));
        }
    }

    public final void setPlayerConfig(PlayerConfig cfg) {
        this.playerConfig = cfg;
    }

    /*
     * Life Cycle
     */

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * playerConfig must be set before this callback, and with render type 2 the TextureView must
     * be a MoveableTextureView because of the cast. A new Surface is built each time and attached
     * only to an unreleased player. If no player exists yet, preparePlayer picks it up later.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.d(tag, "onSurfaceTextureAvailable");
        TLogUtil.log("onSurfaceTextureAvailable:surface" + surface.toString());
        surfaceTexture = surface;
        if(this.playerConfig.getRenderType() == 2){
            ((MoveableTextureView) textureView).setCacheSurfaceTexture(surfaceTexture);
        }

        synchronized (surfaceLock) {
            textureSurface = new Surface(surfaceTexture);
            if (player != null) {
                if (!player.isReleased()) {
                    player.setTextureViewSurface(textureSurface);
                }
            }
        }
    }

    /**
     * Releases the wrapping Surface under the lock. Returning false tells TextureView not to
     * release the SurfaceTexture itself.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.d(tag, "onSurfaceTextureDestroyed");
        TLogUtil.log("onSurfaceTextureDestroyed:surface" + surface.toString());
        synchronized (surfaceLock) {
            if (textureSurface != null) {
                textureSurface.release();
                textureSurface = null;
            }
            surfaceTexture = null;
        }
        return false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.d(tag, "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Guards textureSurface between the UI-thread texture callbacks and attachment on the handler
     * thread.
     */
    private Object surfaceLock = new Object();

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d(tag, "surfaceChanged width:" + width + " height:" + height);
        surfaceHolder = holder;
    }

    /**
     * Keeps a holder already stored by surfaceChanged. A failing setDisplay is logged rather than
     * thrown to the view system.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d(tag, "surfaceCreated:" + holder.getSurface());
        TLogUtil.log("BaseMediaPlayer surfaceCreated()");
        if (surfaceHolder == null) {
            surfaceHolder = holder;
        }
        if (player != null) {
            if (!player.isReleased()) {
                TLogUtil.log("BaseMediaPlayer surfaceCreated() setDisplay");
                try {
                    player.setDisplay(surfaceHolder);
                } catch (Exception e) {
                    Logger.e(tag, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Only drops the reference and does not detach the player's display.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d(tag, "surfaceDestroyed");
        TLogUtil.log("BaseMediaPlayer surfaceDestroyed()");
        surfaceHolder = null;
    }

    /**
     * Delivers on the main looper regardless of the calling thread, and skips delivery when no
     * error listener is set.
     */
    private void postError(final int what, final int extra) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, what, extra);
                }
            }
        });
    }

    /**
     * Bound to the main looper at construction, so posts from the handler thread or native
     * callbacks all run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Errors are ignored when there is no player or the state is IDLE or STOP, but it still
     * returns true, reporting them as handled.
     */
    private MediaPlayer.OnErrorListener uplayerErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int reason) {
            if ((player != null) &&
                    (currentState != STATE.IDLE) &&
                    (currentState != STATE.STOP)) {
                return onError4(what, reason);
            }
            return true;
        }
    };

    /**
     * Counts each forwarded error in errorCount before posting it.
     */
    protected final boolean onError4(int what, int extra) {
        // 记录播放器内部出错的次数
        errorCount++;
        postError(what, extra);
        return true;
    }

    private OnLoadingStatusListener internalLoadingStatusListener = new OnLoadingStatusListener() {

        @Override
        public void onStartLoading() {
            if (player != null && currentState != STATE.IDLE && currentState != STATE.STOP) {
                loadingStatusListener.onStartLoading();
            }
        }

        @Override
        public void onEndLoading(Object msg) {
            if (player != null && currentState != STATE.IDLE && currentState != STATE.STOP) {
                loadingStatusListener.onEndLoading(msg);
            }
        }
    };

    /**
     * Ignores a prepare that completes after stop or release. Otherwise it notifies the external
     * prepared listener (with a null player), then the UPlayer listener when UPlayer is in use,
     * then runs onPrepared2.
     */
    private OnPreparedListener internalPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayerProxy mp) {
            Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared");
            if (currentState == STATE.IDLE || currentState == STATE.STOP) {
                TLogUtil.log("onPrepared in wrong state:" + currentState);
                return;
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(null);
            }
            if (isUplayerUsed()) {
                if (uplayerPreparedListener != null) {
                    uplayerPreparedListener.OnUplayerPrepared();
                }
            }
            onPrepared2(mp);
            Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared done");
        }
    };

    private OnCurrentPositionUpdateListener internalCurrentPositionListener = new OnCurrentPositionUpdateListener() {

        @Override
        public void onCurrentPositionUpdate(int positionMills, int flt) {
            if (isPlaybackActive()) {
                if (currentPositionUpdateListener != null) {
                    currentPositionUpdateListener.onCurrentPositionUpdate(positionMills, flt);
                }
            }
        }
    };

    /**
     * Seek completions are dropped while inactive. After a seek, a PAUSE target is honoured.
     * Otherwise playback resumes and any queued follow-up seek is issued through seekTo.
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (!isPlaybackActive()) {
                TLogUtil.log("onSeekComplete mCurrentState:" + currentState);
                return;
            }
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
            TLogUtil.log("BaseMediaPlayer onSeekComplete, mCurrentState=" + currentState + ", mTargetState=" + targetState);
            if (targetState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                targetState = null;
            } else {
                TLogUtil.log("BaseMediaPlayer onSeekComplete, call play");
                internalStart();
                if (seekAfterComplete > 0) {
                    seekTo(seekAfterComplete);
                    seekAfterComplete = 0;
                }
            }
        }
    };

    /**
     * Paired with onPrepared2, which fires this listener itself for non-UPlayer players.
     */
    private OnRealVideoStartListener internalRealVideoStartListener = new OnRealVideoStartListener() {
        @Override
        public void onRealVideoStart() {
            if (player == null || currentState == STATE.IDLE || currentState == STATE.STOP) {
                return;
            }
            if (realVideoStartListener != null)
            {
                realVideoStartListener.onRealVideoStart();
            }
        }
    };

    /*
     * 心跳统计逻辑
     */
    private void onHeartbeat() {
        heartCount++;
        if (videoInfo != null) {
            heartInterval = hls ? 20 : 60;
        }
        if (heartCount >= heartInterval) {
            heartCount = 0;
            if (playHeartListener != null) {
                if (hls) {
                    playHeartListener.onHeartHls();
                } else {
                    playHeartListener.onHeart();
                }
            }
        }

        // 使用UPlayer内核时这里不统计播放进度，只维持心跳
        if (!useSystemPlayer && isUplayerActive()) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            return;
        }

        // A pause, current or pending, resets the stall count and ends any loading indicator each
        // tick.
        if (currentState == STATE.PAUSE || targetState == STATE.PAUSE) {
            stallCount = 0;
            postEndLoading();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            return;
        }
        // 在播放且未pause时
        try {
            if (currentState == STATE.PLAY || currentState == STATE.SEEK_TO) {
                currentPosition = getCurrentPositionSafe();
            }
        } catch (Exception e) {
            Logger.e(tag, e);
        }

        if (currentState == STATE.IDLE && handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
            return;
        }

        // Stall example: a position stuck at 5000 in PLAY raises stallCount by one per tick and
        // posts start-loading each time, and from tick 10 asks for a quality change. At tick 20 it
        // posts a timeout and returns without rescheduling, which ends the heartbeat until start()
        // is called again. In PREPARE the position is not sampled, so stalls count toward that
        // timeout without quality requests.
        if (currentState == STATE.IDLE || currentPosition <= lastPosition) {
            // 记录网络阻塞
            stallCount++;
            if (stallCount >= 10 && currentState != STATE.PREPARE) {
                notifyChangeQuality();
            }
            // 增加超时判断
            if (stallCount >= 20) {
                postTimeout();
                return;
            } else if (stallCount > 0) {
                postStartLoading();
            }
        } else {
            stallCount = 0;
            postEndLoading();
            if (currentState != STATE.SEEK_TO) {
                // Only normal steps are reported, with flag 16. A move from 10000 to 11000 is
                // passed on, while a jump from 11000 to 40000 is not, though lastPosition still
                // advances to 40000.
                if (currentPosition - lastPosition <= 2000) {
                    if (currentPositionUpdateListener != null) {
                        currentPositionUpdateListener.onCurrentPositionUpdate(currentPosition, 16);
                    }
                }
            }
        }
        lastPosition = currentPosition;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Posted on every stalled tick, so listeners may receive repeated start-loading calls.
     */
    private void postStartLoading() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onStartLoading();
                }
            }
        });
    }

    private void postEndLoading() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onEndLoading(null);
                }
            }
        });
    }

    private void postTimeout() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (timeoutListener != null) {
                    timeoutListener.onTimeOut();
                }
            }
        });
    }

    /**
     * Called directly on the handler thread, unlike the timeout, which is posted to the main
     * thread.
     */
    private void notifyChangeQuality() {
        if (timeoutListener != null) {
            timeoutListener.onNotifyChangeVideoQuality();
        }
    }

    /**
     * Uses the same codes, 1 and 1, as a failing player.start in internalStart.
     */
    private void notifyPrepareError() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, 1, 1);
                }
            }
        });
    }

    /**
     * False without a player, whereas isUplayerUsed falls back to whether UPlayer is supported at
     * all.
     */
    private boolean isUplayerActive() {
        return player != null && player.isUsingUMediaplayer();
    }

    public final void setSubtitleListener(OnSubtitleListener subtitleListener)
    {
        this.subtitleListener = subtitleListener;
    }

    public final void setPlayerTimeoutProperties(Map<Integer, String> properties) {
        playerTimeoutProperties = properties;
    }

    /**
     * Removing queued seeks folds rapid calls into the latest one. For example, seekTo(10000) then
     * seekTo(20000) before the handler runs executes only 20000. seekListener fires at once on the
     * caller's thread, but not when no handler exists.
     */
    public final void seekTo(int msec) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(3);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = msec;
        handler.sendMessage(message);
        if (seekListener != null) {
            seekListener.onSeek();
        }
    }

    /**
     * Synchronized so it reads releasing consistently with internalRelease2. During release or
     * without a player it returns the videoInfo duration, or 0 without videoInfo. It returns 0
     * when the player throws IllegalStateException.
     */
    public final synchronized int getDuration() {
        if ((player == null) || releasing) {
            return videoInfo != null ? videoInfo.getDuration() : 0;
        }
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            Logger.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
            return 0;
        }
    }

    public final boolean isUplayerUsed() {
        if (player != null) {
            return player.isUsingUMediaplayer();
        } else {
            return MediaPlayerProxy.isUplayerSupported();
        }
    }

    /**
     * True only with a player in PLAY, PAUSE, PREPARED or SEEK_TO. The position and seek-complete
     * wrappers use it to ignore callbacks from other states.
     */
    public final boolean isPlaybackActive() {
        return player != null
                && currentState != STATE.PREPARE
                && currentState != STATE.IDLE
                && currentState != STATE.STOP
                ;
    }

    /**
     * Like most setters below, this only stores the field. It reaches a player through
     * bindListeners, so it affects players created afterwards.
     */
    public final void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public final void setRealVideoCompletionListener(
            OnRealVideoCompletionListener realVideoCompletionListener) {
        this.realVideoCompletionListener = realVideoCompletionListener;
    }

    public final void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public final void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public final void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public final void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public final void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setPlayHeartListener(OnPlayHeartListener playHeartListener) {
        this.playHeartListener = playHeartListener;
    }

    public final void setCurrentPositionUpdateListener(OnCurrentPositionUpdateListener currentPositionUpdateListener) {
        this.currentPositionUpdateListener = currentPositionUpdateListener;
    }

    /**
     * Bound to new players in bindListeners and also read at call time by the heartbeat's timeout
     * and quality-change notices.
     */
    public final void setTimeoutListener(OnTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public final void setPreLoadPlayListener(OnPreLoadPlayListener preLoadPlayListener) {
        this.preLoadPlayListener = preLoadPlayListener;
    }

    public final void setScreenShotFinishListener(OnScreenShotFinishListener screenShotFinishListener) {
        this.screenShotFinishListener = screenShotFinishListener;
    }

    public final void setCombineVideoListener(OnCombineVideoListener combineVideoListener) {
        this.combineVideoListener = combineVideoListener;
    }

    public final void setADPlayListener(OnADPlayListener adPlayListener) {
        this.adPlayListener = adPlayListener;
    }

    public final void setPostADPlayListener(OnPostADPlayListener postADPlayListener) {
        this.postADPlayListener = postADPlayListener;
    }

    public final void setMidADPlayListener(OnMidADPlayListener midADPlayListener) {
        this.midADPlayListener = midADPlayListener;
    }

    public final void setNetworkErrorListener(OnNetworkErrorListener networkErrorListener) {
        this.networkErrorListener = networkErrorListener;
    }

    /**
     * Read at call time by the loading wrapper and the heartbeat posts, so a change applies even
     * to an existing player.
     */
    public final void setLoadingStatusListener(OnLoadingStatusListener loadingStatusListener) {
        this.loadingStatusListener = loadingStatusListener;
    }

    public final void setLoadingStatusListenerNoTrack(
            OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack) {
        this.loadingStatusListenerNoTrack = loadingStatusListenerNoTrack;
    }

    public final void setADCountListener(OnADCountListener adCountListener) {
        this.adCountListener = adCountListener;
    }

    public final void setNetworkSpeedListener(OnNetworkSpeedListener networkSpeedListener) {
        this.networkSpeedListener = networkSpeedListener;
    }

    public final void setNetworkSpeedPerMinute(
            OnNetworkSpeedPerMinute networkSpeedPerMinuteListener) {
        this.networkSpeedPerMinuteListener = networkSpeedPerMinuteListener;
    }

    public final void setIsInitialListener(OnIsInitialListener isInitialListener) {
        this.isInitialListener = isInitialListener;
    }

    public final void setRealVideoStartListener(OnRealVideoStartListener realVideoStartListener) {
        this.realVideoStartListener = realVideoStartListener;
    }

    public final void setSliceUpdateListener(OnSliceUpdateListener sliceUpdateListener) {
        this.sliceUpdateListener = sliceUpdateListener;
    }

    public final void setVideoIndexUpdateListener(OnVideoIndexUpdateListener videoIndexUpdateListener) {
        this.videoIndexUpdateListener = videoIndexUpdateListener;
    }

    public final void setVideoCurrentIndexUpdateListener(
            OnVideoCurrentIndexUpdateListener videoCurrentIndexUpdateListener) {
        this.videoCurrentIndexUpdateListener = videoCurrentIndexUpdateListener;
    }

    public final void setVideoRealIpUpdateListener(OnVideoRealIpUpdateListener videoRealIpUpdateListener) {
        this.videoRealIpUpdateListener = videoRealIpUpdateListener;
    }

    public final void setInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public final void setCdnSwitchListener(OnCdnSwitchListener cdnSwitchListener) {
        this.cdnSwitchListener = cdnSwitchListener;
    }

    public final void setConnectDelayListener(OnConnectDelayListener connectDelayListener) {
        this.connectDelayListener = connectDelayListener;
    }

    public final void setHttp302DelayListener(OnHttp302DelayListener http302DelayListener) {
        this.http302DelayListener = http302DelayListener;
    }

    public final void setQualityChangeListener(OnQualityChangeListener qualityChangeListener) {
        this.qualityChangeListener = qualityChangeListener;
    }

    public final void setDropVideoFramesListener(OnDropVideoFramesListener dropVideoFramesListener) {
        this.dropVideoFramesListener = dropVideoFramesListener;
    }

    public final void setCpuUsageListener(OnCpuUsageListener cpuUsageListener) {
        this.cpuUsageListener = cpuUsageListener;
    }

    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private OnTimeoutListener timeoutListener;
    private OnPreLoadPlayListener preLoadPlayListener;
    private OnSubtitleListener subtitleListener;
    private OnScreenShotFinishListener screenShotFinishListener;
    private OnCombineVideoListener combineVideoListener;
    private OnADPlayListener adPlayListener;
    private OnPostADPlayListener postADPlayListener;
    private OnMidADPlayListener midADPlayListener;
    private OnNetworkErrorListener networkErrorListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;
    private OnADCountListener adCountListener;
    private OnNetworkSpeedListener networkSpeedListener;
    private OnNetworkSpeedPerMinute networkSpeedPerMinuteListener;
    private OnBufferPercentUpdateListener bufferPercentUpdateListener;
    private OnCurrentPositionUpdateListener currentPositionUpdateListener;
    private OnIsInitialListener isInitialListener;
    private OnRealVideoStartListener realVideoStartListener;
    private OnVideoIndexUpdateListener videoIndexUpdateListener;
    private OnVideoCurrentIndexUpdateListener videoCurrentIndexUpdateListener;
    private OnVideoRealIpUpdateListener videoRealIpUpdateListener;
    private OnInfoListener infoListener;
    private OnCdnSwitchListener cdnSwitchListener;
    private OnConnectDelayListener connectDelayListener;
    private OnHttp302DelayListener http302DelayListener;
    private OnQualityChangeListener qualityChangeListener;
    private OnDropVideoFramesListener dropVideoFramesListener;
    private OnHwDecodeErrorListener hwDecodeErrorListener;
    private OnUplayerPreparedListener uplayerPreparedListener;
    private OnCpuUsageListener cpuUsageListener;
    private OnSliceUpdateListener sliceUpdateListener;
    private OnSeekListener seekListener;
    private OnNativeShotDownListener nativeShotDownListener;

    public final boolean isForceUplayer() {
        return forceUplayer;
    }

    /**
     * A null or empty URL skips the call, and failures are printed rather than thrown.
     */
    private void addPostAD() {
        if (!TextUtils.isEmpty(postADUrl)) {
            try {
                player.addPostADUrl(postADUrl, postADOffset, postADCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareMidAD() {
        try {
            if (player == null) {
                return;
            }
            player.prepareMidAD();
        } catch (Exception e) {
            Logger.e(tag, Log.getStackTraceString(e));
        }
    }

    /**
     * False without videoInfo. Otherwise all five conditions must hold, which needs playerConfig
     * to be set.
     */
    private boolean shouldUseHardwareDecode() {
        if (videoInfo == null) {
            return false;
        }
        return playerConfig.isHardwareDecodeEnabled() && !videoInfo.isHardwareDecodeDisabled() && !forceSoftDecode
                && !forceUplayer
                && !videoInfo.isSoftDecodeRequired();
    }

    /**
     * Also mirrors the decision into videoInfo's HDR flag, so HDR is enabled only with hardware
     * decoding.
     */
    private void updateHardwareDecode() {
        this.hardwareDecode = shouldUseHardwareDecode();
        if (player != null) {
            player.setHardwareDecode(hardwareDecode);
        }
        if (this.videoInfo != null) {
            this.videoInfo.setHdrEnabled(this.hardwareDecode);
        }
    }

    private void enableForceUplayer() {
        forceUplayer = true;
    }

    // 1：强制UPlayer，3：循环播放，2：两者都开启
    public final void applyModeFlags(int flags) {
        // Other values leave both flags unchanged, and no method here sets either flag back to
        // false.
        if (flags == 1) {
            enableForceUplayer();
        } else if (flags == 3) {
            enableLoop();
        } else if (flags == 2) {
            enableForceUplayer();
            enableLoop();
        }
    }

    private void enableLoop() {
        loopPlay = true;
    }

    /**
     * Re-evaluates hardware decoding before switching, since videoInfo may have changed. It does
     * nothing without a player.
     */
    private void switchDataSource(String url) {
        try {
            if (player == null) {
                return;
            }
            updateHardwareDecode();
            player.switchDataSource(url);
        } catch (Exception e) {
            Logger.e(tag, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns 0 when there is no player or the call throws.
     */
    private int getCurrentPositionSafe() {
        if (player == null) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {
            Logger.e(tag, e);
        }
        return 0;
    }

    /**
     * The usual path is IDLE, PREPARE, PREPARED, then PLAY and PAUSE. SEEK_TO is held until seek
     * completion, and STOP is set by stop().
     */
    protected enum STATE {
        PLAY, PAUSE, PREPARE, PREPARED, SEEK_TO, STOP, IDLE
    }


}
