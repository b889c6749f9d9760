/*
 * Shared base for player UI plugins. It adds the state a plugin mirrors from the player (playing,
 * mute) to the lazily inflated, auto-hiding view, and holds the player view, report event, init
 * bundle and listeners. Subclasses override its no-op hooks. The player is attached through
 * setPlayer, which calls onPlayerSet so a subclass can react to each new player, and playing state
 * is pushed in through setPlaying.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

public abstract class BaseUIPlugin extends LazyLoadView implements BeeEventBus.IEventListener, IPlayerPlugin {

    protected Context mContext;
    /**
     * Volatile, so a value written on one thread is seen by the runnables that read it on the main
     * thread.
     */
    protected volatile boolean mIsPlaying = false;  //标识播放状态
    protected VideoReportEvent mReportEvent; //上报
    protected volatile boolean mIsMute = false; // 是否静音
    protected BeeVideoPlayerListener mPlayerListener; //组件的监听事件
    protected Bundle mBundle;
    protected IOperListener mOperListener; //操作监听
    protected ISeekOperListener mSeekListener; //seek监听
    protected BeeVideoPlayerView mPlayer; //播放器

    public BaseUIPlugin(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseUIPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public BaseUIPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void releaseControl(){
        // The base class hides the view and cancels any pending auto-hide first. The seek and
        // operation listeners are then dropped, so click handlers that check mOperListener do
        // nothing until a new listener is set.
        super.releaseControl();
        mSeekListener = null;
        mOperListener = null;
    }

    //消息机制中接收
    @Override
    public boolean consumeEvent(PlayerEvent event) {
        // By default every bus event is declined; a subclass overrides this to handle the events
        // it needs.
        return false;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        this.mPlayerListener = listener;
    }

    @Override
    public void setInitParams(Bundle data) {
        mBundle = data;
    }

    public void setIsSeeking(boolean seeking) {
        //默认情况下什么都不做
    }

    @Override
    public void setMute(boolean mute) {
        this.mIsMute = mute;
    }

    public void setOperListener(IOperListener listener) {
        this.mOperListener = listener;
    }

    public void setPlayer(BeeVideoPlayerView player) {
        // Setting the same non-null player again returns early, so onPlayerSet does not run twice
        // for it. Any other value, including null, is stored and runs the hook.
        if (mPlayer != null) {
            if (mPlayer == player) {
                return;
            }
        }
        this.mPlayer = player;
        onPlayerSet();
    }

    protected void onPlayerSet() {

    }

    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
    }

    public void setReportEvent(VideoReportEvent event) {
        this.mReportEvent = event;
    }

    public void setSeekListener(ISeekOperListener listener) {
        this.mSeekListener = listener;
    }

    /**
     * This overload has no buffered position and is empty, like the four-argument variant below.
     */
    public void updateProgress(long current, long duration, int percent) {
        //默认空实现
    }

    @Override
    public void updateProgress(long current, long duration, long buffered, int percent) {

    }

    @Override
    protected abstract void viewInflated(Context context, View view);
}
