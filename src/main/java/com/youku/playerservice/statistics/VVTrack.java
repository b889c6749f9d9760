/*
 * Collects timing and quality data for a play and reports it to the video monitoring service as a
 * "begin" record when playback starts and an "end" record with the key statistics when it
 * finishes. Callers feed it through pause/resume (accumulated play time),
 * markStartTime/onRealVideoStart (start latency), updateCdnTimes (CDN phase timings) and
 * appendIp/setSegIndex (server address and segment). The report builders then read those fields.
 * The VOD end report clears the collected time costs and resets the play-time tracker. A static
 * flag, shared by all instances, marks plays as first until the first VOD end report clears it.
 */
package com.youku.playerservice.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.youku.player.util.Logger;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.TimeTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.MappingTable;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.UpsSwitch;
import com.youku.upsplayer.module.UpsTimeTraceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds per-play tracking state; the player and config come from the PlayerTrack given at
 * construction, and cross-tracker data such as stall counts and the CDN switch flag is read from
 * the Track.
 */
public class VVTrack {
	
	private final Player player;
    private final PlayerConfig playerConfig;
    private final Track track;
    /**
     * May be null; every use is guarded, and when present its time costs are merged into the
     * reports and its CDN timings are kept in step by updateCdnTimes.
     */
    private PlayTimeTrack playTimeTrack;
    /**
     * Semicolon-separated server addresses built by appendIp; only the first one is reported.
     */
    protected String ipList = "";
    public UpsTimeTraceBean timeTrace;
    protected long dolbyTime = 0;
    public double avgVideoBitrate = 0.0d;
    /**
     * Named cost values in milliseconds, filled by fillPlayCosts at play start and copied into
     * both reports; the VOD end report empties it for the next play.
     */
    protected HashMap<String, Double> timeCosts = new HashMap();
    public double videoFrameRate = 0.0d;
    /**
     * Static, so it is shared by every instance: it stays true until the first VOD end report, and
     * each begin report sent before that is also marked "1".
     */
    protected static boolean isFirstPlay = true;
    /**
     * The two initialize durations are reported only when both are non-zero, see
     * buildInitializeDuration.
     */
    public long initializeDuration = 0;
    public long initializeCallbackStart = 0;
    public long initializeCallbackDuration = 0;
    public long nativeMainThread = 0;
    /**
     * Millisecond timestamp of the last resume; 0 means play time is not currently being counted.
     */
    protected long resumeTime = 0;
    /**
     * Accumulated milliseconds actually played, summed over resume/pause pairs.
     */
    protected long playTime = 0;
    protected int playCount = 0;
    protected int errorCount = 0;
    /**
     * Millisecond timestamp taken from System.nanoTime, so it is only comparable with other values
     * from the same clock, never with wall-clock time.
     */
    public long startTime;
    public long startDuration;
    /**
     * Index into the current stream's segments, used to choose the URL that is reported.
     */
    protected int segIndex = 0;
    
    public VVTrack(PlayerTrack vpmTrack, Track playerTrack) {
    	this.player = vpmTrack.getPlayer();
        this.playerConfig = this.player.getPlayerConfig();
        this.track = playerTrack;
    }
    
