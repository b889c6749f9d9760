/*
 * A FrameLayout that hosts one SightVideoPlayView, drives it through a BasePlayerProxy controller,
 * and lays tag-addressed UI plugins from a PluginManager on top of it. setPlayerConfig fills the
 * shared report event, builds the plugins, picks a touch model and registers the network listener.
 * From then on, player callbacks arrive in PlayerStateInfoListener, which updates the plugins,
 * forwards events to the BeeVideoPlayerListener and sends the statistics report once per playback.
 * Touch input goes to either the gesture handler (tap, seek scrubbing, brightness and volume) or a
 * plain touch listener. A network listener shows a mobile-data hint and pauses or resumes playback
 * by hint level, gated by the mNetworkChecked flag that the file-size callback clears and realStop
 * sets again.
 */
package com.alipay.mobile.beehive.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.SightVideoPlayController;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.plugin.PluginManager;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;
import com.alipay.mobile.beevideo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 播放器View
 *
 */
public class BeeVideoPlayerView extends FrameLayout {

    /**
     * Action:点击播放|暂停按钮
     */
    public static final String ACTION_TOOLBAR_PLAY = "action_toolbar_play";
    /**
     * Action:点击全屏或退出全屏按钮
     */
    public static final String ACTION_TOOLBAR_FULLSCREEN = "action_toolbar_fullscreen";
    /**
     * Action:点击静音按钮
     */
    public static final String ACTION_TOOLBAR_MUTE = "action_toolbar_mute";
    /**
     * Action:中央播放按钮-开始播放
     */
    public static final String ACTION_CENTER_PLAY = "action_center_play";
    /**
     * Action:移动网络播放按钮-开始播放
     */
    public static final String ACTION_MOBILENET_PLAY = "action_mobilenet_play";
    /**
     * Action:错误界面重播按钮-开始播放
     */
    public static final String ACTION_ERROR_REPLAY = "action_error_replay";
    /**
     * 停止播放类型
     *
     */
    public enum PauseAction {
        /**
         * 未设置
         */
        ACTION_DEFAULT,
        /**
         * 用户暂停
         */
        ACTION_USER,
        /**
         * 拖动seekbar播放
         */
        ACTION_SEEK,
        /**
         * 网络切换暂停
         */
        ACTION_NETWORK,
        /**
         * UI暂停
         */
        ACTION_UI_PAUSED,
    }

    /**
     * 手势处理句柄
     */
    public GestureHandle mGestureHandler;
    /**
     * 全屏标识
     */
    public boolean mIsFullScreen;
    /**
     * 播放器代理，完成实际的播放控制
     */
    public BasePlayerProxy mVideoController;
    /**
     * 屏幕显示方向
     */
    public int mScreenDirection = 1;
    /**
     * 是否已经上报统计数据
     */
    public boolean mHasReported = false;
    /**
     * 是否允许4G网络下自动播放
     */
    public boolean mAllowPlayIn4G = false;
    /**
     * 其他控制View的状态变化情况
     */
    private Map<String, Boolean> mAutoHideStates = new HashMap<>();
    /**
     * 是否需要检测网络，检测一次后置为false，停止播放时重置
     */
    private boolean mNetworkChecked = true;
    /**
     * 停止/暂停动作
     */
    private PauseAction mPauseAction = PauseAction.ACTION_DEFAULT;
    /**
     * 视频总时长
     *
     */
    private long mDuration;
    /**
     * 当前控制播放器的Context
     */
    private Context mContext;
    /**
     * 点击事件监听
     */
    private View.OnTouchListener mTouchListener;
    /**
     * 系统服务封装
     */
    private BeeSystemUtils mSystemUtils;
    /**
     * 播放器类型（URL播放或延迟加载播放）
     */
    private int mPlayerType;
    /**
     * 播放器外观、控制栏控制类
     */
    private PluginManager mPluginManager = new PluginManager(this);
    /**
     * 内部事件定义
     */
    private BeeEventBus mEventBus = new BeeEventBus();
    /**
     * UI控制
     */
    private UIConfig mUiConfig = new UIConfig();

