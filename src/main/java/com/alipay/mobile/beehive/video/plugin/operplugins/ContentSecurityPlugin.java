/*
 * Invisible bridge between the player and an optional content-security module that is looked up by
 * class name at runtime. When a player is attached, onPlayerSet builds the module with the
 * player's event bus and posts an init event carrying ids from the VideoConfig. After that, each
 * setPlaying call with a player present posts a playing or paused event on the same bus. setConfig
 * must run before setPlayer, because onPlayerSet skips creation while videoConfig is null.
 */
package com.alipay.mobile.beehive.video.plugin.operplugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ContentSecurityPlugin extends BaseUIPlugin{

    private VideoConfig videoConfig;
    private Object securityCenter;

    /**
     * Only the config is applied here. uiConfig and videoAreaView are not used, and the plugin is
     * not attached to any layout or player.
     */
    public static ContentSecurityPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playerConfig,
                                             FrameLayout videoAreaView) {
        LogUtils.logDebug("ContentSecurityPlugin", "createPlugin");
        ContentSecurityPlugin playPlugin = new ContentSecurityPlugin(context);
        playPlugin.setConfig(playerConfig);
        return playPlugin;
    }

    public ContentSecurityPlugin(Context context) {
        super(context);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConfig(VideoConfig videoConfig){
        this.videoConfig = videoConfig;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_content_security;
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        // Nothing is posted before a player is attached. mIsPlaying was just set by super, so it
        // equals playing.
        if(mPlayer != null){
            LogUtils.logDebug("ContentSecurityPlugin", "setPlaying, isPlaying="+playing);
            if(mIsPlaying){
                PlayerEvent playEvent = new PlayerEvent("beebus://playerinfo/player_playing");
                mPlayer.getEventBus().postEvent(playEvent);
            }else {
                PlayerEvent playEvent = new PlayerEvent("beebus://playerinfo/player_paused");
                mPlayer.getEventBus().postEvent(playEvent);
            }
        }
    }

    @Override
    protected void onPlayerSet() {
        LogUtils.logDebug("ContentSecurityPlugin", "onPlayerSet");
        //try invoke the securityCenter
        if(securityCenter == null){
            try{
                // If the class is not on the classpath this throws, and the exception is caught
                // and logged below. The plugin then does nothing beyond posting the play-state
                // events.
                Class<?> securityClass = Class.forName("com.alipay.mobile.beehive.contentsec.ContentSecCenter");
                if(securityClass != null && mPlayer != null && videoConfig != null){
                    //1.create instance
                    Class<?>[] constructorParams = {BeeEventBus.class};
                    // The module must expose a public constructor that takes exactly a
                    // BeeEventBus.
                    Constructor<?> constructor = securityClass.getConstructor(constructorParams);
                    securityCenter = constructor.newInstance(mPlayer.getEventBus());

                    //2.init
                    Map<String, Object> initParams = new HashMap<String, Object>();
                    initParams.put("businessId", videoConfig.businessId);
                    initParams.put("appId", videoConfig.appId);
                    initParams.put("appVersion", videoConfig.appVersion);
                    initParams.put("videoId", videoConfig.videoId);

                    PlayerEvent docInitEvent = new PlayerEvent("beebus://consec/do_init");
                    docInitEvent.params = initParams;

                    // Init is delivered as a bus event, so the module is reached only through
                    // reflection and events.
                    mPlayer.getEventBus().postEvent(docInitEvent);
                }
            }catch (Throwable e){
                // Catching Throwable covers linkage errors as well as reflection exceptions, so a
                // missing or mismatched module does not break player setup.
                LogUtils.logError("ContentSecurityPlugin", e);
            }
        }
    }

    @Override
    public void releaseControl() {
        super.releaseControl();
    }

    @Override
    protected void viewInflated(Context context, View view) {

    }
}
