/*
 * Round play/pause button centred over the video area. createView attaches it to the player and
 * the container, then shows or hides it according to UIConfig. On first inflation, viewInflated
 * wires the click and installs two listeners: an operation listener that drives the player, and a
 * visibility listener that reports changes to the player and its event bus. A tap asks the
 * operation listener to pause when mIsPlaying is true and to play otherwise, and setPlaying keeps
 * the icon in step with that flag.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

public class CenterPlayBtnPlugin extends BaseUIPlugin {
    public CenterPlayBtnPlugin(Context context) {
        super(context);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView playBtnView;

    @Override
    protected void viewInflated(Context context, View view) {
        // This runs once, on the first VISIBLE or INVISIBLE; the button does not exist before
        // that.
        playBtnView = (ImageView) view.findViewById(R.id.iv_center_play_btn);
        playBtnView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no operation listener, for example after releaseControl has cleared it,
                // taps do nothing.
                if(mOperListener != null){
                    if(mIsPlaying){
                        LogUtils.logDebug("CenterPlayBtnView", "call onPause");
                        mOperListener.onPause();
                    }else{
                        LogUtils.logDebug("CenterPlayBtnView", "call onPlay");
                        mOperListener.onPlay();
                    }
                }
            }
        });
        // The listeners are bound only here, so they exist only after first inflation, and they
        // replace any operation listener set earlier.
        bindListeners(this);
        // This calls this class's icon refresh, not LazyLoadView's private inflation, so a
        // setPlaying call made before the layout existed is reflected now.
        inflateLayout();
    }

    /**
     * 绑定状态监听
     * */
    private void bindListeners(CenterPlayBtnPlugin plugin){
        //绑定操作监听
        plugin.setOperListener(new BaseOperListener(){
            @Override
            public void onPlay() {
                //开始播放
                mPlayer.play();
                if(mPlayerListener != null){
                    mPlayerListener.playerToolbarAction("action_center_play", true);
                }
                mPlayer.showOrHideAll("CenterBtn-onPlay", true, true, true);
            }

            @Override
            public void onPause() {
                //暂停播放
                mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);
                if(mPlayerListener != null){
                    mPlayerListener.playerToolbarAction("action_center_play", false);
                }
                mPlayer.showOrHideAll("CenterBtn-onPause", true, false, true);
            }
        });

        //绑定view可视化监听
        plugin.setVisibleListener(new IVisibleListener(){
            @Override
            public void onVisibleChanged(boolean visible) {
                //1.设置全局显示状态
                if(mPlayer != null){
                    // This control's new visibility is registered with the player under the name
                    // center_play_btn before the bus event goes out.
                    mPlayer.setControlsVisChanged(visible, CenterPlayBtnPlugin.this, "center_play_btn");
                    //2.发出融合层事件
                    PlayerEvent playerEvent = new PlayerEvent("beebus://ui/controls_vis_changed",
                            "center_play_btn", visible);
                    mPlayer.getEventBus().postEvent(playerEvent);
                }
            }
        });
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        // Refreshes the icon for the new state; this does nothing until the layout is inflated.
        inflateLayout();
    }

    private void inflateLayout(){
        if(playBtnView == null){
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The icon shows what a tap would do: while playing it shows the pause image,
                // otherwise the play image.
                if(mIsPlaying){
                    playBtnView.setImageResource(R.drawable.video_pause);
                }else{
                    playBtnView.setImageResource(R.drawable.video_play);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_center_toolbar;
    }

    public static CenterPlayBtnPlugin createView(Context context, BeeVideoPlayerView beeVideoPlayerView,
                                                UIConfig uiConfig, VideoConfig playerConfig, FrameLayout videoAreaView) {
        CenterPlayBtnPlugin ignView = new CenterPlayBtnPlugin(context);
        ignView.setPlayer(beeVideoPlayerView);
        // The button is a 70 dp square with 10 dp padding, centred in the video area.
        int padding = DensityUtil.dip2px(context, 10);
        ignView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 70), DensityUtil.dip2px(context, 70));
        params.gravity = Gravity.CENTER;
        videoAreaView.addView(ignView, params);
        if (uiConfig.showCenterPlayBtnWhenStarted) {
            ignView.showControl(false, false);
        } else {
            // On a view that is not yet inflated, hideControl does nothing because isShowing is
            // false. The view stays empty until a later show.
            ignView.hideControl(false);
        }
        return ignView;
    }
}
