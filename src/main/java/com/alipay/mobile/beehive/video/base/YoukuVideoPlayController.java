/*
 * Adapts a YoukuVideoPlayView to the BasePlayerProxy player interface. setVideoConfig turns a
 * VideoConfig into the view's config and video Bundles and registers this object as the view's
 * listener. Playback calls (start, pause, seek, stop, release) are then forwarded to the view
 * first and to the superclass after. The view's callbacks come back through the listener methods
 * here: they update the shared player state and bufferingState, then pass events on to
 * stateListener, videoReportEvent and the event bus. The last SdkVideoInfo received from the view
 * is kept and attached to later event-bus posts.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * 视频播放的实现类，通过YoukuVideoPlayView实现播放。
 */
public class YoukuVideoPlayController extends BasePlayerProxy implements
        YoukuVideoPlayView.OnStatisticsListener,
        YoukuVideoPlayView.OnProgressUpdateListener,
        YoukuVideoPlayView.OnPreparedListener,
        YoukuVideoPlayView.OnVideoSizeChangedListener,
        YoukuVideoPlayView.OnVideoFileSizeChangedListener,
        YoukuVideoPlayView.OnInfoListener,
        YoukuVideoPlayView.OnPlayErrorListener,
        YoukuVideoPlayView.OnSeekCompleteListener,
        YoukuVideoPlayView.OnCompletionListener,
        YoukuVideoPlayView.OnUpsInfoListener {

    private static final String TAG = "YoukuVideoPlayController";

    /**
     * Set once by the constructor and used by nearly every method; it plays the video and is also
     * the target the thumbnail is loaded into.
     */
    private YoukuVideoPlayView playView; // 优酷视频播放器

    /**
     * Holds the info from the latest onVideoInfoReceived; setVideoConfig clears it, so events
     * posted before new info arrives carry null rather than the previous video's info.
     */
    private SdkVideoInfo videoInfo; // 视频播放信息实体类

    // 缓冲状态：10 缓冲中，11 缓冲结束
    private volatile int bufferingState;

    public YoukuVideoPlayController(YoukuVideoPlayView playView) {
        this.playView = playView;
    }

    // 设置YoukuVideoPlayView成员信息
    @Override
    public final void setVideoConfig(VideoConfig config) {
        // A null config is ignored and leaves the current config and state unchanged.
        if (config == null) {
            return;
        }

        // Reconfiguring is refused while the state is 2 or 3; the log asks the caller to stop
        // first, and the previous config stays in place.
        int playState = getPlayerState();
        if (playState == 2 || playState == 3) {
            LogUtils.logError(TAG, "setVideoConfigure, player state is " + PlayerState.stateName(playState)
                    + ", please stop player and setVideoConfigure");
            return;
        }

        videoConfig = config;
        videoInfo = null;

        playView.setKeepScreenOn(videoConfig.keepScreenOn);
        playView.setLooping(videoConfig.isLooping);

        // 播放器注册监听器
        playView.setOnPreparedListener(this);
        // Listeners are attached before the videoId check, so they are registered even when the
        // config turns out to have no videoId.
        playView.setOnCompletionListener(this);
        playView.setOnErrorListener(this);
        playView.setOnProgressUpateListener(this);
        playView.setOnInfoListener(this);
        playView.setOnSeekCompleteListener(this);

        playView.setOnVideoSizeChangedListener(this);
        playView.setUpsListener(this);
        playView.setOnVideoFileSizeChangedListener(this);
        playView.setOnStatisticsListener(this);

        playView.setVideoRotation(videoConfig.videoRotation);
        // Rotation is applied first, then exactly one scaling mode: center-crop when
        // needCenterCrop is set, otherwise fit-center.
        if (videoConfig.needCenterCrop){
            playView.setCenterCropped();
        }else {
            playView.setAutoFitCenter();
        }
        // Mute is only stored here; it reaches the view when onPrepared fires.
        isMute = videoConfig.isMuteWhenPlaying;

        // With an empty videoId the state becomes -1 and onError(-1, "Invalid videoId") is sent,
        // and super.setVideoConfig is skipped; a transparent-effect view is also hidden.
        if (TextUtils.isEmpty(videoConfig.videoId)) {
            LogUtils.logError(TAG, "setConfigure, has not set VideoParams or videoId");
            if (videoConfig.videoEffect == VideoConfig.EFFECT_TRANSPARENT) {
                playView.setVisibility(View.GONE);
            }
            setPlayerState(-1);

            if (stateListener != null) {
                stateListener.onError(-1, "Invalid videoId", null, false);
            }
        } else {
            String videoId = videoConfig.videoId;
            // ConfigParams carries app-level settings (appId, appVersion, later needInfo and
            // ups_domain), while videoParams carries per-video settings; both are handed to the
            // view together at the end.
            Bundle ConfigParams = new Bundle(); // 优酷播放器config信息
            ConfigParams.putString("appId", appId);
            ConfigParams.putString("appVersion", appVersion);

            Bundle videoParams = new Bundle(); // 优酷播放器视频信息
            videoParams.putString("videoId", videoId);
            // ccode
            if ("NBVideoPlayerComponent".equals(videoConfig.businessId)) {
                // For businessId NBVideoPlayerComponent the ccode is picked from two fixed values
                // by appId; other businesses use youkuCCode. A non-empty ccode in extraInfo later
                // overrides either choice.
                if ("2018040402504128".equals(appId)) {
                    videoParams.putString("ccode", "01010113");
                } else {
                    videoParams.putString("ccode", "01010112");
                }
            } else {
                videoParams.putString("ccode", videoConfig.youkuCCode);
            }

            // 直接播放的情况
            if (videoId.startsWith("http")
                    || videoId.startsWith("rtmp")
                    || videoId.startsWith("/")) {
                // 直接播放需要传入的参数
                videoParams.putString("videoId", "XMTMyMDg3MjAyNA");
                // A videoId starting with http, rtmp or / is played directly: it goes into
                // directlyUrl with isDirectly true, and the videoId key is overwritten with a
                // fixed id. For example "/sdcard/a.mp4" ends up as directlyUrl.
                videoParams.putBoolean("isDirectly", true);
                videoParams.putString("directlyUrl", videoId);
            }

            // live
            String playMode = videoConfig.playMode;
            // isLive set here from playMode can be overridden either way by a "live" key in
            // extraInfo.
            if (playMode != null && "live".equals(playMode)) {
                videoParams.putBoolean("isLive", true);
            }

            // extra
            JSONObject extraInfo = videoConfig.extraInfo;
            if (extraInfo != null) {
                // Any exception while reading extraInfo is only logged; keys put before the
                // failure remain, and the bundles are still applied.
                try {
                    String ptoken = extraInfo.getString("ptoken");
                    String stoken = extraInfo.getString("stoken");
                    String upsUrl = extraInfo.getString("upsUrl");
                    String ccode = extraInfo.getString("ccode");
                    // fastjson's getIntValue yields 0 for a missing key, so definition is always
                    // put, as 0 when absent; srcType 0 simply skips the showId branch.
                    int definition = extraInfo.getIntValue("definition");
                    int srcType = extraInfo.getIntValue("srcType");
                    if (!TextUtils.isEmpty(ptoken)) {
                        videoParams.putString("ptoken", ptoken);
                    }
                    if (!TextUtils.isEmpty(stoken)) {
                        videoParams.putString("stoken", stoken);
                    }
                    videoParams.putInt("definition", definition);
                    // With srcType 1 the same videoId is also sent as showId.
                    if (1 == srcType) {
                        videoParams.putString("showId", videoId);
                    }
                    if (!TextUtils.isEmpty(ccode)) {
                        LogUtils.logWarn(TAG, "setVideoConfig, get ccode from extra, ccode=" + ccode);
                        videoParams.putString("ccode", ccode);
                    }
                    //extras信息可能有live信息
                    if (extraInfo.containsKey("live")) {
                        // Only an explicit "live" key changes isLive, so "live": false clears a
                        // live flag set from playMode.
                        boolean isLive = extraInfo.getBooleanValue("live");
                        videoParams.putBoolean("isLive", isLive);
                    }
                    boolean isAuthrorized = extraInfo.getBooleanValue("isAuthrorized");
                    // needInfo is requested only when isAuthrorized is true and appId equals the
                    // same fixed id used for the ccode choice.
                    if (isAuthrorized && "2018040402504128".equals(appId)) {
                        ConfigParams.putBoolean("needInfo", true);
                    }
                    if (!TextUtils.isEmpty(upsUrl)) {
                        ConfigParams.putString("ups_domain", upsUrl);
                    }
                } catch (Exception e) {
                    LogUtils.logException(TAG, e);
                }
            }

            // Bundles are handed over only after every override above has been applied.
            playView.setVideoParams(videoParams);
            playView.setConfigParams(ConfigParams);

            // 加载缩略图
            if (videoConfig.needThumbnail && !TextUtils.isEmpty(videoConfig.videoId)
                    && !TextUtils.isEmpty(videoConfig.businessId)) {
                // Thumbnail loading needs needThumbnail and a non-empty businessId; videoId is
                // already known non-empty in this branch. The callback only logs the outcome.
                APImageDownLoadCallback imageDownLoadCallback = new APImageDownLoadCallback() {

                    @Override
                    public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                        LogUtils.logDebug(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
                    }

                    @Override
                    public void onProcess(String s, int i) {
                    }

                    @Override
                    public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                        LogUtils.logWarn(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
                    }
                };

                getMultimediaService().loadVideoThumb(videoConfig.videoId, playView, null,
                        imageDownLoadCallback, videoConfig.businessId);
            }

            // The superclass sees the config only on this valid path.
            super.setVideoConfig(config);
        }
    }

    @Override
    public final void pausePlay() {
        LogUtils.logDebug(TAG, "pausePlay");
        // A repeated pause is not blocked; it is logged and forwarded to the view and superclass
        // again.
        if (isPaused()) {
            LogUtils.logDebug(TAG, "pausePlay, has already called pause, call pause again!");
        }
        playView.pause();
        super.pausePlay();
    }

    @Override
    public final void releasePlayer() {
        LogUtils.logDebug(TAG + "-ReleaseCall", "releasePlayer, this=" + this);
        // The view is released first, then six listener slots are cleared so later view callbacks
        // don't reach this object, then the superclass releases.
        playView.release(); // 释放优酷插件
        playView.setOnPreparedListener(null);
        playView.setOnCompletionListener(null);
        playView.setOnErrorListener(null);
        playView.setOnProgressUpateListener(null);
        playView.setOnInfoListener(null);
        playView.setOnSeekCompleteListener(null);
        super.releasePlayer(); // 释放player
        LogUtils.logDebug(TAG + "-ReleaseCall", "releasePlayer finished, this=" + this);
    }

    @Override
    public final boolean isBuffering() {
        // 10 is set when onInfo gets 701 and replaced by 11 on 702 or on rendering start; the
        // initial 0 reads as not buffering.
        return (bufferingState == 10);
    }

    @Override
    public final boolean isSeekable() {
        // Always reports not seekable, whatever the video.
        return false;
    }

    @Override
    public final long getCurrentPosition() {
        return playView.getCurrentPosition();
    }

    @Override
    public final Point getVideoSize() {
        // Returns the view's on-screen width and height, not the frame size reported through
        // onVideoSizeChanged.
        final int _width = playView.getWidth();
        final int _height = playView.getHeight();
        final Point videoSize = new Point(_width, _height);
        return videoSize;
    }

    @Override
    public final double getAvgVideoBps() {
        return playView.getAvgVideoBps();
    }

    @Override
    public final double getVideoFps() {
        return playView.getVideoFps();
    }

    @Override
    public final void onSeekComplete() {
        LogUtils.logDebug(TAG, "onSeekComplete");
        if (stateListener != null) {
            stateListener.onSeekComplete(null);
        }
    }

    @Override
    public final void setMute(boolean isMute) {
        // Applied to the view at once and also stored, so onPrepared re-applies the same value.
        this.isMute = isMute;
        playView.setMute(isMute);
    }

    @Override
    public final boolean isVideoInLocal(String videoId) {
        // Whether the video is cached is decided by the multimedia service; this only logs and
        // returns its answer.
        final boolean isVideoInCache = getMultimediaService().isVideoAvailable(videoId);
        LogUtils.logDebug(TAG, "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + isVideoInCache);
        return isVideoInCache;
    }

    // 播放器CallBack相应
    @Override
    public final void onPrepared(Bundle bundle) {
        LogUtils.logDebug(TAG, "onPrepared, mIsMute=" + isMute);
        // Re-applies mute at prepare time, because setVideoConfig only stores it.
        playView.setMute(isMute);

        if (stateListener != null) {
            stateListener.onPrepared(bundle);
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) { // 回调，发生视频帧大小变化
        LogUtils.logDebug(TAG, "onVideoSizeChanged, " + width + "x" + height);
        if (stateListener != null) {
            stateListener.onVideoSizeChanged(width, height, null); // 更新
        }
    }

    @Override
    public final void onVideoFileSizeChanged(long fileSize) {
        LogUtils.logDebug(TAG, "onVideoFileSizeChanged, fileSize=" + fileSize);
        if (stateListener != null) {
            stateListener.onVideoFileSizeChanged(fileSize); // 回调方法
        }
    }

    @Override
    public final void onStatistics(float bps) {
        // Bitrate samples are dropped when no report event exists.
        if (videoReportEvent != null) {
            videoReportEvent.reportStatistics(bps);
        }
    }

    @Override
    public final void startPlay() {
        LogUtils.logDebug(TAG, "startPlay");
        // Order matters: no-op while playing; a paused player resumes; otherwise markStart is
        // recorded before start so timing covers startup, then the superclass updates, then the
        // view is asked to post a buffering-start notice.
        if (isPlaying()) {
            return;
        }

        if (isPaused()) {
            LogUtils.logDebug(TAG, "startPlay, call resume"); // start play
            playView.resume();
            super.startPlay();
        } else {
            LogUtils.logDebug(TAG, "startPlay, call start"); // start buffering
            if (videoReportEvent != null) {
                videoReportEvent.markStart();
            }
            playView.start();
            super.startPlay();
            playView.postBufferingStart();
        }
    }

    @Override
    public final void startPlayFrom(int msec) {
        LogUtils.logDebug(TAG, "startPlay from " + msec + " ms");
        if (isPlaying()) {
            return;
        }

        if (isPaused()) {
            LogUtils.logDebug(TAG, "startPlay from " + msec + " ms, call resume");
            playView.resume();
            super.startPlay();
        } else {
            LogUtils.logDebug(TAG, "startPlay from " + msec + " ms, call start(ms)"); // start buffering
            if (videoReportEvent != null) {
                videoReportEvent.markStart();
            }
            playView.start(msec);
            super.startPlay();
            playView.postBufferingStart();
        }
    }

    @Override
    public final void seekTo(long msec) {
        LogUtils.logDebug(TAG, "seekTo, " + msec);
        // The superclass records the seek before the view performs it; completion arrives later
        // through onSeekComplete with a null bundle.
        super.seekTo(msec);
        playView.seekTo(msec);
    }

    @Override
    public final void stopPlay(boolean isRelease) {
        LogUtils.logDebug(TAG + "-ReleaseCall", "stopPlay, this=" + this);
        // The view stops before the superclass updates state for the given isRelease.
        playView.stop(); // 此停止方法为优酷播放器插件中的停止方法。
        super.stopPlay(isRelease);
        LogUtils.logDebug(TAG + "-ReleaseCall", "stopPlay finished, this=" + this);
    }

    @Override
    public final void setPlayRate(float rate) {
        // The rate is clamped to 0.5..2.0: 3.0 becomes 2.0, 0.25 becomes 0.5, 1.25 is passed
        // unchanged.
        if (rate < 0.5f) {
            rate = 0.5f;
        } else if (rate > 2.0f) {
            rate = 2.0f;
        }
        LogUtils.logDebug(TAG, "setPlayRate, rate=" + rate);
        playView.setPlaySpeed(rate);
    }

    @Override
    public final void loadVideoThumb2(String videoId) {
        LogUtils.logDebug(TAG, "loadVideoThumb, videoId=" + videoId);
        // An empty argument falls back to the configured videoId; unlike setVideoConfig's
        // thumbnail, failures here are logged as errors.
        if (TextUtils.isEmpty(videoId)) {
            videoId = videoConfig.videoId;
        }
        APImageDownLoadCallback imageDownLoadCallback = new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                LogUtils.logDebug(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
            }

            @Override
            public void onProcess(String s, int i) {
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                LogUtils.logError(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
            }
        };

        getMultimediaService().loadVideoThumb(videoId, playView, null, imageDownLoadCallback,
                videoConfig.businessId);
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so the view keeps any earlier touch listener.
        if (listener != null) {
            playView.setOnTouchListener(listener);
        }
    }

    @Override
    public final void setEventBus(BeeEventBus eventBus) {
        // The bus is stored by the superclass for the posts in this class and also given to the
        // view.
        super.setEventBus(eventBus);
        if (playView != null) {
            playView.setEventBus(eventBus);
        }
    }

    @Override
    public final void onCompletion(Bundle bundle) {
        // Completion is always forwarded; unless the bundle's "isLopping" flag is true, the state
        // becomes 4 and onStopped follows.
        LogUtils.logDebug(TAG, "onCompletion");
        if (stateListener != null) {
            stateListener.onCompletion(bundle);
        }
        if (!bundle.getBoolean("isLopping", false)) {
            setPlayerState(4);
            if (stateListener != null) {
                stateListener.onStopped();
            }
        }
    }

    @Override
    public final boolean onInfo(int what, String extra, Bundle bundle) {
        LogUtils.logDebug(TAG, "onInfo: event = " + what);

        // Codes are matched in turn; unknown codes are logged and otherwise dropped.
        if (what == 701) {
            LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_BUFFERING_START");
            bufferingState = 10;

            if (stateListener != null) {
                stateListener.onBufferingStart(); // 更新表现
            }
        } else if (what == 702) {
            LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_BUFFERING_END");
            bufferingState = 11;

            if (stateListener != null) {
                stateListener.onBufferingComplete(bundle);
            }
        } else if (what == 3) {
            LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
            // If rendering starts while still marked buffering, a buffering end is synthesized
            // with a null bundle so every onBufferingStart is paired with an onBufferingComplete.
            if (bufferingState == 10) {
                LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
                bufferingState = 11;
                if (stateListener != null) {
                    stateListener.onBufferingComplete(null);
                }
            }

            if (videoReportEvent != null) {
                videoReportEvent.markRenderStart();
            }

            if (stateListener != null) {
                stateListener.onRealVideoStart();
            }

            if (eventBus != null) {
                // The posted data is videoInfo, which is still null if onVideoInfoReceived has not
                // yet fired.
                final PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/real_video_start");
                playerEvent.data = videoInfo;
                eventBus.post(playerEvent);
            }
        } else if (what == 0) {
            LogUtils.logDebug(TAG, "onInfo, OTHER_INFORMATION");
            if (stateListener != null) {
                stateListener.onInfo(what, extra, bundle);
            }
        } else if (what == 1000) {
            LogUtils.logDebug(TAG, "onInfo, VIDEO_SIZE, info=" + extra);
            if (stateListener != null) {
                // extra is parsed as a decimal long, e.g. "1048576" reports 1048576.
                stateListener.onVideoFileSizeChanged(Long.valueOf(extra));
            }
        } else if (8002 == what) {
            if (videoReportEvent != null) {
                // For code 8002 the extra string is passed to the report event as is.
                videoReportEvent.recordInfo(extra);
            }
        }

        // Every code, handled or not, returns true.
        return true;
    }

    @Override
    public final void onError3(int what, String extra, Bundle bundle, boolean isUps) {
        LogUtils.logError(TAG, "onError, code=" + what + ", msg=" + extra + ", isUpsError=" + isUps);
        // The state is set to -1 before the listener runs, so a listener reading the state already
        // sees it.
        setPlayerState(-1);
        if (stateListener != null) {
            stateListener.onError(what, extra, bundle, isUps);
        }
    }

    @Override
    public final void onProgressUpdate(long newPosition, long duration) {
        if (stateListener != null) {
            stateListener.onProgressUpdate(newPosition, duration);
        }
        if (eventBus != null) {
            // Each progress tick posts an event carrying videoInfo; the position and duration go
            // only to stateListener.
            final PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/current_position_update");
            playerEvent.data = videoInfo;
            eventBus.post(playerEvent);
        }
    }

    @Override
    public final void onVideoInfoReceived(boolean isCached, SdkVideoInfo videoInfo) {
        // Stored before posting so the event and later posts carry the new info;
        // markVideoInfoReceived is only recorded when the info came from cache.
        this.videoInfo = videoInfo;
        if (isCached && videoReportEvent != null) {
            videoReportEvent.markVideoInfoReceived();
        }

        if (eventBus != null) {
            PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_video_info_success");
            playerEvent.data = this.videoInfo;
            eventBus.post(playerEvent);
        }
    }
}
