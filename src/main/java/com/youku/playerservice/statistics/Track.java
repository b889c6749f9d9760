/*
 * Holds one play's statistics: the sub-trackers plus the started and pendingReport flags that gate
 * reporting. reportVideoStart, or a request failure, marks a vv pending, and reportPending sends
 * it once through the VR or VOD path and then clears both flags. onPlayError maps player error
 * codes to a playCode and reports them only while no vv is pending.
 */
package com.youku.playerservice.statistics;

import android.content.Context;

import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.track.OneChangeTrack;
import com.youku.playerservice.util.SessionUnitil;
import com.youku.uplayer.PlayerLoadingEndMsg;

public class Track extends AbsTrack {
    private Context context;
    private final Player player;

    public final PlayTimeTrack playTimeTrack;
    public final ImpairmentTrack impairmentTrack;
    public final ErrorTrack errorTrack;
    public final VVTrack vvTrack;
    public final OneChangeTrack oneChangeTrack;

    public static String cdnTag = "cdn";
    public final String playType = "回看或预约";
    public boolean playByPreload;
    /**
     * Starts at -1 so the first nextTrackIndex call returns 0.
     */
    private int trackIndex = -1;
    public boolean cdnSwitched;
    public double loadDuration;

    /**
     * Set by a recorded start or failure until reportPending sends the vv; while it is set,
     * reportVideoStart and onPlayError report nothing.
     */
    public boolean pendingReport;
    public boolean started = false;

    public Track(Context context, Player player, PlayerTrack playerTrack) {
        this.context = context;
        this.player = player;

        playTimeTrack = new PlayTimeTrack();
        impairmentTrack = new ImpairmentTrack(this);
        errorTrack = new ErrorTrack(this);
        vvTrack = new VVTrack(playerTrack, this);
        oneChangeTrack = new OneChangeTrack();
    }

    private void resetStarted() {
        started = false;
    }

    private void endVvTrack() {
        vvTrack.pause();
    }

    public Player getPlayer() {
        return player;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called once per new Track: a new global session id replaces the previous one, started is
     * cleared and the vv start time is marked.
     */
    public void startSession() {
        SessionUnitil.sessionId = SessionUnitil.createSessionId();
        resetStarted();
        vvTrack.markStartTime();
    }


    public void markStarted() {
        started = true;
        vvTrack.onRealVideoStart();
    }

    public PlayTimeTrack getPlayTimeTrack() {
        return playTimeTrack;
    }

    public void markCdnSwitched() {
        cdnSwitched = true;
    }

    protected String getCdnSwitchFlag() {
        return cdnSwitched ? "1" : "0";
    }

    public int nextTrackIndex() {
        ++trackIndex;
        return trackIndex;
    }

    /**
     * The vv timer is paused before statistics are built; a null info falls back to the player's,
     * and started is cleared afterwards.
     */
    private void reportVv(PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        endVvTrack();
        if (sdkVideoInfo == null) {
            sdkVideoInfo = player.getSdkVideoInfo();
        }
        if (sdkVideoInfo != null && sdkVideoInfo.isVrEnabled()) {
            vvTrack.trackLiveKeyStatistics(playVideoInfo, sdkVideoInfo);
        } else {
            vvTrack.trackVodKeyStatistics(playVideoInfo, sdkVideoInfo);
        }
        resetStarted();
    }

    public void reportPending(SdkVideoInfo sdkVideoInfo) {
        if (pendingReport) {
            // Expects non-null info whenever a report is pending; a missing PlayVideoInfo is
            // filled from the player first.
            if (sdkVideoInfo.getPlayVideoInfo() == null) {
                sdkVideoInfo.setPlayVideoInfo(player.getPlayVideoInfo());
            }
            reportVv(sdkVideoInfo.getPlayVideoInfo(), sdkVideoInfo);
            pendingReport = false;
        }
    }

    public void onLoadingEnd(PlayerLoadingEndMsg msg) {
        errorTrack.addLoadingEndMsg(msg);
    }

    public void onPlayError(int what, int extra, PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        errorTrack.setErrorCode(extra);
        // Because && binds tighter than ||, the second test means local-and-1006 or any of 2004,
        // 1005, 1009, 3001 and 3002. So 2004 on a non-local net hits the first branch (-996), 1009
        // gives -106, and what 1 gives -996.
        if (null != sdkVideoInfo && !pendingReport) {
            if ((what == 1006 || what == 1005 || what == 2004
                    || what == 1111 || what == 1008 || what == 1010
                    || what == 1023 || what == 3001 || what == 3002)
                    && !"local".equals(sdkVideoInfo.getNetType())) {
                sdkVideoInfo.getExtras().putString("playCode", "-996");
                errorTrack.report(playVideoInfo, sdkVideoInfo, new TrackVpmErrorInfo(null, extra));
            } else if ("local".equals(sdkVideoInfo.getNetType()) && what == 1006 || what == 2004
                    || what == 1005 || what == 1009 || what == 3001
                    || what == 3002) {
                sdkVideoInfo.getExtras().putString("playCode", "-106");
                errorTrack.report(playVideoInfo, sdkVideoInfo, new TrackVpmErrorInfo(null, extra));
            } else if (what == 1) {
                sdkVideoInfo.getExtras().putString("playCode", "-996");
                errorTrack.report(playVideoInfo, sdkVideoInfo, new TrackVpmErrorInfo(null, extra));
            }
        }
    }

    public void reportError(PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo, TrackVpmErrorInfo vpmErrorInfo) {
        errorTrack.report(playVideoInfo, sdkVideoInfo, vpmErrorInfo);
    }

    public void reportQualityChange(boolean success) {
        // Each quality change gets the next index: 0, then 1, then 2, and so on.
        oneChangeTrack.setAvgBitrate(player.getAvgVideoBitrate())
                .setFrameRate(player.getVideoFrameRate())
                .setCurrentPosition(player.getCurrentPosition())
                .setVpmIndex(nextTrackIndex());
        oneChangeTrack.commit(player.getSdkVideoInfo(), success, player.getSdkVideoInfo().isVrEnabled());
    }

    public void reportVideoStart(SdkVideoInfo sdkVideoInfo) {
        // Returns early when a vv is already pending, for example after a request failure, so a
        // new start is not recorded over it.
        if (pendingReport) {
            return;
        }
        if (sdkVideoInfo.getPlayVideoInfo() == null) {
            sdkVideoInfo.setPlayVideoInfo(player.getPlayVideoInfo());
        }
        vvTrack.onPlayStart(sdkVideoInfo, sdkVideoInfo.getPlayVideoInfo());
        pendingReport = true;
    }

}
