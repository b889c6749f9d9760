/*
 * Reports video-player monitor points (playback errors, heartbeats, impairments, per-play and
 * per-change statistics) through UtProxy, mostly under page "vpm". For most report methods, the
 * first call in the process builds the key names for its monitor point, registers them with
 * UtProxy.register2, and sets a static flag so later calls skip registration. Every call then
 * commits its data with commitCounter. The flag is set even when UtProxy has no sender, in which
 * case registration is silently dropped. reportError commits without registering.
 */
package com.youku.playerservice.statistics.proxy;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.youku.player.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VpmProxy {
	// Flags telling whether the keys of a monitor point have already been registered
	private static Boolean defaultFlag = false;
	/**
	 * Boolean wrappers start false and are unboxed in the checks below; each report method flips
	 * only its own flag to true.
	 */
	private static Boolean beforePlaySent = defaultFlag;
	private static Boolean playingSent = defaultFlag;
	private static Boolean impairmentSent = defaultFlag;
	private static Boolean bufferSent = defaultFlag;
	private static Boolean seekSent = bufferSent;
	private static Boolean onePlaySent = seekSent;
	private static Boolean statFlag = seekSent;
	private static Boolean oneChangeSent = statFlag;
	private static Boolean heartbeatSent = statFlag;

	/**
	 * bPlayingState selects the monitor point "playing" or "beforePlay", and each has its own
	 * registration flag. A null state only logs, so nothing is registered or committed. Dimensions
	 * are fixed names plus errInfo's extra info keys; measures are errStatInfo's extra statistics
	 * keys.
	 */
	public static void reportVideoError(MotuVideoPlayErrInfo errInfo,
			MotuVideoPlayErrStatisticsInfo errStatInfo, Boolean bPlayingState) {
		final boolean status;
		final String type;
		if (bPlayingState == null) {
			Logger.d("VPM", "VideoPlayErrInfo is null");
		} else {
			status = bPlayingState.booleanValue();
			type = status ? "playing" : "beforePlay";
			// Builds key sets only when the flag for this state is still unset; the inner branches
			// repeat the test to set the matching flag.
			if ((status && !playingSent) || (!status && !beforePlaySent)) {
				final Set<String> monitorPointKeys = new LinkedHashSet<String>();
				monitorPointKeys.add("mediaType");
				monitorPointKeys.add("videoFormat");
				monitorPointKeys.add("sourceIdentity");
				monitorPointKeys.add("playerCore");
				monitorPointKeys.add("isSuccess");
				monitorPointKeys.add("videoErrorCode");
				monitorPointKeys.add("videoErrorMsg");
				monitorPointKeys.add("bussinessType");
				monitorPointKeys.add("playWay");
				monitorPointKeys.add("videoPlayType");
				monitorPointKeys.add("cdnIP");
				monitorPointKeys.add("ccode");
				if (errInfo.extInfoData != null
						&& errInfo.extInfoData.size() > 0) {
					monitorPointKeys.addAll(errInfo.extInfoData.keySet());
				}
				final Set<String> measureKeys = new LinkedHashSet<String>();
				if (errStatInfo.extStatisticsData != null
						&& errStatInfo.extStatisticsData.size() > 0) {
					measureKeys.addAll(errStatInfo.extStatisticsData.keySet());
				}
				if (status) {
					if (!playingSent) {
						// The measure set goes first, so register2 adds its common dimension names
						// to that set.
						UtProxy.getInstance().register2(
								measureKeys, monitorPointKeys);
						playingSent = true;
					}
				} else if (!beforePlaySent) {
					UtProxy.getInstance().register2(
							measureKeys, monitorPointKeys);
					beforePlaySent = true;
				}
			}
			// Commits on every call with a non-null state, whether or not registration happened
			// just now.
			UtProxy.getInstance().commitCounter("vpm", type,
					errInfo.toMap(), errStatInfo.toMap());
		}
	}

	/**
	 * Returns false unconditionally.
	 */
	public static boolean isEnabled() {
		return false;
	}

	/**
	 * Registered keys come only from the first call's maps. For example, if the first call has
	 * string key "a" and a later one has "a" and "b", only "a" is ever registered, but later
	 * commits still carry "b".
	 */
	public static void reportPlayHeartbeat(Map<String, String> stringData,
			Map<String, Double> doubleData) {
		if (!heartbeatSent) {
			Set<String> dimensions = new LinkedHashSet<String>();
			if (stringData.size() > 0) {
				dimensions.addAll(stringData.keySet());
			}
			Set<String> measures = new LinkedHashSet<String>();
			if (doubleData.size() > 0) {
				measures.addAll(doubleData.keySet());
			}
			UtProxy.getInstance().register2(measures, dimensions);
			heartbeatSent = true;
		}
		UtProxy.getInstance().commitCounter(
				"vpm", "playHeartbeat", stringData, doubleData);
	}

	/**
	 * Dimensions are four media fields plus ccode and any extra info keys; measures are the two
	 * impairment values plus any extra statistics keys.
	 */
	public static void reportImpairment(MotuMediaBase mediaBase,
			ImpairmentStatisticsInfo impairmentInfo) {
		if (!impairmentSent) {
			Set<String> monitorPointKeys = new LinkedHashSet<String>();
			monitorPointKeys.add("videoFormat");
			monitorPointKeys.add("mediaType");
			monitorPointKeys.add("sourceIdentity");
			monitorPointKeys.add("playerCore");
			monitorPointKeys.add("ccode");
			if (mediaBase.extInfoData != null && mediaBase.extInfoData.size() > 0) {
				monitorPointKeys.addAll(mediaBase.extInfoData.keySet());
			}
			Set<String> measureKeys = new LinkedHashSet<String>();
			measureKeys.add("impairmentDuration");
			measureKeys.add("impairmentInterval");
			if (impairmentInfo.extStatisticsData != null
					&& impairmentInfo.extStatisticsData.size() > 0) {
				measureKeys.addAll(impairmentInfo.extStatisticsData.keySet());
			}
			UtProxy.getInstance().register2(measureKeys, monitorPointKeys);
			impairmentSent = true;
		}
		UtProxy.getInstance().commitCounter("vpm", "impairment",
				mediaBase.toBaseMap(), impairmentInfo.toMap());
	}

	/**
	 * Same pattern with the largest fixed key lists; extra keys from the first call's mediaInfo
	 * and statInfo are added once and never updated.
	 */
	public static void reportOnePlay(MotuMediaInfo mediaInfo, MotuStatisticsInfo statInfo) {
		if (!onePlaySent) {
			Set<String> monitorPointKeys = new LinkedHashSet<String>();
			monitorPointKeys.add("mediaType");
			monitorPointKeys.add("videoWidth");
			monitorPointKeys.add("videoHeight");
			monitorPointKeys.add("videoCode");
			monitorPointKeys.add("screenSize");
			monitorPointKeys.add("videoFormat");
			monitorPointKeys.add("beforeDurationAdtype");
			monitorPointKeys.add("playType");
			monitorPointKeys.add("playWay");
			monitorPointKeys.add("videoProtocol");
			monitorPointKeys.add("sourceIdentity");
			monitorPointKeys.add("playerCore");
			monitorPointKeys.add("ccode");
			if (mediaInfo.extInfoData != null && mediaInfo.extInfoData.size() > 0) {
				monitorPointKeys.addAll(mediaInfo.extInfoData.keySet());
			}
			Set<String> measureKeys = new LinkedHashSet<String>();
			measureKeys.add("adPlayDuration");
			measureKeys.add("videoPlayDuration");
			measureKeys.add("bufferLatency");
			measureKeys.add("videoFirstFrameDuration");
			measureKeys.add("videoFrameRate");
			measureKeys.add("avgVideoBitrate");
			measureKeys.add("avgKeyFrameSize");
			measureKeys.add("impairmentFrequency");
			measureKeys.add("impairmentDuration");
			measureKeys.add("impairmentDegree");
			measureKeys.add("duration");
			measureKeys.add("adUrlReqTime");
			measureKeys.add("adPlayerPrepare");
			measureKeys.add("videoUrlReqTime");
			measureKeys.add("videoPlayerPrepare");
			measureKeys.add("seekDuration");
			measureKeys.add("cdnUrlReqDuration");
			measureKeys.add("seekCount");
			measureKeys.add("videoLocalCacheSize");
			if (statInfo.extStatisticsData != null && statInfo.extStatisticsData.size() > 0) {
				measureKeys.addAll(statInfo.extStatisticsData.keySet());
			}
			UtProxy.getInstance().register2(measureKeys, monitorPointKeys);
			onePlaySent = true;
		}
		UtProxy.getInstance().commitCounter("vpm", "onePlay", mediaInfo.toMap(), statInfo.toMap());
	}

	/**
	 * Like reportPlayHeartbeat, keys are taken from the first call's maps only.
	 */
	public static void reportOneChange(Map<String, String> stringData,
			Map<String, Double> doubleData) {
		if (!oneChangeSent) {
			Set<String> dimensions = new LinkedHashSet<String>();
			if (stringData.size() > 0) {
				dimensions.addAll(stringData.keySet());
			}
			Set<String> measures = new LinkedHashSet<String>();
			if (doubleData.size() > 0) {
				measures.addAll(doubleData.keySet());
			}
			UtProxy.getInstance().register2(measures, dimensions);
			oneChangeSent = true;
		}
		UtProxy.getInstance().commitCounter("vpm", "oneChange", stringData, doubleData);
	}

	/**
	 * Commits directly under the caller's page and monitor point name without registering keys,
	 * with error id and message as strings and an empty measure map.
	 */
	public static void reportError(String pageName, String name, String id, String error) {
		Map<String, String> sData = new HashMap<String, String>();
		sData.put("error_code", id);
		sData.put("error_msg", error);
		HashMap<String, Double> dData = new HashMap<String, Double>();
		UtProxy.getInstance().commitCounter(pageName, name, sData, dData);
	}
}
