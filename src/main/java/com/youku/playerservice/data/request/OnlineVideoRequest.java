/*
 * Builds and sends the playback-info request for an online video, or skips the network when the
 * video info already suffices. requestVideoUrl is the entry point: it either returns the given
 * SdkVideoInfo straight to the listener, or fills a PlayVideoInfo from the video info,
 * PlayerConfig, device state and DRM helpers. It then hands that object to a new UpsService
 * together with network settings and extra parameters. Call setExtraParams and setSubtitleEnabled
 * before requestVideoUrl so that they affect the request.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.MediaMap;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.service.UpsService;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.DrmManager;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.uplayer.LogTag;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class OnlineVideoRequest {
    private Context context;
    private PlayerConfig playerConfig;
    private PlayTimeTrack playTimeTrack;
    /**
     * One value is used for both the connect and the read timeout in createNetworkParameter.
     */
    private int timeout = 50000;
    private String userAgent;
    private String cookie;
    private Map<String, String> extraParams;
    private boolean subtitleEnabled = false;

    public OnlineVideoRequest(Context context, PlayerConfig playerConfig, PlayTimeTrack playTimeTrack) {
        this.context = context;
        // The cookie and user agent are read once, here, so later changes to the config's user
        // info are not seen by this object's requests.
        this.cookie = (String) playerConfig.getUserInfo().get("cookie");
        this.userAgent = playerConfig.getUserAgent();
        this.playTimeTrack = playTimeTrack;
        this.playerConfig = playerConfig;
    }

    public final void setExtraParams(Map<String, String> extras) {
        this.extraParams = extras;
    }

    public final void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
    }

    public final void requestVideoUrl(SdkVideoInfo sdkVideoInfo, String step, OnVideoRequestListener callback) {
        Logger.d(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");
        // Info types 2 and 4 need no request: the listener gets the same object back
        // synchronously, before any timing hook is called.
        if (sdkVideoInfo.getInfoType() == 2 || sdkVideoInfo.getInfoType() == 4) {
            callback.onSuccess(sdkVideoInfo);
        } else {
            // The timing track is optional; a null track only skips this mark, and it is still
            // passed on to UpsService.
            if (playTimeTrack != null) {
                playTimeTrack.onUpsRequestStart();
            }

            PlayVideoInfo videoInfo = createPlayVideoInfo(sdkVideoInfo, step);
            UpsService upsService = new UpsService(context, playerConfig, playTimeTrack);
            NetworkParameter networkParameter = createNetworkParameter();
            // The default map is stored in the field, so later calls reuse it. A map supplied
            // through setExtraParams is used as is, without these two keys being added.
            if (extraParams == null) {
                extraParams = new HashMap<>(2);
                extraParams.put("needad", "0");
                extraParams.put("needbf", "1");
            }
            upsService.request(videoInfo, extraParams, networkParameter, sdkVideoInfo, callback, step);
        }
    }

    private NetworkParameter createNetworkParameter() {
        NetworkParameter networkParameter = new NetworkParameter();
        networkParameter.connect_timeout = this.timeout;
        networkParameter.cookie = this.cookie;
        networkParameter.userAgent = this.userAgent;
        networkParameter.read_timeout = this.timeout;
        return networkParameter;
    }

    private PlayVideoInfo createPlayVideoInfo(SdkVideoInfo sdkVideoInfo, String step) {
        PlayVideoInfo videoInfo = new PlayVideoInfo();

        videoInfo.upsInterfaceVersion = sdkVideoInfo.getPlayMode(); // 设置 ups 接口版本
        boolean openDebug = sdkVideoInfo.isDebugFlag();
        videoInfo.compress = openDebug;
        // When the quality is not one of the mapped types, getStreamTypeCode returns an empty
        // string, and qxd is set to that empty string rather than left unset.
        if (sdkVideoInfo.isNeedsReload()) {
            String typeCode = getStreamTypeCode(sdkVideoInfo.getInitQuality());
            videoInfo.qxd = typeCode;
        }
        if (!TextUtils.isEmpty(sdkVideoInfo.getMediaUrl())) {
            videoInfo.psid = sdkVideoInfo.getMediaUrl();
        }
        // An id that PlayerUtil does not accept as a video id is sent as showid, and vid is set to
        // empty.
        if (PlayerUtil.isVideoId(sdkVideoInfo.getVid())) {
            // 如果是正片ID(非节目ID)
            videoInfo.vid = sdkVideoInfo.getVid();
        } else {
            // vid设置为空""，使用showid
            videoInfo.vid = "";
            videoInfo.showid = sdkVideoInfo.getVid();
        }
        if (!TextUtils.isEmpty(sdkVideoInfo.getPassword())) {
            videoInfo.password = sdkVideoInfo.getPassword();
        }
        if (!TextUtils.isEmpty(sdkVideoInfo.getDrmAlgo())) {
            videoInfo.src = sdkVideoInfo.getDrmAlgo();
        }
        videoInfo.language = sdkVideoInfo.getAudioLang();

        videoInfo.client_ip = PlayerUtil.getIpAddress(context);
        // ccode precedence: the config's value first, then the video's category, then the fixed
        // default.
        if (!TextUtils.isEmpty(playerConfig.getCCode())) {
            videoInfo.ccode = playerConfig.getCCode();
        } else {
            if (!TextUtils.isEmpty(sdkVideoInfo.getCategory())) {
                videoInfo.ccode = sdkVideoInfo.getCategory();
            } else {
                videoInfo.ccode = "01010101";
            }
        }
        // A stage of 0 leaves show_videoseq unset, so no episode sequence is sent.
        if (sdkVideoInfo.getStage() != 0) {
            videoInfo.show_videoseq = String.valueOf(sdkVideoInfo.getStage());
        }
        videoInfo.utid = UTDevice.getUtdid(context);
        // Seconds since the epoch, truncated: 1700000000999 ms becomes "1700000000".
        videoInfo.client_ts = String.valueOf(System.currentTimeMillis() / 1000);
        videoInfo.point = "1";
        videoInfo.audiolang = "1";

        if (subtitleEnabled)  {
            videoInfo.media_type = "standard,audio,subtitle";
        } else {
            videoInfo.media_type = "standard,audio";
        }

        // h265
        boolean isNotRequest265 = sdkVideoInfo.isAdEnabled();
        Logger.d(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + isNotRequest265);
        String f265;
        // H.265 is requested only when isAdEnabled is false and the config enables it. Either
        // condition alone forces "0".
        if (isNotRequest265 || !playerConfig.isH265Enabled()) {
            f265 = "0";
        } else {
            f265 = "1";
        }
        videoInfo.h265 = f265;

        int connectNetWorkType = PlayerUtil.getNetworkType(this.context);
        // Types 2, 3 and 4 share one code. Any value not listed, including unknown ones, falls to
        // "9999".
        switch (connectNetWorkType) {
            case 1:
                videoInfo.network = "1000";
                break;
            case 2:
            case 3:
            case 4:
                videoInfo.network = "4000";
                break;

            default:
                videoInfo.network = "9999";
                break;
        }
        videoInfo.tq = "0";
        // equalsIgnoreCase ignores case, so "NORMAL_LOAD" also gives "0". Any other step,
        // including null, gives "1".
        if (!"normal_load".equalsIgnoreCase(step)) {
            videoInfo.tq = "1";
        }
        videoInfo.brand = Build.BRAND;
        videoInfo.os_ver = playerConfig.getOsVersion();
        videoInfo.app_ver = playerConfig.getAppVersion();
        videoInfo.mac = playerConfig.getMac();

        videoInfo.yktk = (String) playerConfig.getUserInfo().get("yktk");
        videoInfo.stoken = (String) playerConfig.getUserInfo().get("stoken");
        videoInfo.ptoken = (String) playerConfig.getUserInfo().get("ptoken");

        // A failure anywhere in this block is only logged. The request still goes out, with
        // encryptR_client and key_index left at whatever PlayVideoInfo holds by default.
        try {
            Logger.d("DrmManager", "播放请求前从安全保镖接口获取加密R1，" +
                    "将encryptR_client和key_index参数传给ups服务端");
            // The key index is read first because it is passed into the encryption call and also
            // sent alongside the encrypted value.
            String keyIndex = DrmManager.getKeyIndex(context);
            String encryptR = DrmManager.staticSafeEncrypt(context, keyIndex, "");
            String encryptR_client = PlayerUtil.encode(encryptR);
            videoInfo.encryptR_client = encryptR_client;
            videoInfo.key_index = keyIndex;
            Logger.d("DrmManager", "staticSafeEncrypt:" + encryptR);
            Logger.d("DrmManager", "encryptR_client:" + encryptR_client);
            Logger.d("DrmManager", "key_index:" + keyIndex);
        } catch (Exception e) {
            Logger.e("OnlineVideoRequest", e);
        }

        // The quality mask is sent as its decimal string, for example 6 becomes "6".
        videoInfo.drm_type = String.valueOf(sdkVideoInfo.getQualityMask());

        // The lookup defaults to "0", so d_type is set only when the remote config explicitly
        // holds "1".
        if ("1".equals(OrangeConfigProxy.getInstance().getConfig("network_retry_config", "dolby_switch", "0"))) {
            videoInfo.d_type = MediaMap.getDType();
        }

        return videoInfo;
    }

    /**
     * Maps a quality type to the code sent as qxd: 5→"1", 2→"2", 1→"3", 0→"4", 4→"5". Any other
     * value, such as 3, gives "".
     */
    private static String getStreamTypeCode(int streamType) {
        String type = "";
        if (streamType == 5) {
            type = "1";
        } else if (streamType == 2) {
            type = "2";
        } else if (streamType == 1) {
            type = "3";
        } else if (streamType == 0) {
            type = "4";
        } else if (streamType == 4) {
            type = "5";
        }
        return type;
    }
}
