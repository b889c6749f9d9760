/*
 * Close button at the top-left of the video area. createPlugin adds it with 13 dp top and left
 * margins and shows or hides it according to UIConfig. On first inflation, viewInflated wires the
 * click and installs an operation listener. Its onStop lets the outer BeeVideoPlayerListener
 * handle the close, or otherwise stops and releases the player.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * 播放器左上角的消失按钮
 */
public class CloseBtnPlugin extends BaseUIPlugin {
    public CloseBtnPlugin(Context context) {
        super(context);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AUIconView closeBtnView;

    public static CloseBtnPlugin createPlugin(Context context, UIConfig uiConfig,
                                              VideoConfig playerConfig, FrameLayout videoAreaView) {
        // No player is attached here. onStop uses mPlayer whenever the outer listener does not
        // handle the click, so setPlayer is needed before then.
        CloseBtnPlugin ignView = new CloseBtnPlugin(context);
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rl.setMargins(DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 13), 0, 0);
        videoAreaView.addView(ignView, rl);
        if (uiConfig.showCloseBtnWhenStarted) {
            ignView.showControl(false, false);
        } else {
            ignView.hideControl(false);
        }
        return ignView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_close_btn_view;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        // This runs once, on the first VISIBLE or INVISIBLE; until then there is no button to
        // click.
        closeBtnView = (AUIconView) view.findViewById(R.id.iv_top_finish_play);
        closeBtnView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The click goes through mOperListener, so it does nothing once releaseControl has
                // cleared the listener.
                if(mOperListener != null) {
                    mOperListener.onStop();
                }
            }
        });
        // The default listener is installed after the click handler and replaces any operation
        // listener set before inflation.
        bindListeners(this);
    }

    private void bindListeners(CloseBtnPlugin plugin) {
        plugin.setOperListener(new BaseOperListener(){

            @Override
            public void onStop() {
                // Stopping and releasing happen unless an outer listener exists and returns
                // true; with no listener the player is stopped here.
                boolean dealed = false;
                //Ask the outer listener
                if (mPlayerListener != null) {
                    // A true result means the outer listener has taken over the close, and the
                    // player is left untouched here.
                    dealed = mPlayerListener.onStopClicked();
                }
                //Stop only when the listener did not handle the click
                if (!dealed) {
                    //1.Destroy thread
                    mPlayer.stop();
                    //2.Clean up video data
                    mPlayer.release();
                }
            }

        });
    }
}