    /**
     * Sends the live "begin" record. playWay is "local" when the info is fully loaded, otherwise
     * the info's network type, and "net" when there is no info. videoInfo must be non-null because
     * its extras are read.
     */
    private void trackLivePlayStart(PlayVideoInfo videoInfo, SdkVideoInfo svInfo) {
        Logger.d("[Statistics-Track]VVTrack", "vpm直播埋点:播放开始统计, trackVpmPlayStartForLive");
        MotuMediaInfo baseInfo = new MotuMediaInfo();
        baseInfo.playType = "begin";
        baseInfo.mediaType = MotuMediaType.LIVE;
        baseInfo.extInfoData = new HashMap();
        baseInfo.playWay = "net";
        if (svInfo != null) {
            if (svInfo.isFullyLoaded()) {
                baseInfo.playWay = "local";
            } else {
                baseInfo.playWay = svInfo.getNetType();
            }
        }
        baseInfo.extInfoData.put("liveId", svInfo == null ? "" : svInfo.getVid());
        baseInfo.extInfoData.put("liveUrl", svInfo == null ? "" : svInfo.getDirectUrl());
        baseInfo.extInfoData.put("userId", getUserId());
        baseInfo.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());
        baseInfo.extInfoData.put("isRtmpe", "0");
        baseInfo.extInfoData.put("psid", svInfo != null ? svInfo.getPsid() : "");
        baseInfo.extInfoData.put("sourceIdentity", "示例视频");
        baseInfo.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        baseInfo.extInfoData.put("isCDN", Track.cdnTag);
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.extStatisticsData = new HashMap();
        // Appending ".00" turns an integer text such as "150" into "150.00", which parses to
        // 150.0. Text that cannot be parsed gives 0 after parseDouble reports it.
        this.cdnUrlReqDuration = parseDouble(this.cdnUrlReqDurationText + ".00");
        statisticsInfo.cdnUrlReqDuration = this.cdnUrlReqDuration;
        VpmProxy.reportOnePlay(baseInfo, statisticsInfo);
        TrackUtil.logPlayInfo("[Statistics-Track]VVTrack", "onePlay vvbegin", baseInfo, statisticsInfo);
    }
    
    /**
     * Seeds the three UPS costs with 0 so the keys always exist, then overwrites them from
     * timeTrace when one is set.
     */
    private void fillPlayCosts() {
        this.timeCosts.put("ckeyCost", Double.valueOf(0.0d));
        this.timeCosts.put("netCost", Double.valueOf(0.0d));
        this.timeCosts.put("jsonParserCost", Double.valueOf(0.0d));
        if (this.timeTrace != null) {
            this.timeCosts.put("ckeyCost", Double.valueOf((double) this.timeTrace.timeGetCkey));
            this.timeCosts.put("netCost", Double.valueOf((double) this.timeTrace.timeStartParseResult));
            this.timeCosts.put("jsonParserCost", Double.valueOf((double) this.timeTrace.timeEndParse));
        }
        if (this.playTimeTrack != null) {
            // Added after the UPS costs, so the tracker's values replace any entries with the same
            // key.
            this.timeCosts.putAll(this.playTimeTrack.getTimeCosts());
        }
        // Each CDN phase text comes from updateCdnTimes. A missing or non-numeric text is stored
        // as 0, with an error reported by parseDouble.
        this.timeCosts.put("D_CDN_ONPrepare", Double.valueOf(parseDouble(this.cdnOnPrepare)));
        this.timeCosts.put("D_CDN_ONPrepare_open", Double.valueOf(parseDouble(this.cdnOnPrepareOpen)));
        this.timeCosts.put("D_CDN_Find_StreamInfo", Double.valueOf(parseDouble(this.cdnFindStreamInfo)));
        this.timeCosts.put("D_CDN_READ_First_Frame", Double.valueOf(parseDouble(this.cdnReadFirstFrame)));
        this.timeCosts.put("D_Decode_First_Frame", Double.valueOf(parseDouble(this.decodeFirstFrame)));
        this.timeCosts.put("D_CND_OPEN_AVIO", Double.valueOf(parseDouble(this.cndOpenAvio)));
        this.timeCosts.put("D_CND_OPEN_Header", Double.valueOf(parseDouble(this.cndOpenHeader)));
        this.timeCosts.put("D_PIPE_Create", Double.valueOf(parseDouble(this.pipeCreate)));
        this.timeCosts.put("D_Native_MainThread", Double.valueOf((double) this.nativeMainThread));
    }
    
    public final String getUserId() {
        return (String) this.playerConfig.getPlayerInfo().get("userId");
    }
    
    /**
     * Returns null unless both durations are non-zero. For example, 120 and 35 give
     * "initializeDuration:120;initializeCallbackDuration:35".
     */
    private String buildInitializeDuration() {
        if (this.initializeDuration == 0 || this.initializeCallbackDuration == 0) {
            return null;
        }
        return "initializeDuration:" + this.initializeDuration + ";initializeCallbackDuration:" + this.initializeCallbackDuration;
    }
    
    /**
     * The text fields below hold raw values parsed out of updateCdnTimes and are turned into
     * numbers only when a report is built.
     */
    protected double cdnUrlReqDuration;
    protected String cdnUrlReqDurationText;
    protected String cdnOnPrepare;
    protected String cdnOnPrepareOpen;
    protected String cdnFindStreamInfo;
    protected String cdnReadFirstFrame;
    protected String decodeFirstFrame;
    protected String cndOpenAvio;
    protected String cndOpenHeader;
    protected String pipeCreate;
    
    private boolean isVip() {
        // Expects the player info map to hold the string "true" for a VIP user; any other string
        // counts as not VIP.
        return ((String) this.playerConfig.getPlayerInfo().get("isVip")).equals("true");
    }
    
    public final void pause() {
        Logger.d("[Statistics-Track]VVTrack", "pause playTime:" + this.playTime);
        // Adds the time since the last resume, clamped at 0. For example, a resume at 10000 ms and
        // a pause at 12500 ms adds 2500 ms. A pause with no active resume adds nothing.
        if (this.resumeTime > 0) {
            this.playTime += Math.max((System.nanoTime() / 1000000) - this.resumeTime, 0);
        }
        this.resumeTime = 0;
    }
    
    public final void resume() {
        // Ignores a repeated resume so that the interval already being counted is not restarted.
        if (this.resumeTime <= 0) {
            this.resumeTime = System.nanoTime() / 1000000;
        }
        // Records the start time once, and only before the tracker has flagged playback as
        // started.
        if (!this.track.started && this.startTime <= 0) {
            this.startTime = System.nanoTime() / 1000000;
        }
    }
    
    public final void onRealVideoStart() {
        // startDuration is the start latency in milliseconds, for example startTime 5000 and now
        // 6200 give 1200. It is only computed once the tracker has flagged playback as started.
        if (this.track.started) {
            this.startDuration = (System.nanoTime() / 1000000) - this.startTime;
            Logger.e("[Statistics-Track]VVTrack", "onRealVideoStart, start-duration=" + this.startDuration);
        }
    }
    
    public final void markStartTime() {
        this.startTime = System.nanoTime() / 1000000;
    }
    
    private void trackPlayStart(SdkVideoInfo svInfo, PlayVideoInfo videoInfo) {
        // Formatted to two decimals and later parsed back to a double; Locale.CHINA uses '.' as
        // the decimal separator, so parseDouble accepts the text.
        String duration = String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(this.startDuration)});
        // onPlayStart only calls this with a non-null info, so from there the live path is taken
        // only for VR content.
        if (svInfo == null || svInfo.isVrEnabled()) {
            trackLivePlayStart(videoInfo, svInfo);
        } else {
            trackVpmPlayStart(svInfo.getNetType(), videoInfo, svInfo, duration, duration, videoInfo.isReplayOrReserve);
        }
    }
    
    public final void onPlayStart(SdkVideoInfo svInfo, PlayVideoInfo videoInfo) {
        // Nothing is reported when the info or its vid is missing.
        if (svInfo != null && !TextUtils.isEmpty(svInfo.getVid())) {
            Logger.d("[Statistics-Track]VVTrack", "Track类的onPlayStart记录的开始播放时间:" + svInfo.getEndOffset());
            svInfo.getVid();
            trackPlayStart(svInfo, videoInfo);
        }
    }
    
    /**
     * Both startTime and endTime receive the same start-latency text from trackPlayStart, so
     * bufferLatency and videoFirstFrameDuration match.
     */
    private void trackVpmPlayStart(String netType, PlayVideoInfo videoInfo, SdkVideoInfo svInfo, String startTime, String endTime, boolean isReserved) {
    	// vv开始播放, 一次播放开始上报一次
        Logger.d("[Statistics-Track]VVTrack", "vpm播放开始统计, trackVpmPlayStart");
        MotuMediaInfo baseInfo = new MotuMediaInfo();
        baseInfo.playType = "begin";
        baseInfo.playWay = netType;// 表示在线播放还是离线播放
        baseInfo.videoCode = getVideoCode(svInfo);// 播放视频编码：h264、hevc
        if (svInfo != null) {
            baseInfo.videoFormat = MappingTable.getVideoFormat(svInfo);// 播放视频源信息(格式信息)
        }
        baseInfo.mediaType = MotuMediaType.VOD;// 播放视频类型：直播还是点播
        baseInfo.playerCore = "12";
        baseInfo.extInfoData = new HashMap();
        baseInfo.extInfoData.put("videoType", svInfo != null ? svInfo.getVideoType() : "");
        baseInfo.extInfoData.put("isRtmpe", "0");
        if (svInfo != null) {
            baseInfo.extInfoData.put("isRtmpe", String.valueOf(svInfo.getStreamKind()));
        }
        baseInfo.extInfoData.put("isCDN", Track.cdnTag);// 是否CDN信息
        baseInfo.extInfoData.put("IP", getFirstIp());
        baseInfo.extInfoData.put("vvSource", videoInfo.getExtras().getString("vvSource", ""));
        baseInfo.extInfoData.put("decodingType", getDecodingType(svInfo));
        baseInfo.extInfoData.put("psid", svInfo != null ? svInfo.getPsid() : "");
        baseInfo.extInfoData.put("preloadinfo", videoInfo.getExtras().getString("preloadInfo", ""));
        baseInfo.extInfoData.put("multiCDN", svInfo != null ? String.valueOf(svInfo.hasCachedSegments()) : "");
        baseInfo.extInfoData.put("shiftCDN", this.track.getCdnSwitchFlag());
        baseInfo.extInfoData.put("traceTime", buildTraceTime(videoInfo.getExtras()));
        // The URL comes from the VVTrack held by the Track, which uses that instance's segment
        // index.
        baseInfo.extInfoData.put("URL", this.track.vvTrack.getStreamSegUrl(svInfo));
        baseInfo.extInfoData.put("vid", svInfo != null ? svInfo.getVid() : "");
        baseInfo.extInfoData.put("isFirstPlay", isFirstPlay ? "1" : "0");
        baseInfo.beforeDurationAdtype = "无广告";
        baseInfo.extInfoData.put("isVip", isVip() ? "1" : "0");
        Map map = baseInfo.extInfoData;
        String key = "sourceIdentity";
        String sourceIdentity = "";
        if (isReserved) {
            sourceIdentity = "回看或预约";
        }
        map.put(key, sourceIdentity);
        baseInfo.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        // The end offset is not known at start, so the begin record sends an empty vvEndTime.
        baseInfo.extInfoData.put("vvEndTime", "");
        baseInfo.extInfoData.put("DolbyType", svInfo != null ? svInfo.getDolbyStreamType() : "");
        baseInfo.extInfoData.put("compressType", UpsSwitch.isCompressEnabled() ? "1" : "0");
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.extStatisticsData = new HashMap();
        this.cdnUrlReqDuration = parseDouble(this.cdnUrlReqDurationText + ".00");
        statisticsInfo.cdnUrlReqDuration = this.cdnUrlReqDuration;// 请求视频流的URL响应时间
        statisticsInfo.bufferLatency = parseDouble(endTime);// 从开始播放到视频画面显示的时间
        statisticsInfo.videoFirstFrameDuration = parseDouble(startTime);// 播放视频第一帧显示时间
        statisticsInfo.extStatisticsData.put("degradeTimes", Double.valueOf(0.0d));
        statisticsInfo.extStatisticsData.put("FrameLossCount", Double.valueOf((double) this.track.impairmentTrack.frameLossCount));
        // fillPlayCosts runs here, so the costs gathered at play start stay in timeCosts and are
        // also sent in the VOD end report.
        if (this.timeCosts != null) {
            fillPlayCosts();
            statisticsInfo.extStatisticsData.putAll(this.timeCosts);
        }
        statisticsInfo.extStatisticsData.put("DolbyTime", Double.valueOf(0.0d));
        VpmProxy.reportOnePlay(baseInfo, statisticsInfo);
        TrackUtil.logPlayInfo("[Statistics-Track]VVTrack", "onePlay vvbegin", baseInfo, statisticsInfo);
    }
    
    /**
     * Sends the live "end" record. videoFormat is "-1" when there is no info, and
     * videoPlayDuration copies the capped play time only when the info exists.
     */
    public final void trackLiveKeyStatistics(PlayVideoInfo videoInfo, SdkVideoInfo svInfo) {
    	// vv结束播放, 一次播放结束上报一次
        Logger.d("[Statistics-Track]VVTrack", "vpm直播埋点:单次播放视频核心性能统计, trackVpmCommitPlayKeyStatisticsForLive");
        MotuMediaInfo baseInfo = new MotuMediaInfo();
        baseInfo.mediaType = MotuMediaType.LIVE;
        baseInfo.videoCode = getVideoCode(svInfo);
        baseInfo.videoFormat = "-1";
        if (svInfo != null) {
            baseInfo.videoFormat = MappingTable.getVideoFormatByQuality(svInfo.getCurrentQuality());
        }
        baseInfo.playType = "end";
        baseInfo.playWay = "net";
        if (svInfo != null) {
            if (svInfo.isFullyLoaded()) {
                baseInfo.playWay = "local";
            } else {
                baseInfo.playWay = svInfo.getNetType();
            }
        }
        baseInfo.extInfoData = new HashMap();
        baseInfo.extInfoData.put("liveId", svInfo == null ? "" : svInfo.getVid());
        baseInfo.extInfoData.put("liveUrl", svInfo == null ? "" : svInfo.getDirectUrl());
        baseInfo.extInfoData.put("userId", getUserId());
        baseInfo.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());
        baseInfo.extInfoData.put("vid", svInfo != null ? svInfo.getVid() : "");
        baseInfo.extInfoData.put("isRtmpe", "0");
        baseInfo.extInfoData.put("psid", svInfo != null ? svInfo.getPsid() : "");
        baseInfo.extInfoData.put("sourceIdentity", "示例视频");
        baseInfo.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        baseInfo.extInfoData.put("isCDN", Track.cdnTag);
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = this.avgVideoBitrate;// 播放视频平均码率
        ImpairmentTrack impairmentTrack = this.track.impairmentTrack;
        statisticsInfo.impairmentDuration = impairmentTrack.impairmentDuration;// 视频卡顿总时长
        statisticsInfo.impairmentFrequency = impairmentTrack.impairmentCount;// 视频卡顿次数
        // Play time is capped at 60,000,000 ms, then rounded to two decimals through a string. For
        // example, 125000 ms becomes "125000.00", which gives 125000.0.
        statisticsInfo.duration = parseDouble(String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(Math.min(this.playTime, 6.0E7f))}));
		statisticsInfo.videoPlayDuration = 0.0d;
		if (svInfo != null) {
			statisticsInfo.videoPlayDuration = statisticsInfo.duration;
		}
        statisticsInfo.videoFrameRate = this.videoFrameRate;// 播放视频平均帧率统计值，单位：FPS
        statisticsInfo.cdnUrlReqDuration = this.cdnUrlReqDuration;// 请求视频流的URL响应时间
        statisticsInfo.extStatisticsData = new HashMap();
        statisticsInfo.extStatisticsData.put("speedX", this.player.getPlaySpeed());
        VpmProxy.reportOnePlay(baseInfo, statisticsInfo);
        TrackUtil.logPlayInfo("[Statistics-Track]VVTrack", "onePlay vvend", baseInfo, statisticsInfo);
    }
    
    /**
     * Measured with currentTimeMillis, so initializeCallbackStart must be set from the same clock.
     * Resetting the start to 0 keeps a second call from overwriting the duration.
     */
    public final void markInitializeCallbackEnd() {
        if (this.initializeCallbackStart != 0) {
            this.initializeCallbackDuration = System.currentTimeMillis() - this.initializeCallbackStart;
            this.initializeCallbackStart = 0;
        }
    }
    
    private static String getDecodingType(SdkVideoInfo svInfo) {
        return String.valueOf((svInfo == null || !svInfo.isHdrEnabled() ? DecodingType.SOFTWARE : DecodingType.HARDWARE).ordinal());
    }
    
    private static MotuVideoCode getVideoCode(SdkVideoInfo svInfo) {
        return (svInfo == null || svInfo.getCurrentStream() == null || !svInfo.getCurrentStream().isHevc()) ? MotuVideoCode.H264 : MotuVideoCode.HEVC;
    }

    /**
     * Sends the VOD "end" record and then resets the per-play costs. It must run after
     * trackVpmPlayStart if that report's costs are to be carried into this one.
     */
    public final void trackVodKeyStatistics(PlayVideoInfo videoInfo, SdkVideoInfo svInfo) {
    	// vv结束播放, 一次播放结束上报一次
        Logger.d("[Statistics-Track]VVTrack", "vpm单次播放视频核心性能统计, trackVpmCommitPlayKeyStatistics");
        String bufferLatency = String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(this.startDuration)});
        String videoFirstFrameDuration = String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(this.startDuration)});
        
        MotuMediaInfo baseInfo = new MotuMediaInfo();
        baseInfo.mediaType = MotuMediaType.VOD;
        baseInfo.videoCode = getVideoCode(svInfo);
        if (svInfo != null) {
            baseInfo.videoFormat = MappingTable.getVideoFormat(svInfo);
        }
        baseInfo.playType = "end";
        baseInfo.playWay = "net";
        if (svInfo != null) {
            if (svInfo.isFullyLoaded()) {
                baseInfo.playWay = "local";
            } else {
                baseInfo.playWay = svInfo.getNetType();
            }
        }
        baseInfo.playerCore = "12";
        baseInfo.extInfoData = new HashMap();
        baseInfo.extInfoData.put("videoType", svInfo != null ? svInfo.getVideoType() : "");
        baseInfo.extInfoData.put("isRtmpe", "0");
        if (svInfo != null) {
            baseInfo.extInfoData.put("isRtmpe", String.valueOf(svInfo.getStreamKind()));
        }
        baseInfo.extInfoData.put("vid", svInfo != null ? svInfo.getVid() : "");
        baseInfo.extInfoData.put("isCDN", Track.cdnTag);
        baseInfo.extInfoData.put("vvSource", videoInfo.getExtras().getString("vvSource", ""));
        baseInfo.extInfoData.put("decodingType", getDecodingType(svInfo));
        baseInfo.extInfoData.put("psid", svInfo != null ? svInfo.getPsid() : "");
        baseInfo.extInfoData.put("preloadinfo", videoInfo.getExtras().getString("preloadInfo", ""));
        baseInfo.extInfoData.put("multiCDN", svInfo != null ? String.valueOf(svInfo.hasCachedSegments()) : "");
        baseInfo.extInfoData.put("shiftCDN", this.track.getCdnSwitchFlag());
        baseInfo.extInfoData.put("traceTime", buildTraceTime(videoInfo.getExtras()));
        baseInfo.extInfoData.put("isFirstPlay", isFirstPlay ? "1" : "0");
        // Cleared only here, so later begin and end records report "0".
        if (isFirstPlay) {
            isFirstPlay = false;
        }
        baseInfo.extInfoData.put("isVip", isVip() ? "1" : "0");
        baseInfo.extInfoData.put("sourceIdentity", videoInfo.isReplayOrReserve ? "回看或预约" : "");
        baseInfo.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        baseInfo.beforeDurationAdtype = "无广告";
        baseInfo.extInfoData.put("URL", getStreamSegUrl(svInfo));
        baseInfo.extInfoData.put("vvEndTime", svInfo != null ? String.valueOf(svInfo.getEndOffset()) : "");
        baseInfo.extInfoData.put("DolbyType", svInfo != null ? svInfo.getDolbyStreamType() : "");
        baseInfo.extInfoData.put("compressType", UpsSwitch.isCompressEnabled() ? "1" : "0");
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = this.avgVideoBitrate;
        statisticsInfo.bufferLatency = parseDouble(bufferLatency);
        ImpairmentTrack impairmentTrack = this.track.impairmentTrack;
        statisticsInfo.impairmentDuration = impairmentTrack.impairmentDuration;
        statisticsInfo.impairmentFrequency = impairmentTrack.impairmentCount;
        statisticsInfo.videoFirstFrameDuration = parseDouble(videoFirstFrameDuration);
		if (svInfo != null) {
			// Uses the video's own length from the info rather than the accumulated play time.
			statisticsInfo.videoPlayDuration = svInfo.getDurationMs();
		}
        statisticsInfo.videoFrameRate = this.videoFrameRate;
        statisticsInfo.duration = parseDouble(String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(Math.min(this.playTime, 6.0E7f))}));
        statisticsInfo.extStatisticsData = new HashMap();
        statisticsInfo.extStatisticsData.put("FrameLossCount", Double.valueOf((double) this.track.impairmentTrack.frameLossCount));
        statisticsInfo.cdnUrlReqDuration = this.cdnUrlReqDuration;
        if (this.timeCosts != null) {
            // Copied before clearing, so the report keeps the values while the next play starts
            // from an empty map.
            statisticsInfo.extStatisticsData.putAll(this.timeCosts);
            this.timeCosts.clear();
        }
        if (this.playTimeTrack != null) {
            this.playTimeTrack.reset();
        }
        statisticsInfo.extStatisticsData.put("DolbyTime", Double.valueOf((double) this.dolbyTime));
        // A missing "loopPlayIndex" extra reads as 0 and is sent as "0".
        baseInfo.extInfoData.put("loopPlayIndex", new StringBuilder().append(videoInfo.getExtras().getInt("loopPlayIndex")).append("").toString());
        VpmProxy.reportOnePlay(baseInfo, statisticsInfo);
        TrackUtil.logPlayInfo("[Statistics-Track]VVTrack", "onePlay vvend", baseInfo, statisticsInfo);
    }
    
    /**
     * Joins the TimeTrace info and the initialize durations with ";" only when both are present,
     * then always appends the AASC flag. For example, no trace and zero durations give
     * ";enableAASC:0".
     */
    private String buildTraceTime(Bundle data) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(TimeTrace.getTraceInfo())) {
            builder.append(TimeTrace.getTraceInfo());
        }
        String durationStr = buildInitializeDuration();
        if (!(TextUtils.isEmpty(builder.toString()) || TextUtils.isEmpty(durationStr))) {
            builder.append(";");
        }
        if (!TextUtils.isEmpty(durationStr)) {
            builder.append(durationStr);
        }
        // The extra is read under the key "enableAASC()", parentheses included, and defaults to 0.
        builder.append(";enableAASC:").append(data.getInt("enableAASC()", 0));
        return builder.toString();
    }
    
    private void setNativeMainThreadTime(long nativeMainThreadTime) {
        this.nativeMainThread = nativeMainThreadTime;
    }
    
    // cdnTime holds "key=value" pairs separated by ';'
    public final void updateCdnTimes(Object cdnTime, long nativeMainThreadTime) {
        // The native main-thread time is stored even when cdnTime is null.
        setNativeMainThreadTime(nativeMainThreadTime);
        if (cdnTime != null) {
            try {
                // For example, "D_CDN_ONPrepare=12;cdnUrlReqDuration=150" sets cdnOnPrepare to
                // "12" and cdnUrlReqDurationText to "150". Pieces that do not split into exactly
                // two parts, such as "a=" or "a=b=c", are skipped.
                String[] allCdnTimes = cdnTime.toString().split(";");
                if (allCdnTimes != null) {
                    HashMap<String, String> times = new HashMap();
                    for (int i = 0; i < allCdnTimes.length; i++) {
                        if (!TextUtils.isEmpty(allCdnTimes[i])) {
                            String[] timePair = allCdnTimes[i].split("=");
                            if (timePair != null && timePair.length == 2) {
                                times.put(timePair[0], timePair[1]);
                            }
                        }
                    }
                    // A key missing from the input sets its field to null, replacing any value
                    // from an earlier call.
                    this.cdnOnPrepare = (String) times.get("D_CDN_ONPrepare");
                    this.cdnOnPrepareOpen = (String) times.get("D_CDN_ONPrepare_open");
                    this.cdnFindStreamInfo = (String) times.get("D_CDN_Find_StreamInfo");
                    this.cdnReadFirstFrame = (String) times.get("D_CDN_READ_First_Frame");
                    this.decodeFirstFrame = (String) times.get("D_Decode_First_Frame");
                    this.cndOpenAvio = (String) times.get("D_CND_OPEN_AVIO");
                    this.cndOpenHeader = (String) times.get("D_CND_OPEN_Header");
                    this.pipeCreate = (String) times.get("D_PIPE_Create");
                    this.cdnUrlReqDurationText = (String) times.get("cdnUrlReqDuration");
                    if (this.playTimeTrack != null) {
                        this.playTimeTrack.setCdnOnPrepare(this.cdnOnPrepare);
                        this.playTimeTrack.setCdnOnPrepareOpen(this.cdnOnPrepareOpen);
                        this.playTimeTrack.setCdnFindStreamInfo(this.cdnFindStreamInfo);
                        this.playTimeTrack.setCdnReadFirstFrame(this.cdnReadFirstFrame);
                        this.playTimeTrack.setDecodeFirstFrame(this.decodeFirstFrame);
                        this.playTimeTrack.setCdnUrlReqDuration(this.cdnUrlReqDurationText);
                        this.playTimeTrack.setNativeMainThread(nativeMainThreadTime);
                    }
                }
            } catch (Exception exception) {
                // Both exceptions and Errors are logged and swallowed, so a bad timing string
                // never escapes to the caller.
                Logger.e("[Statistics-Track]VVTrack", exception);
            } catch (Error error) {
                Logger.e("[Statistics-Track]VVTrack", error);
            }
        }
    }
    
    /**
     * Returns "" when there is no stream or the chosen segment is null or has no URLs. Returns
     * null when the segment list is empty or segIndex is past its end. Otherwise returns the
     * primary URL, or the backup URL when the primary one is empty.
     */
    protected final String getStreamSegUrl(SdkVideoInfo svInfo) {
        String url = "";
        if (svInfo == null || svInfo.getCurrentStream() == null) {
            return url;
        }
        List<StreamSegItem> segitems = svInfo.getCurrentStream().getSegments();
        if (segitems == null || segitems.size() <= 0 || this.segIndex >= segitems.size()) {
            return null;
        }
        StreamSegItem segItem = (StreamSegItem) segitems.get(this.segIndex);
        if (segItem == null) {
            return url;
        }
        if (!TextUtils.isEmpty(segItem.getUrl())) {
            return segItem.getUrl();
        }
        if (TextUtils.isEmpty(segItem.getBackupUrl())) {
            return url;
        }
        return segItem.getBackupUrl();
    }
    
    public final void setSegIndex(int index) {
        this.segIndex = index;
    }
    
    /**
     * Also moves segIndex to the segment the address belongs to, so later URL lookups use that
     * segment.
     */
    public final void appendIp(int segindex, int ip) {
        this.segIndex = segindex;
        String ipString = PlayerUtil.intToIp(ip);
        if (!TextUtils.isEmpty(ipString)) {
            if (ipString.equals("0.0.0.0")) {
                ipString = "";
            }
            if (this.ipList.equals("")) {
                this.ipList = ipString;
            } else {
                this.ipList += ";" + ipString;
            }
        }
    }
    
    /**
     * With an empty ipList, split returns one empty element, so this gives "".
     */
    private String getFirstIp() {
        return this.ipList != null ? this.ipList.split(";")[0] : "";
    }
    
    /**
     * Never throws: null or unparseable text returns 0 after the failing text is reported as an
     * error under the "commitPlayKeyStatistics" label.
     */
    private static double parseDouble(String str) {
        try {
            return Double.valueOf(str).doubleValue();
        } catch (Exception e) {
        	VpmProxy.reportError("vpm", "commitPlayKeyStatistics", "01", str);
            double defaultValue = 0;
            return defaultValue;
        }
    }
}
