/*
 * Tracks changes during one playback and reports them as "oneChange" monitor points through
 * VpmProxy. A state change is bracketed by beginChange and markChangeEnd and is reported on the
 * next updatePosition call, with changeType "2". A quality change is reported by commit, with
 * changeType "0", which then resets the counters. updatePosition also counts how often the
 * whole-second position changes, and that count is sent as PlayTime. The chained setters supply
 * frame rate, bitrate, position and index to both reports.
 */
package com.youku.playerservice.statistics.track;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.TrackUtil;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.upsplayer.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class OneChangeTrack {
	private static final String TAG = "OneChangeTrack";
	private boolean hasChanged;
	private double changeCount;
	/**
	 * -1 means no position seen yet (lastState) or no pending change (stateBefore).
	 */
	private double stateBefore = -1;
	private double lastState = -1;
	private double avgVideoBitrate;
	/**
	 * Wall-clock milliseconds between beginChange and markChangeEnd, sent as timeConsume for state
	 * changes.
	 */
	private long changeDuration;
	private long changeStartTime;
	private double videoFrameRate;
	private double elapsedTime;
	private long startTime;
	/**
	 * -1 until assigned; passed as is to TrackUtil.getDefinitionName as the before and after
	 * qualities.
	 */
	private int oldQuality = -1;
	private int newQuality = -1;
	private int vpmIndex;
	private double currentPosition;
	private SdkVideoInfo videoInfo;

	public final OneChangeTrack setFrameRate(double frame) {
		videoFrameRate = frame;
		return this;
	}

	public final OneChangeTrack setAvgBitrate(double avg) {
		avgVideoBitrate = avg;
		return this;
	}

	public final OneChangeTrack setCurrentPosition(double currentPosition) {
		this.currentPosition = currentPosition;
		return this;
	}

	/**
	 * Leaves stateBefore, lastState, hasChanged, changeDuration and videoInfo untouched, so a
	 * pending state change survives commit.
	 */
	private void reset() {
		videoFrameRate = 0;
		avgVideoBitrate = 0;
		changeCount = 0;
		elapsedTime = 0;
		oldQuality = -1;
		newQuality = -1;
		vpmIndex = 0;
		startTime = 0;
		currentPosition = 0;
	}

	public final OneChangeTrack setVpmIndex(int index) {
		vpmIndex = index;
		return this;
	}

	/**
	 * Takes the last observed position as the pre-change state. If no position has been seen yet,
	 * stateBefore is -1 and the change is never reported.
	 */
	public final void beginChange() {
		stateBefore = lastState;
		changeDuration = 0;
		hasChanged = false;
		changeStartTime = System.currentTimeMillis();
	}

	/**
	 * Duration is measured only when there is a before state; otherwise it stays 0 from
	 * beginChange.
	 */
	public final void markChangeEnd(SdkVideoInfo info) {
		hasChanged = true;
		videoInfo = info;
		if (-1 != stateBefore) {
			changeDuration = System.currentTimeMillis() - changeStartTime;
		}
	}

	public final void commit(SdkVideoInfo info, boolean isSuccess, boolean isLive) {
		commitQualityChange(info, isSuccess, isLive);
		reset();
	}

	public final void updatePosition(int positionMs) {
		// Integer division truncates before widening to double: 2500 ms gives 2.0, not 2.5.
		double pos = positionMs / 1000;
		// state change
		if (hasChanged && -1 != stateBefore) {
			// The pending change is reported with the current whole-second position as its after
			// state. The pending state is cleared even if the report is dropped for a null
			// videoInfo.
			commitStateChange(videoInfo,stateBefore, pos, changeDuration);
			hasChanged = false;
			stateBefore = -1;
			changeDuration = 0;
		}
		// Counts distinct consecutive seconds. For example, positions 1000, 1500 and 2000 ms give
		// 1.0, 1.0 and 2.0, so changeCount rises twice and PlayTime becomes 2000.
		if (lastState != pos) {
			lastState = pos;
			changeCount++;
		}
	}

	/**
	 * Always reports mediaType VOD, and its before and after states are positions in seconds, not
	 * qualities.
	 */
	private void commitStateChange(SdkVideoInfo info, double before, double after, double duration) {
		if (null == info) {
			Logger.e("", "commit oneChange --> videoInfo is null.");
			return;
		}
		elapsedTime = System.nanoTime()/ 1000000 - startTime;
		Map<String, String> stringData = new HashMap<String, String>();
		stringData.put("mediaType", "" + MotuMediaType.VOD.getValue());
		stringData.put("changeStateBefore", String.valueOf(before));
		stringData.put("changeStateAfter", String.valueOf(after));
		stringData.put("videoCode", "" + TrackUtil.getVideoCode(info).getValue());
		stringData.put("videoFormat", TrackUtil.getDefinitionName(info.getCurrentQuality(),info.getDolbyStreamType()));
		stringData.put("changeType", "2");
		stringData.put("playWay", info.isFullyLoaded() ? "local" : info.getNetType());
		stringData.put("decodingType", TrackUtil.getDecodingTypeName(info));
		stringData.put("vid", info.getVid());
		stringData.put("psid",info.getPsid() );
		stringData.put("VPMIndex", "" + vpmIndex);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extInfoData :"+ stringData.toString());
		Map<String, Double> doubleData = new HashMap<String, Double>();
		// duration is changeDuration from markChangeEnd, in milliseconds.
		doubleData.put("timeConsume", duration);
		doubleData.put("videoPlayDuration", (double) info.getDurationMs());
		doubleData.put("videoFrameRate", videoFrameRate);
		doubleData.put("avgVideoBitrate", avgVideoBitrate);
		doubleData.put("PlayTime", changeCount * 1000);
		doubleData.put("currentPosition", currentPosition);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extStatisticsData :" + doubleData.toString());
		VpmProxy.reportOneChange(stringData, doubleData);
	}

	/**
	 * mediaType follows isLive, before and after are quality names from oldQuality and newQuality,
	 * and isSuccess is sent as "1" or "0".
	 */
	private void commitQualityChange(SdkVideoInfo videoInfo, boolean isSuccess, boolean isLive) {
		if (null == videoInfo) {
			Logger.e("", "commit oneChange --> videoInfo is null.");
			return;
		}
		// The guard yields 0 while startTime is 0, as it is after reset, so timeConsume is then
		// reported as 0.
		elapsedTime = startTime > 0 ? System.nanoTime() / 1000000 - startTime : 0;
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> isLive :" + isLive+ " / oldQuality :" + oldQuality+ " / newQuality :" + newQuality);
		Map<String, String> stringData = new HashMap<String, String>();
		stringData.put("mediaType", "" + (isLive ? MotuMediaType.LIVE.getValue(): MotuMediaType.VOD.getValue()));
		stringData.put("videoCode", ""+ TrackUtil.getVideoCode(videoInfo).getValue());
		stringData.put("videoFormat", TrackUtil.getDefinitionName(videoInfo.getCurrentQuality(),videoInfo.getDolbyStreamType()));
		stringData.put("changeType", "0");
		stringData.put("playWay",videoInfo.isFullyLoaded() ? "local" : videoInfo.getNetType());
		stringData.put("decodingType", TrackUtil.getDecodingTypeName(videoInfo));
		stringData.put("vid", videoInfo.getVid());
		stringData.put("changeStateBefore", TrackUtil.getDefinitionName(oldQuality, videoInfo.getDolbyStreamType()));
		stringData.put("changeStateAfter", TrackUtil.getDefinitionName(newQuality, videoInfo.getDolbyStreamType()));
		stringData.put("psid",videoInfo.getPsid() );
		stringData.put("isSuccess", isSuccess ? "1" : "0");
		stringData.put("VPMIndex", "" + vpmIndex);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extInfoData :"+ stringData.toString());
		Map<String, Double> doubleData = new HashMap<String, Double>();
		doubleData.put("timeConsume", elapsedTime);
		doubleData.put("videoPlayDuration", (double) videoInfo.getDurationMs());
		doubleData.put("videoFrameRate", videoFrameRate);
		doubleData.put("avgVideoBitrate", avgVideoBitrate);
		doubleData.put("PlayTime", changeCount * 1000);
		doubleData.put("currentPosition", currentPosition);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extStatisticsData :" + doubleData.toString());
		VpmProxy.reportOneChange(stringData, doubleData);
	}

}