    /**
     * 播放器控制
     */
    private VideoConfig mVideoConfig = new VideoConfig();
    /**
     * 上报数据封装
     */
    private VideoReportEvent mReportEvent = new VideoReportEvent();
    /**
     * UI线程Handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 播放器监听接口
     */
    private BeeVideoPlayerListener mPlayerListener;
    /**
     * 视频宽度
     */
    private int mVideoWidth = 0;
    /**
     * Set together with mVideoWidth in onVideoSizeChanged; both stay 0 until the player reports a
     * size.
     */
    private int mVideoHeight = 0;
    /**
     * 视频文件大小
     *
     */
    private long mVideoFileSize = 0;
    /**
     * 内容容器
     */
    private FrameLayout mStreamPlayContent;
    /**
     * 准备完成后是否需要因移动网络暂停
     */
    private boolean mPauseOnNetwork = false;
    /**
     * 网络切换监听
     */
    private NetworkUtil.NetworkListener mNetworkListener = new NetworkUtil.NetworkListener() {

        // Acts only for non-local videos and only while mNetworkChecked is false. That is after
        // onVideoFileSizeChanged has run its first check with a hint level above 0, and before
        // realStop sets the flag again. When mAllowPlayIn4G is set, both transitions return
        // without touching the hint or playback.
        @Override
        public final void onNetworkChanged(final NetworkUtil.Network ot, final NetworkUtil.Network nt) {
            LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged"
                    + ", ot=" + ot + ", nt=" + nt);
            if (!mVideoController.isLocalVideo() && !mNetworkChecked) {
                //wifi（或无网络）切换为移动网络时显示提示，并按提示级别暂停播放
                if ((ot == NetworkUtil.Network.NETWORK_WIFI || ot == NetworkUtil.Network.NETWORK_NONE) && nt.ordinal()
                        >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() && nt.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                    // A network counts as mobile when its ordinal lies from NETWORK_MOBILE_FAST
                    // inclusive up to NETWORK_NONE exclusive, so this test depends on the
                    // declaration order of NetworkUtil.Network. For example, WIFI to a mobile
                    // constant enters this branch, while WIFI to NONE enters neither branch.
                    LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged, wifi switched to mobile net");
                    if (mAllowPlayIn4G) {
                        return;
                    }
                    // Level 1 only shows the hint. Level 2 or more also pauses, but only if the
                    // video is playing at that moment. It records ACTION_NETWORK so the opposite
                    // switch back to wifi can resume playback.
                    updateNetworkHint(true);
                    if (isPlaying() && mUiConfig != null && mUiConfig.mobileNetHintLevel >= 2) {
                        pause(PauseAction.ACTION_NETWORK);
                    }
                } else if (nt == NetworkUtil.Network.NETWORK_WIFI && ot.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal()
                        && ot.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                    // Mirror case: a mobile network (same ordinal range) switching to wifi hides
                    // the hint and may resume playback.
                    LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged, mobile net switch to wifi");
                    if (mAllowPlayIn4G) {
                        return;
                    }
                    updateNetworkHint(false);
                    // Resumes only when the pause came from the network or had no recorded reason
                    // (ACTION_DEFAULT); a user pause (ACTION_USER) or a seek pause stays paused.
                    // The hint is hidden first because play() refuses to start while the
                    // network_prompt plugin reports that it is showing.
                    if (isPaused() && (mPauseAction == PauseAction.ACTION_NETWORK || mPauseAction == PauseAction.ACTION_DEFAULT)
                            && !mNetworkChecked) {
                        play();
                    }
                }
            }
        }
    };

    /**
     * The Context-only, XML and style constructors all build a URL-type play view through
     * TYPE_LOCAL_URL.
     */
    public BeeVideoPlayerView(Context context) {
        super(context);
        initViews(context, TYPE_LOCAL_URL);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, TYPE_LOCAL_URL);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, TYPE_LOCAL_URL);
    }

    /**
     * Any type other than TYPE_LOCAL_URL (0) yields a lazy-type play view; getPlayerType later
     * returns this value.
     */
    public BeeVideoPlayerView(Context context, int type) {
        super(context);
        initViews(context, type);
    }

    private static final int TYPE_LOCAL_URL = 0;

    /**
     * The layout is inflated before the lookups because the containers come from it. The
     * controller gets the report event, state listener, event bus and state-change listener. Both
     * the gesture handler and the plain touch listener are built here, but neither is attached
     * until applyConfig or switchFullScreen picks one. mSystemUtils exists only when the context
     * is an Activity; otherwise brightness, volume and screen-on calls are skipped.
     */
    private void initViews(Context context, int type) {
        LogUtils.logDebug("BeeVideoPlayerView", "initViews, type=" + type);
        mContext = context;
        mPlayerType = type;
        // The plugin manager and the controller share this single mReportEvent, so fields set by
        // either one, by the callbacks or by setPlayerConfig all end up in the same report.
        mPluginManager.setReportEvent(mReportEvent);
        LayoutInflater.from(context).inflate(R.layout.layout_bee_video_player_view, this);
        mStreamPlayContent = (FrameLayout) findViewById(R.id.fl_stream_play_content);
        FrameLayout playerContainer = (FrameLayout) findViewById(R.id.fl_play_view_container);
        SightVideoPlayView sightVideoPlayView;
        //创建 playView，并进行简单的配置，更多的配置则需要在外部进行设置
        if (type == TYPE_LOCAL_URL) {
            LogUtils.logDebug("BeeVideoPlayerView", "initViews, Set TYPE_URL");
            VideoPlayParams videoPlayParams = new VideoPlayParams();
            videoPlayParams.mType = VideoPlayParams.TYPE_URL;
            sightVideoPlayView = new SightVideoPlayView(context, videoPlayParams);
        } else {
            LogUtils.logDebug("BeeVideoPlayerView", "initViews, Set TYPE_LAZY");
            VideoPlayParams videoPlayParams = new VideoPlayParams();
            videoPlayParams.mType = VideoPlayParams.TYPE_LAZY;
            sightVideoPlayView = new SightVideoPlayView(context, videoPlayParams);
        }
        // The play view fills the container in both dimensions; plugins are placed separately into
        // mStreamPlayContent by applyConfig.
        playerContainer.addView(sightVideoPlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //创建PlayController，并对PlayController进行配置
        mVideoController = new SightVideoPlayController(sightVideoPlayView);
        //上报事件
        mReportEvent.source = "alipay";
        // source is set before the event is handed to the controller, so the controller sees it
        // from the start.
        mVideoController.setReportEvent(mReportEvent);
        //消息监听
        mVideoController.setStateInfoListener(new PlayerStateInfoListener());
        //事件通知
        mVideoController.setEventBus(mEventBus);
        //状态监听
        mVideoController.setStateChangedListener(new BasePlayerProxy.IStateChangedListener() {

            // State changes are forwarded on the main thread. The listener is checked again inside
            // the runnable because setBeeVideoPlayerListener can replace or clear it between
            // posting and running.
            @Override
            public final void onStateChanged(final int state, final int substate) {
                if (mPlayerListener != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerListener != null) {
                                mPlayerListener.playerStateChanged(state, substate);
                            }
                        }
                    });
                }
            }
        });
        // startPosition and seekPosition are per-scroll state shared by onScrollStart, onScroll
        // and onScrollEnd. Type 1 is a horizontal scroll and -1 a vertical one.
        mGestureHandler = new GestureHandle(new IPlayerPlugin.IGestureListener() {

            long startPosition = 0;
            long seekPosition = 0;

            @Override
            public final void onClicked(Point point) {
                // The tap toggles the common controls: it shows them when no auto-hide control is
                // currently showing and hides them otherwise. Auto-hide is requested only while
                // playing, so controls shown on a paused video stay up.
                LogUtils.logInfo("BeeVideoPlayerView", "onClicked, point=" + point);
                //错误界面或者缓冲界面直接返回
                if (mVideoController.isInError() || mVideoController.isBuffering()) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onClicked, isInError or Buffering, return");
                    return;
                }
                //显示或者隐藏控制条
                showOrHideAll("Gesture-onClicked", !hasAutoHideControlShowing(), isPlaying(), true);
                //如果配置的是一直显示底部控制条，则保持显示
                if (mUiConfig != null && mUiConfig.alwaysShowBottomBar) {
                    // The toggle above may have hidden the toolbar, so it is shown again without
                    // auto-hide when alwaysShowBottomBar is set.
                    showOrHideView("std_tool_bar", true, false, false);
                }
                //外部监听点击事件
                if (mPlayerListener != null) {
                    final Point finalPoint = point;
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The conversion runs on the main thread. The listener receives both
                            // the raw view point and the point converted by the controller.
                            Point realPoint = mVideoController.convertTouchPoint(finalPoint.x, finalPoint.y);
                            if (mPlayerListener != null) {
                                mPlayerListener.onViewClicked(finalPoint, realPoint);
                            }
                        }
                    });
                }
                // 全屏模式点击后隐藏虚拟按键
                if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                    BeeSystemUtils.hideNavigationBar((Activity) mContext);
                }
            }

            @Override
            public final void onScrollStart(int type) {
                // The position is captured here so onScrollEnd can tell whether scrubbing moved
                // it. When gestures are disabled, or a horizontal scroll is not allowed, it
                // returns before touching any controls.
                LogUtils.logDebug("BeeVideoPlayerView", "onScrollStart, type=" + type);
                //不允许手势操作，直接返回
                if (mUiConfig != null && !mUiConfig.needGestureOper) {
                    return;
                }
                //不允许拖动快进，直接返回
                if (type == 1 && mUiConfig != null && !mUiConfig.needProgressGesture) {
                    return;
                }
                // Both positions start equal; if no horizontal scroll follows, onScrollEnd sees no
                // change and skips seeking.
                startPosition = mVideoController.getCurrentPosition();
                seekPosition = startPosition;
                //将所有控件隐藏
                showOrHideAll("Gesture-onScrollStart", false, false, false);
                //隐藏缓冲进度条
                showOrHideView("buffering_hint", false, false, false);
                //显示中央手势控制浮层
                showOrHideView("center_gesture_prompt", true, false, false);
                // 全屏模式滑动屏幕后隐藏虚拟按键
                if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                    BeeSystemUtils.hideNavigationBar((Activity) mContext);
                }
            }

            @Override
            public final void onScrollEnd() {
                // Only closes the prompt and seeks when the scrub changed the position. The
                // listener receives the new progress before seekTo is issued.
                LogUtils.logDebug("BeeVideoPlayerView", "onScrollEnd");
                //不允许手势操作，直接返回
                if (mUiConfig != null && !mUiConfig.needGestureOper) {
                    return;
                }
                //关闭中央提示浮层
                showOrHideView("center_gesture_prompt", false, false, false);
                //调用seek
                if (seekPosition != startPosition) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onScrollEnd, Call seek to position = " + seekPosition);
                    if (mPlayerListener != null) {
                        mPlayerListener.onProgressUpdate(seekPosition, mReportEvent.playedTime, mDuration);
                    }
                    // After seeking, playback resumes through play(). With the Youku controller, a
                    // target within 800 of the end skips the resume; for example, a duration of
                    // 60000 and a seek to 59500 leaves 500, so there is no play call.
                    mVideoController.seekTo(seekPosition);
                    //优酷播放器在距结尾800ms以内时不恢复播放
                    if (mVideoController instanceof YoukuVideoPlayController && mDuration - seekPosition < 800) {
                        return;
                    }
                    //恢复播放
                    play();
                }
            }

            // Horizontal scrolls only move seekPosition and refresh the progress plugins; the real
            // seek waits for onScrollEnd. Vertical scrolls adjust brightness or volume at once.
            @Override
            public final void onScroll(int type, int direction, Point point, float distanceX,
                                float distanceY) {
                //不允许手势操作，直接返回
                if (mUiConfig != null && !mUiConfig.needGestureOper) {
                    return;
                }
                if (type == 1) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onScroll, type=HORIZONTAL"
                            + ", direction=" + direction + ", distanceX=" + distanceX);
                    // Each horizontal event moves a fixed 1/200 of the duration, and only the sign
                    // of distanceX matters. For example, 60000 gives steps of 300, clamped to the
                    // range 0..mDuration. A duration under 200 gives a step of 0.
                    long gap = (long) ((float) mDuration / 200);
                    if (distanceX > 0) {
                        seekPosition = seekPosition + gap;
                        if (seekPosition > mDuration) {
                            seekPosition = mDuration;
                        }
                    } else if (distanceX < 0) {
                        seekPosition = seekPosition - gap;
                        if (seekPosition < 0) {
                            seekPosition = 0;
                        }
                    }
                    //播放条更新
                    BaseUIPlugin gesturePrompt = mPluginManager.getPlugin("center_gesture_prompt");
                    if (gesturePrompt != null) {
                        // The last argument picks the display mode: 2 for the seek prompt here, 0
                        // and 1 for brightness and volume below, and -1 for the bar-style progress
                        // plugins.
                        gesturePrompt.updateProgress(seekPosition, mDuration, 2);
                    }
                    BaseUIPlugin toolbarPrompt = mPluginManager.getPlugin("std_tool_bar");
                    if (toolbarPrompt != null) {
                        toolbarPrompt.updateProgress(seekPosition, mDuration, -1);
                    }
                    BaseUIPlugin slicePrompt = mPluginManager.getPlugin("slice_progress_bar");
                    if (slicePrompt != null) {
                        slicePrompt.updateProgress(seekPosition, mDuration, -1);
                    }
                } else if (type == -1) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onScroll, type=VERTICAL"
                            + ", direction=" + direction);
                    // The view is split at half its width. For a width of 1080, x = 540 adjusts
                    // brightness and x = 541 adjusts volume. distanceY is negated before it is
                    // passed on.
                    Point scrrenSize = mVideoController.getViewSize();
                    if (point.x <= scrrenSize.x / 2) {
                        if (mSystemUtils != null) {
                            // The returned level is shown in the center prompt out of 100.
                            int result = mSystemUtils.adjustBrightness((int) -distanceY);
                            //亮度提示更新
                            BaseUIPlugin brightnessPrompt = mPluginManager.getPlugin("center_gesture_prompt");
                            if (brightnessPrompt != null) {
                                brightnessPrompt.updateProgress(result, 100L, 0);
                            }
                        }
                    } else {
                        if (mSystemUtils != null) {
                            int result = mSystemUtils.adjustVolume((int) -distanceY);
                            //音量提示更新
                            BaseUIPlugin brightnessPrompt = mPluginManager.getPlugin("center_gesture_prompt");
                            if (brightnessPrompt != null) {
                                brightnessPrompt.updateProgress(result, 100L, 1);
                            }
                        }
                    }
                }
            }
        });
        //添加GestureHandler到manager
        mPluginManager.setGestureHandler(mGestureHandler);
        // Used only for NBVideoPlayerComponent outside fullscreen. Controls are toggled on
        // ACTION_DOWN only, but every event, including moves and ups, is forwarded to
        // onViewClicked with the unconverted view coordinates as both points.
        mTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.logDebug("BeeVideoPlayerView", "onTouch");
                //错误界面或者缓冲界面直接返回
                if (mVideoController.isInError() || mVideoController.isBuffering()) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onTouch, isInError or Buffering, return");
                    // Returning true in fullscreen consumes the touch; outside fullscreen it
                    // returns false so the event continues through normal view dispatch.
                    return mIsFullScreen;
                }
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    //显示或者隐藏控制条
                    showOrHideAll("Gesture-onTouch", !hasAutoHideControlShowing(), isPlaying(), true);
                    //如果配置的是一直显示底部控制条，则保持显示
                    if (mUiConfig != null && mUiConfig.alwaysShowBottomBar) {
                        showOrHideView("std_tool_bar", true, false, false);
                    }
                }

                //外部监听点击事件
                if (mPlayerListener != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Coordinates are relative to the touched view and are not converted
                            // by the controller, unlike the gesture path.
                            Point rawPoint = new Point((int) event.getX(), (int) event.getY());
                            if (mPlayerListener != null) {
                                mPlayerListener.onViewClicked(rawPoint, rawPoint);
                            }
                        }
                    });
                }
                return mIsFullScreen;
            }
        };
        // Without an Activity there is no window to adjust, so mSystemUtils stays null and every
        // use of it below is guarded.
        if (mContext instanceof Activity) {
            mSystemUtils = new BeeSystemUtils((Activity) mContext);
        }

        LogUtils.logDebug("BeeVideoPlayerView", "initViews Finished");
    }

    /**
     * 显示或隐藏移动网络提示
     */
    private void updateNetworkHint(boolean enable) {
        // Showing the hint also hides all common controls, leaving only close_btn and, in
        // fullscreen, the top bar. network_hint is auto-hidden with animation, while
        // network_prompt stays until hidden. The listener's onFirstFrameRendered is called
        // directly on the caller's thread.
        if (enable) {
            showOrHideView("network_hint", true, true, true);
            showOrHideView("network_prompt", true, false, false);
            showOrHideAll("NetHint-showHint", false, false, false);
            showOrHideView("close_btn", true, false, false);
            //如果处于全屏，显示顶部toolbar
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", true, false, false);
            }
            if (mPlayerListener != null) {
                mPlayerListener.onFirstFrameRendered();
            }
        } else {
            // Hiding the hint leaves the other controls as they are; the caller decides what comes
            // back.
            showOrHideView("network_hint", false, false, false);
            showOrHideView("network_prompt", false, false, false);
            //如果处于全屏，则关闭顶部toolbar
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", false, false, false);
            }
        }
    }


    /**
     * 当前有无需要自动隐藏的View在显示
     */
    private boolean hasAutoHideControlShowing() {
        // ORs all recorded plugin states: an empty map gives false, and {a: false, b: true} gives
        // true. Entries come only from setControlsVisChanged for auto-hide plugins and are never
        // removed, only overwritten.
        if (mAutoHideStates.size() == 0) {
            return false;
        }

        boolean state = false;
        Set<String> keys = mAutoHideStates.keySet();
        if (keys != null) {
            for (String key : keys) {
                state |= mAutoHideStates.get(key);
            }
        }
        return state;
    }

    /**
     * 重置其他控件
     */
    private void resetControls() {
        // Plugins are reset before the duration and the not-playing state are pushed back in. The
        // view ends with only close_btn visible and the seekbar disabled until onPlaying enables
        // it again.
        LogUtils.logDebug("BeeVideoPlayerView", "resetControls");
        //重置View
        mPluginManager.resetPlugins();
        //通知View
        mPluginManager.setDuration(mDuration);
        mPluginManager.setPlaying(false);
        //隐藏控制条
        showOrHideView("std_tool_bar", false, false, false);
        //隐藏底部分段进度条
        showOrHideView("slice_progress_bar", false, false, false);
        //隐藏中央按钮
        showOrHideView("center_play_btn", false, false, false);
        showOrHideView("close_btn", true, false, false);
        showOrHideView("buffering_hint", false, false, false);
        showOrHideView("error_hint", false, false, false);
        showOrHideView("network_prompt", false, false, false);
        updateNetworkHint(false);
        setSeekbarEnabled(false);
    }

    /**
     * 设置seekbar是否可以点击
     *
     *
     */
    private void setSeekbarEnabled(boolean isEnabled) {
        // Only a StdToolbarPlugin registered as std_tool_bar is affected; any other plugin under
        // that tag is left alone.
        BaseUIPlugin control = mPluginManager.getPlugin("std_tool_bar");
        if (control != null && control instanceof StdToolbarPlugin) {
            ((StdToolbarPlugin) control).setSeekbarEnabled(isEnabled);
        }
    }

    /**
     * 隐藏正在显示的控件
     */
    private void hideControl(String tag) {
        // Hides without animation and skips plugins that are missing or already hidden.
        LazyLoadView view = mPluginManager.getPlugin(tag);
        if (view != null && view.isShowing()) {
            view.hideControl(false);
        }
    }

    /**
     * 播放器状态回调
     *
     */
    private final class PlayerStateInfoListener implements IStateInfoListener {
        /**
         * Listener notifications mostly go through runOnUIThread; onInfo, onVideoSizeChanged and
         * the network hint's onFirstFrameRendered call the listener directly on the callback
         * thread. Plugin updates run on whatever thread delivers the callback.
         */
        @Override
        public final void onBufferingComplete(Bundle extra) {
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingComplete");
            showOrHideView("buffering_hint", false, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerBufferingEnd();
                        }
                    }
                });
            }
        }

        @Override
        public final void onBufferingStart() {
            // The buffering hint appears only while playing or paused; for example, during the
            // initial load neither holds and no hint is shown. The center play button is hidden in
            // every case.
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingStart");
            //只在播放和暂停的时候显示缓冲提示
            if (mVideoController.isPlaying() || mVideoController.isPaused()) {
                showOrHideView("buffering_hint", true, false, false);
            }
            //隐藏中央按钮
            showOrHideView("center_play_btn", false, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerBuffering();
                        }
                    }
                });
            }
        }

        @Override
        public final void onBufferingUpdate(int newProgress, Bundle extra) {
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingUpdate, var1=" + newProgress);
        }

        @Override
        public final void onCompletion(Bundle extra) {
            // The report goes out first with exitReason "completion". Because reportStatistics
            // sends only once until play() clears mHasReported, a later stop does not report
            // again.
            LogUtils.logDebug("BeeVideoPlayerView", "onCompletion");
            //播放完成上报
            mReportEvent.exitReason = "completion";
            reportStatistics(mReportEvent);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPlayCompletion();
                        }
                    }
                });
            }
            // The selfLooping branch needs loopingStartPos ≥ 0 and restarts from there. The
            // isLooping branch seeks the SDK controller to 0 or calls play() on other controllers.
            // Otherwise the controls reset and screen-on is released. playFrom and seekTo bypass
            // play(), so mHasReported stays set across these loops.
            mPluginManager.resetPlugins();
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0) {
                //通知播放器开始点播放
                LogUtils.logDebug("BeeVideoPlayerView", "onCompletion, start from " + mVideoConfig.loopingStartPos);
                mVideoController.playFrom((int) mVideoConfig.loopingStartPos);
            } else if (mVideoConfig.isLooping) {
                //SDK播放器seek回起点，其他播放器重新播放
                if (mVideoController instanceof SightVideoPlayController) {
                    mVideoController.seekTo(0L);
                } else {
                    play();
                }
            } else {
                //重置控件
                resetControls();
                if (mSystemUtils != null) {
                    mSystemUtils.releaseScreenOn();
                }
            }
        }

        @Override
        public final void onError(final int arg1, final String arg2, final Bundle extra, boolean ups) {
            // The report gets result "fail" and the raw code, or 0 for a UPS error. subErrorCode
            // takes the numeric arg2 when it parses.
            LogUtils.logError("BeeVideoPlayerView", "onError, code=" + arg1
                    + ", msg=" + arg2 + ", isUpsError=" + ups);

            //播放失败上报
            mReportEvent.result = "fail";
            mReportEvent.errorCode = arg1;
            if (ups) {
                //UPS错误时错误码填写0，真实错误码从arg2中解析
                mReportEvent.errorCode = 0;
            }
            // For example, arg2 "12345" gives realCode 12345, while a non-numeric or null arg2
            // falls back to arg1.
            int realCode = -1;
            try {
                realCode = Integer.parseInt(arg2);
            } catch (Exception e) {
                LogUtils.logError("BeeVideoPlayerView", e);
                realCode = arg1;
            }
            mReportEvent.subErrorCode = realCode;

            // The report is sent before any UI change, so the error is recorded even if a plugin
            // update below fails.
            reportStatistics(mReportEvent);
            //更新错误界面
            BaseUIPlugin errorHint = mPluginManager.getPlugin("error_hint");
            if (errorHint != null && errorHint instanceof ErrorHintPlugin) {
                ((ErrorHintPlugin) errorHint).setErrorHint(arg1, realCode);
            }
            //重置控件
            resetControls();
            //隐藏移动网络提示
            updateNetworkHint(false);
            //如果有占位符，展示占位符
            if (mPluginManager.getPlugin("place_holder") != null) {
                // A registered placeholder takes precedence over the error hint, though the error
                // plugin has already received its codes.
                showOrHideView("place_holder", true, false, false);
            } else {
                showOrHideView("error_hint", true, false, false);
            }

            // After notifying the listener, realStop runs: NBVideoPlayerComponent stops without
            // releasing, and every other business releases. realStop's own report is a no-op here
            // because this path has already reported.
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerError(arg1, arg2, extra);
                        }
                    }
                });
            }
            //其他操作
            realStop(!"NBVideoPlayerComponent".equals(mVideoConfig.businessId));
        }

        @Override
        public final boolean onInfo(final int var, String obj, final Bundle extra) {
            // Called synchronously, and it always reports the info as handled by returning true.
            LogUtils.logDebug("BeeVideoPlayerView", "onInfo, var=" + var);
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerInfo(var, obj, extra);
            }
            return true;
        }

        @Override
        public final void onInited() {
            LogUtils.logDebug("BeeVideoPlayerView", "onInited");
        }

        @Override
        public final void onPaused() {
            // Releases screen-on and marks plugins as not playing. Any resume decision is left to
            // the callers of pause, play and the network listener.
            LogUtils.logDebug("BeeVideoPlayerView", "onPaused");
            if (mSystemUtils != null) {
                mSystemUtils.releaseScreenOn();
            }
            mPluginManager.setPlaying(false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPaused();
                        }
                    }
                });
            }
        }

        @Override
        public final void onPlaying() {
            // Re-enables the seekbar that resetControls disabled, and keeps the screen on while
            // playing.
            LogUtils.logDebug("BeeVideoPlayerView", "onPlaying");
            if (mSystemUtils != null) {
                mSystemUtils.keepScreenOn();
            }
            mPluginManager.setPlaying(true);
            setSeekbarEnabled(true);
            //开始播放
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPlaying();
                        }
                    }
                });
            }
        }

        @Override
        public final void onPrepared(final Bundle bundle) {
            // Marks the report successful. Duration, looping bounds and toolbar setup apply only
            // when the bundle is non-null, but the deferred network pause below runs either way.
            LogUtils.logDebug("BeeVideoPlayerView", "onPrepared, bundle=" + bundle);

            mReportEvent.result = "success";
            mReportEvent.errorCode = 0;
            if (bundle != null) {
                if (mDuration <= 0) {
                    // mDuration is only read when still unset; setPlayerConfig resets it to 0 so
                    // each new config re-reads it. A missing key yields 100.
                    mDuration = bundle.getLong("duration", 100);
                    if (mDuration <= 0) {
                        //返回的duration无效时，使用配置的时长作为总时长
                        mDuration = mVideoConfig.videoDuration * 1000L;
                    }
                }
                //校验selfLooping的终点
                if (mVideoConfig.selfLooping && mVideoConfig.loopingStopPos > mDuration) {
                    // For example, a stop point of 90000 with a duration of 60000 is clamped to
                    // 60000.
                    mVideoConfig.loopingStopPos = mDuration;
                }
                LogUtils.logDebug("BeeVideoPlayerView", "onPrepared, duration=" + mDuration);
                //初始化控制条
                IPlayerPlugin controlBar = mPluginManager.getPlugin("std_tool_bar");
                if (controlBar != null) {
                    Bundle initParams = new Bundle();
                    initParams.putLong("timePos", 0);
                    initParams.putLong("duration", mDuration);
                    initParams.putBoolean("isMute", mVideoController.isMute());
                    // The bar is shown only when both showControlBar and needBottomToolbar are
                    // set.
                    initParams.putBoolean("showControlBar", mUiConfig.showControlBar && mUiConfig.needBottomToolbar);
                    initParams.putBoolean("showMute", mUiConfig.showMuteBtn);
                    initParams.putBoolean("showFullScreen", mUiConfig.showFullScreenBtn);
                    initParams.putBoolean("showPlayBtn", mUiConfig.showPlayBtn);
                    initParams.putBoolean("isFullScreen", mIsFullScreen);
                    //如果使用用户自定义的控制栏，则需要替换一下背景
                    if (mUiConfig.useUserBackground && controlBar instanceof StdToolbarPlugin) {
                        ((StdToolbarPlugin) controlBar).setToolbarBackground(mUiConfig.bottomBackground);
                    }
                    controlBar.setInitParams(initParams);
                }
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPrepared(bundle);
                        }
                    }
                });
            }

            // mPauseOnNetwork is set by onVideoFileSizeChanged at hint level 2 or more. Here it
            // pauses once, with ACTION_NETWORK, so a later switch to wifi can resume.
            if (mPauseOnNetwork) {
                mPauseOnNetwork = false;
                pause(PauseAction.ACTION_NETWORK);
            }
        }

        @Override
        public final void onProgressUpdate(final long newProgress, long secondProgress) {
            // Pushes position, secondary progress and duration to both bar plugins. Buffering,
            // placeholder and error overlays are hidden because progress means playback is
            // running.
            LogUtils.logDebug("BeeVideoPlayerView", "onProgressUpdate, val=" + newProgress);
            //更新控件进度
            IPlayerPlugin controlBar = mPluginManager.getPlugin("std_tool_bar");
            if (controlBar != null) {
                controlBar.updateProgress(newProgress, secondProgress, mDuration, -1);
            }
            controlBar = mPluginManager.getPlugin("slice_progress_bar");
            if (controlBar != null) {
                controlBar.updateProgress(newProgress, secondProgress, mDuration, -1);
            }
            hideControl("buffering_hint");
            hideControl("place_holder");
            hideControl("error_hint");

            //播放进度更新上报
            mReportEvent.playedTime = mReportEvent.playedTime + 500;
            mReportEvent.statsInfo = mVideoController.getStatsInfo();
            mReportEvent.statsDetail = mVideoController.getStatsDetail();
            mReportEvent.duration = mDuration;
            //selfLooping 条件下检查当前的位置是否超过终点，超过则 Seek 到起点
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0
                    && mVideoConfig.loopingStopPos > mVideoConfig.loopingStartPos
                    && newProgress > mVideoConfig.loopingStopPos) {
                // For example, with a start of 2000 and a stop of 8000, a progress of 8500 seeks
                // back to 2000. The check needs stop > start and start ≥ 0.
                LogUtils.logInfo("BeeVideoPlayerView", "onProgressUpdate, Self Looping reach end point");
                mVideoController.seekTo(mVideoConfig.loopingStartPos);
            }

            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            // playedTime is read when the runnable runs, so it may include later
                            // increments.
                            mPlayerListener.onProgressUpdate(newProgress, mReportEvent.playedTime, mDuration);
                        }
                    }
                });
            }
        }

        @Override
        public final void onRealVideoStart() {
            LogUtils.logDebug("BeeVideoPlayerView", "onRealVideoStart");
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.onFirstFrameRendered();
                        }
                    }
                });
            }
        }

        @Override
        public final void onReleased() {
            // Both plugins and the network listener are dropped, so only another setPlayerConfig
            // registers the listener again.
            LogUtils.logDebug("BeeVideoPlayerView", "onReleased, release controls now!");
            mPluginManager.releasePlugins();
            NetworkUtil.getInstance().removeListener(mNetworkListener);
        }

        @Override
        public final void onSeekComplete(Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onSeekComplete");
            // Plugin state is reset after each seek, and the listener is told the seek succeeded.
            mPluginManager.resetPlugins();
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerSeekComplete(true);
                        }
                    }
                });
            }
        }

        @Override
        public final void onSeekStart() {
            LogUtils.logDebug("BeeVideoPlayerView", "onSeekStart");
            // close_btn is shown when a seek starts, whatever other controls are visible.
            showOrHideView("close_btn", true, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerSeeking();
                        }
                    }
                });
            }
        }

        @Override
        public final void onStopped() {
            // Clears mPauseOnNetwork and mAllowPlayIn4G, so the next playback decides about mobile
            // data again. It also posts player_stopped on the event bus for plugins.
            LogUtils.logDebug("BeeVideoPlayerView", "onStopped");
            if (mSystemUtils != null) {
                mSystemUtils.releaseScreenOn();
            }
            mPluginManager.setPlaying(false);
            resetControls();
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerStopped();
                        }
                    }
                });
            }
            //重置标识数据
            mPauseOnNetwork = false;
            mAllowPlayIn4G = false;
            mEventBus.post(new PlayerEvent("beebus://playerinfo/player_stopped"));
        }

        @Override
        public final void onVideoFileSizeChanged(long length) {
            // network_prompt must be a MobileNetPromptPlugin for this cast; it receives the size
            // for the flow-rate display.
            LogUtils.logDebug("BeeVideoPlayerView", "onVideoFileSizeChanged, fileSize=" + length);
            mVideoFileSize = length;
            if (mPluginManager.getPlugin("network_prompt") != null) {
                ((MobileNetPromptPlugin) mPluginManager.getPlugin("network_prompt")).setFlowRate(mUiConfig.showFlowRate, length);
            }
            //判断当前网络（提示级别为0不做网络检测）
            if (mNetworkChecked && mUiConfig.mobileNetHintLevel > 0) {
                // The flag is cleared before detection, so the check runs once per playback until
                // realStop sets it again. With hint level 0 it stays true, and the network
                // listener stays inert.
                mNetworkChecked = false;
                NetworkUtil.Network net = NetworkUtil.getInstance().getNetworkType(mContext);
                boolean isMobileNet = false;
                switch (net) {
                    case NETWORK_MOBILE_FAST:
                    case NETWORK_MOBILE_MIDDLE:
                    case NETWORK_MOBILE_SLOW:
                        isMobileNet = true;
                        break;
                    default:
                        break;
                }
                // On mobile data, level 1 only shows the hint. Level 2 or more also arms
                // mPauseOnNetwork so onPrepared pauses; this works only if this callback arrives
                // before onPrepared.
                if (isMobileNet) {
                    if (mUiConfig.mobileNetHintLevel >= 2) {
                        mPauseOnNetwork = true;
                    }
                    updateNetworkHint(true);
                }
            }
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, Bundle bundle) {
            // The size is kept for the getters and the report, for example "1920x1080". The
            // listener is called directly with a null bundle.
            LogUtils.logDebug("BeeVideoPlayerView", "onVideoSizeChanged, " + width + "x" + height);
            mVideoWidth = width;
            mVideoHeight = height;
            mReportEvent.videoSize = width + "x" + height;
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(mVideoWidth, mVideoHeight, null);
            }
        }
    }

    /**
     * Applies the same flags to toolbar, center button and close button. Outside fullscreen the
     * top bar is always hidden, even when isShow is true.
     */
    public void showOrHideAll(String tag, boolean isShow, boolean isAutoHide, boolean withAnim) {
        LogUtils.logDebug("BeeVideoPlayerView", "showOrHideAll, Action=" + tag + ", show=" + isShow);
        showOrHideView("std_tool_bar", isShow, isAutoHide, withAnim);
        showOrHideView("center_play_btn", isShow, isAutoHide, withAnim);
        showOrHideView("close_btn", isShow, isAutoHide, withAnim);
        //全屏的头部显示需要特殊处理
        if (mIsFullScreen) {
            showOrHideView("top_tool_bar", isShow, isAutoHide, withAnim);
        } else {
            showOrHideView("top_tool_bar", false, false, false);
        }
    }

    /**
     * mNetworkChecked is set first so the next file-size callback checks the network again. The
     * stop comes before the report, which is skipped if this playback already reported.
     */
    public void realStop(boolean needRelease) {
        //上报离开事件
        mNetworkChecked = true;
        mVideoController.stop(needRelease);
        reportStatistics(mReportEvent);
    }

    /**
     * Runs the task inline when already on the main looper and posts it otherwise; a null task is
     * ignored.
     */
    protected void runOnUIThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    /**
     * Reports at most once between play() calls, so the first of completion, error or stop decides
     * what is recorded.
     */
    private void reportStatistics(VideoReportEvent event) {
        if (!mHasReported) {
            VideoStatistics.report(event);
            mHasReported = true;
        }
    }

    /*
     * ****************************************
     * Public Method
     * ****************************************
     */
    /**
     * <p>添加自定义View，通过tag控制显示</p>
     *
     */
    public void addViewWithTAG(String tag, BaseUIPlugin view) {
        // The plugin is shown or hidden later by its tag through showOrHideView.
        mPluginManager.addPlugin(tag, view);
    }

    public long getCurrentPosition() {
        return mVideoController.getCurrentPosition();
    }

    /**
     * <p>获取视频总时长（毫秒）</p>
     */
    public long getDuration() {
        // Returns 0 until onPrepared fills it after each setPlayerConfig.
        return mDuration;
    }

    /**
     * <p>获取内部事件总线</p>
     */
    public BeeEventBus getEventBus() {
        return mEventBus;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public int getScreenDirection() {
        return mScreenDirection;
    }

    /**
     * <p>获取手势点击坐标的真实原始坐标</p>
     *
     */
    public Point getTouchPoint(int x, int y) {
        // Delegates to the controller, the same conversion onClicked uses for its second point.
        return mVideoController.convertTouchPoint(x, y);
    }

    public long getVideoFileSize() {
        return mVideoFileSize;
    }

    /**
     * <p>获取视频高度</p>
     */
    public int getVideoHeight() {
        return mVideoHeight;
    }


    /**
     * <p>获取视频宽度</p>
     *
     */
    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * <p>查询某个控件是否展示</p>
     *
     */
    public boolean isControlShowing(String tag) {
        // Returns false for an unknown tag as well as for a hidden plugin.
        LazyLoadView plugin = mPluginManager.getPlugin(tag);
        if (plugin != null && plugin.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * <p>是否为全屏状态</p>
     *
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * <p>视频播放是否已暂停</p>
     *
     */
    public boolean isPaused() {
        return mVideoController.isPaused();
    }

    /**
     * <p>视频播放是否正在进行</p>
     *
     */
    public boolean isPlaying() {
        return mVideoController.isPlaying();
    }

    /**
     * <p>加载视频封面图</p>
     *
     */
    public void loadVideoThumb(String url) {
        mVideoController.loadVideoThumb(url);
    }

    /**
     * <p>控制静音</p>
     *
     */
    public void mute(boolean state) {
        LogUtils.logDebug("BeeVideoPlayerView", "mute, mute=" + state);
        // The player and the toolbar's mute icon are updated together so they stay in step.
        mVideoController.setMute(state);
        IPlayerPlugin toolBar = mPluginManager.getPlugin("std_tool_bar");
        if (toolBar != null) {
            toolBar.setMute(state);
        }
    }

    /**
     * <p>暂停</p>
     *
     */
    public void pause() {
        LogUtils.logDebug("BeeVideoPlayerView", "pause");
        // Records ACTION_USER, so a later switch from mobile data to wifi does not resume
        // playback.
        pause(PauseAction.ACTION_USER);
    }

    /**
     * <p>开始播放</p>
     *
     */
    public void play() {
        // Refuses to start while the mobile-data prompt is showing. Clearing mHasReported lets the
        // next completion, error or stop send a fresh report.
        LogUtils.logDebug("BeeVideoPlayerView", "play");
        //移动网络提示时禁止播放
        BaseUIPlugin mobileNetHint = mPluginManager.getPlugin("network_prompt");
        if (mobileNetHint != null && mobileNetHint.isShowing()) {
            LogUtils.logWarn("BeeVideoPlayerView", "play when network hint is showing");
            return;
        }

        mHasReported = false;
        mVideoController.play();
    }

    /**
     * <p>停止播放并释放SDK相关资源</p>
     *
     */
    public void release() {
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "release, this=" + this);
        // Releases through the controller only; the report and the network flag are not touched,
        // unlike stop().
        mVideoController.release();
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "release finished, this=" + this);
    }

    /**
     * <p>移除自定义View</p>
     *
     */
    public void removeViewWithTAG(String tag) {
        mPluginManager.removePlugin(tag);
    }

    /**
     * <p>seek到某个时间点</p>
     *
     */
    public void seek(long newPosition) {
        LogUtils.logDebug("BeeVideoPlayerView", "seek, time=" + newPosition);
        // Negative targets are clamped; for example, -500 seeks to 0.
        if (newPosition < 0) {
            newPosition = 0;
        }
        mVideoController.seekTo(newPosition);
    }

    /**
     * <p>设置appId</p>
     *
     *
     */
    public void setAppId(String appId, String appVersion) {
        LogUtils.logDebug("BeeVideoPlayerView", "setAppId, appId=" + appId);
        // applyConfig copies appId from the controller into the VideoConfig, so it must be set
        // before setPlayerConfig to be included there.
        mVideoController.setAppId(appId, appVersion);
        mReportEvent.appId = appId;
    }

    /**
     * <p>设置Listener</p>
     * <p>可以设置播放过程中相关事件 {@link BeeVideoPlayerListener}</p>
     *
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        // The plugin manager receives the same listener so plugins can report actions to it.
        this.mPlayerListener = listener;
        mPluginManager.setPlayerListener(mPlayerListener);
    }

    /**
     * <p>标识某些控件显示出来， 确保手势监听不触发隐藏控制条的事件</p>
     *
     */
    public void setControlsVisChanged(boolean isShow, BaseUIPlugin which, String tag) {
        // isShow is only logged. The stored state is the plugin's own isShowing value, and plugins
        // that are not auto-hide are never recorded.
        if (which == null || TextUtils.isEmpty(tag)) {
            return;
        }
        //本身是否显示
        boolean isControlShowing = which.isShowing();
        //是否支持自动隐藏
        boolean isAutoHide = which.isAutoHide();
        LogUtils.logDebug("BeeVideoPlayerView", "setControlsVisChanged, tag=" + tag
                + ", isControlShowing=" + isControlShowing + ", isShow=" + isShow
                + ", isAutoHide=" + isAutoHide);

        if (isAutoHide) {
            mAutoHideStates.put(tag, isControlShowing);
        }
    }

    /**
     * <p>设置播放速度</p>
     *
     */
    public void setPlayRate(float rate) {
        LogUtils.logDebug("BeeVideoPlayerView", "setPlayRate, rate=" + rate);
        mVideoController.setPlayRate(rate);
    }

    /**
     * <p>设置视频播放配置</p>
     * <p>可以设置界面相关配置{@link UIConfig}，以及相关播放配置{@link VideoConfig}，两者都不能为空</p>
     *
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig) {
        // Both configs are required and a null throws. The new VideoConfig replaces the previous
        // one, and mDuration is reset so onPrepared reads it again.
        if (videoConfig == null || uiConfig == null) {
            throw new RuntimeException("setPlayerConfig, videoConfig or uiConfig is null!");
        }
        LogUtils.logDebug("BeeVideoPlayerView", "setPlayerConfig, videoConfig=" + videoConfig);
        LogUtils.logDebug("BeeVideoPlayerView", "setPlayerConfig, uiConfig=" + uiConfig);
        mVideoConfig = videoConfig;
        mDuration = 0;
        if (uiConfig != null) {
            mUiConfig = uiConfig;
        }

        /**
         * 协议参数处理部分，
         */
        if (videoConfig.extraInfo != null) {
            //extraInfo - bottomBarShowMode--showWhenTap/alwaysShow
            try {
                // extraInfo is optional. An exception stops the remaining fields, but values
                // already written to mUiConfig stay.
                JSONObject extraInfo = videoConfig.extraInfo;
                //底部toolbar的显示模式
                String showMode = JSONUtils.getString(extraInfo, "bottomBarShowMode", "");
                if (!TextUtils.isEmpty(showMode)) {
                    // "showWhenTap" keeps the bar hidden at start, "alwaysShow" never hides it,
                    // and other values change nothing.
                    if ("showWhenTap".equals(showMode)) {
                        //只在点击时显示，开始播放时不显示
                        mUiConfig.showBottomBarWhenStarted = false;
                    } else if ("alwaysShow".equals(showMode)) {
                        //toolbar根本不会隐藏
                        mUiConfig.alwaysShowBottomBar = true;
                    }
                }
                //底部播放前景色
                mUiConfig.seekbarForeColor = JSONUtils.getString(extraInfo, "seekBarForeColor", "");
                //festivalId
                String festivalId = JSONUtils.getString(extraInfo, "festivalId", "");
                if (mReportEvent != null) {
                    mReportEvent.festivalId = festivalId;
                }
            } catch (Exception e) {
                LogUtils.logWarn("BeeVideoPlayerView", "setPlayerConfig, parse extraInfo exception");
            }

        }

        //设置上报信息
        mReportEvent.businessId = videoConfig.businessId;
        mReportEvent.videoId = videoConfig.videoId;
        mReportEvent.playMode = videoConfig.playMode;
        //判断是本地还是网络
        if (!TextUtils.isEmpty(mReportEvent.videoId)) {
            if (mReportEvent.videoId.startsWith("https")) {
                mReportEvent.protocol = "https";
                mReportEvent.location = "net";
            } else if (mReportEvent.videoId.startsWith("http")) {
                mReportEvent.protocol = "http";
                mReportEvent.location = "net";
            } else if (mReportEvent.videoId.startsWith("rtmp")) {
                mReportEvent.protocol = "rtmp";
                mReportEvent.location = "net";
            } else if (mReportEvent.videoId.startsWith("/")) {
                // An absolute path such as "/sdcard/a.mp4" is classed as a local file.
                mReportEvent.protocol = "file";
                mReportEvent.location = "local";
            } else {
                // Any other non-empty id counts as a network video id; an empty id leaves protocol
                // and location as they were.
                mReportEvent.protocol = "id";
                mReportEvent.location = "net";
            }
        }
        //加载配置
        applyConfig(mUiConfig, mVideoConfig);
        // Plugins and the touch model are set up before the controller receives the config.
        mVideoController.setVideoConfig(mVideoConfig);
        //监听网络变化
        NetworkUtil.getInstance().removeListener(mNetworkListener);
        // The listener is removed before being added, so each call starts from an unregistered
        // listener.
        NetworkUtil.getInstance().addListener(mNetworkListener);
    }

    /**
     * 水印参数接口，当前不支持，固定返回-1
     *
     *
     */
    public int setWaterMarkInfo(int type, String bizType, int realVideoWidth, int realVideoHeight, float relativeX, float relativeY, float angle) {
        // Ignores every argument and always returns -1.
        return -1;
    }

    public void setScreenDirection(int dir) {
        mScreenDirection = dir;
    }

    /**
     * 设置视频旋转角度
     *
     *
     */
    public void setVideoRotation(int degree) {
        // Passes the angle straight to the controller.
        mVideoController.setVideoRotation(degree);
    }

    /**
     * <p>停止播放</p>
     * <p>释放SDK中播放相关资源</p>
     *
     */
    public void stop() {
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "stop, this=" + this);
        // exitReason "userexit" is recorded only if nothing was reported since the last play().
        // Stop always releases.
        mReportEvent.exitReason = "userexit";
        realStop(true);
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "stop finished, this=" + this);
    }

    /**
     * <p>显示或者隐藏某个控件</p>
     *
     */
    public void showOrHideView(String tag, boolean isShow, boolean isAutoHide, boolean withAnim) {
        // Every show or hide in this class goes through here, so the PluginManager decides how
        // missing tags are handled.
        mPluginManager.showOrHidePlugin(tag, isShow, isAutoHide, withAnim);
    }

    /**
     * <p>切换为全屏／退出全屏</p>
     *
     */
    public void switchFullScreen(final boolean isFullScreen) {
        // Runs on the main thread and returns at once if the mode already matches. The listener
        // hears about it as a toolbar fullscreen action.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug("BeeVideoPlayerView", "switchFullScreen, current mIsFullScreen=" + mIsFullScreen
                        + ", request fullscreen=" + isFullScreen);
                if (mIsFullScreen == isFullScreen) {
                    return;
                }
                mIsFullScreen = isFullScreen;
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction(ACTION_TOOLBAR_FULLSCREEN, mIsFullScreen);
                }
                BaseUIPlugin toolbar = mPluginManager.getPlugin("std_tool_bar");
                if (toolbar != null && toolbar instanceof StdToolbarPlugin) {
                    ((StdToolbarPlugin) toolbar).setFullScreen(mIsFullScreen);
                }

                //Nebula下面，非全屏时走单击逻辑，全屏时走手势逻辑
                if (mVideoConfig != null && "NBVideoPlayerComponent".equals(mVideoConfig.businessId) && !mIsFullScreen) {
                    // NBVideoPlayerComponent outside fullscreen uses the plain touch listener;
                    // everything else, including NBVideoPlayerComponent in fullscreen, uses the
                    // gesture handler.
                    mVideoController.setTouchListener(mTouchListener);
                } else {
                    mVideoController.setTouchListener(mGestureHandler);
                }

                // In fullscreen the top bar is shown, and auto-hides only if the mobile-data
                // prompt is not showing.
                if (mIsFullScreen) {
                    //全屏时候显示标题
                    showOrHideView("top_tool_bar", true, !isControlShowing("network_prompt"), false);
                }

                /**
                 * 其他处理，发出事件
                 */
                if (mEventBus != null) {
                    // Plugins listening on the bus learn about the new screen mode after the
                    // toolbar and touch model are updated.
                    PlayerEvent event = new PlayerEvent("beebus://ui/screen_mode_changed");
                    mEventBus.post(event);
                }
            }
        });
    }

    /**
     * <p>暂停</p>
     *
     */
    public void pause(PauseAction action) {
        // The reason is stored before pausing; the network listener reads it to decide whether to
        // resume.
        LogUtils.logDebug("BeeVideoPlayerView", "pause, type=" + action);
        mPauseAction = action;
        mVideoController.pause();
    }

    /**
     * <p>开始播放</p>
     *
     */
    public void play(long pos) {
        // Follows the same network-prompt guard and report reset as play(). The position is
        // narrowed to int, so values above Integer.MAX_VALUE wrap.
        LogUtils.logDebug("BeeVideoPlayerView", "play, time=" + pos);
        //移动网络提示时禁止播放
        BaseUIPlugin mobileNetHint = mPluginManager.getPlugin("network_prompt");
        if (mobileNetHint != null && mobileNetHint.isShowing()) {
            LogUtils.logWarn("BeeVideoPlayerView", "play when network hint is showing");
            return;
        }

        mHasReported = false;
        mVideoController.playFrom((int) pos);
    }

    private void applyConfig(UIConfig uiConfig, VideoConfig videoConfig) {
        // The app id and version come from the controller, so setAppId must have run before this
        // to reach the plugins. Plugins are built into mStreamPlayContent before the touch model
        // is chosen.
        videoConfig.appId = mVideoController.getAppId();
        videoConfig.appVersion = mVideoController.getAppVersion();
        mPluginManager.initPlugins(mContext, uiConfig, videoConfig, mStreamPlayContent);

        //判断所使用的手势监听模型
        //Nebula使用
        if ("NBVideoPlayerComponent".equals(videoConfig.businessId)) {
            //使用单击事件
            mVideoController.setTouchListener(mTouchListener);
        } else {
            //使用手势处理
            mVideoController.setTouchListener(mGestureHandler);
        }
    }

}
