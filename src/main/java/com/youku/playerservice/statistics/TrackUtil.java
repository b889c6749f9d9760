/*
 * Turns a player's stream and video info into monitoring labels and writes play reports to the
 * debug log. The codec helpers report HEVC only when the current stream says so, and fall back to
 * H264 when the info or stream is null. logPlayInfo flattens a media record and its statistics,
 * including both extra-data maps, into one log message between banner lines.
 */
package com.youku.playerservice.statistics;

import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.youku.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.Map;

public class TrackUtil {
    public static MotuVideoCode getVideoCode(SdkVideoInfo videoInfo) {
        return videoInfo == null || videoInfo.getCurrentStream() == null || !videoInfo.getCurrentStream().isHevc() ? MotuVideoCode.H264 : MotuVideoCode.HEVC;
    }

    public static String getVideoCodeName(SdkVideoInfo videoInfo) {
        return videoInfo == null || videoInfo.getCurrentStream() == null || !videoInfo.getCurrentStream().isHevc() ? "H264" : "HEVC";
    }

    public static String getDecodingTypeName(SdkVideoInfo videoInfo) {
        // The enum ordinal is sent as a decimal string. HARDWARE is chosen only when HDR is
        // enabled on the info, so a null info reports SOFTWARE.
        return String.valueOf((videoInfo == null || !videoInfo.isHdrEnabled() ? DecodingType.SOFTWARE : DecodingType.HARDWARE).ordinal());
    }

    /**
     * Codes 3, 6 and any unlisted code all give "-1". Code 99 builds the label from audioLang
     * instead, so it can return null.
     */
    public static String getDefinitionName(int definition, String audioLang) {
        switch (definition) {
            case 0:
                return "超清";
            case 1:
                return "高清";
            case 2:
                return "标清";
            case 3:
            case 6:
            default:
                return "-1";
            case 4:
                return "1080P";
            case 5:
                return "省流";
            case 99:
                return getDefinitionSuffix(audioLang);
        }
    }

    /**
     * Returns the text between the first and second "hd3v2" markers. For example, "xhd3v2abc"
     * gives "abc" and "xhd3v2ahd3v2b" gives "a"; empty or null input gives null.
     */
    private static String getDefinitionSuffix(String audioLang) {
        String tmp = null;
        if (!TextUtils.isEmpty(audioLang)) {
            // split never returns null; when audioLang has no "hd3v2" or ends with it the
            // array has one element, so tmp stays null.
            String[] splits = audioLang.split("hd3v2");
            if (splits != null && splits.length > 1) {
                tmp = splits[1];
            }
        }
        return tmp;
    }

    /**
     * Always returns true. Both argument objects and both of their extra-data maps must be
     * non-null, because every one is dereferenced.
     */
    public static boolean logPlayInfo(String tag, String msg, MotuMediaBase baseInfo, MotuStatisticsInfo statisticsInfo) {
        Logger.d(tag, new StringBuffer().append(" \n").append("#################################开始 VPM " + msg + " #####################################").append("\n").append("baseInfo.videoFormat=" + baseInfo.videoFormat).append("\n").append("baseInfo.videoFormat=" + baseInfo.videoFormat).append("\n").append("baseInfo.mediaType=" + baseInfo.mediaType).append("\n").append("baseInfo.playerCore=" + baseInfo.playerCore).append("\n").append("statisticsInfo.impairmentDuration=" + statisticsInfo.impairmentDuration).append("\n").append(mapToString(baseInfo.extInfoData)).append(mapToString(statisticsInfo.extStatisticsData)).append("##################################结束 VPM " + msg + " ####################################").toString());
        return true;
    }

    /**
     * Writes one "key=value" line per entry in the map's own iteration order, skipping entries
     * whose key or value is null.
     */
    private static <T> String mapToString(Map<String, T> map) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, T> entry : map.entrySet()) {
            String key = entry.getKey();
            T object = entry.getValue();
            if (key != null && object != null) {
                sb.append(key).append("=").append(object).append("\n");
            }
        }
        return sb.toString();
    }
}
