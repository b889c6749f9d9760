/*
 * Holds the playback description of one video and builds it from a parsed server response. One of
 * the constructors, or loadVideoInfo, sets infoType: a direct URL, an offline URL, a local segment
 * list, or a server-resolved video. loadVideoInfo copies controller, video, subtitle, DVD, payment
 * and show data into fields, in a fixed order. It then turns the response streams into BitStream
 * objects, records a DRM key per stream, and picks the current stream by quality weight and audio
 * language. The getters then serve the player the picked stream, its key or play URL, VR and
 * variant codes, and the backup-CDN flag.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.util.Logger;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.data.request.UpsProxyInfo;
import com.youku.playerservice.util.DrmManager;
import com.youku.playerservice.util.ListUtils;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.SubCategories;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not thread-safe as a whole: only loadVideoInfo is synchronized, and every other getter and
 * setter reads or writes fields with no lock.
 */
public class SdkVideoInfo {
    private static final String LOG_TAG = LogTag.TAG_PLAYER;
    /**
     * Starting bound for the weight distance in selectBitStream. The weights span 1 to 32, so
     * every distance is at most 31, and with 100 any stream in the right language qualifies. A
     * smaller value turns away distant qualities.
     */
    public static int maxQualityDiff = 100;

    /**
     * Ranks qualities for the nearest-match search by weights that double at each step: 5, 2, 1,
     * 0, 4, 99 get 1, 2, 4, 8, 16, 32. Any other quality is treated as weight2.
     */
    private static QualityWeight weight5 = new QualityWeight(5, 1);
    private static QualityWeight weight2 = new QualityWeight(2, 2);
    private static QualityWeight weight1 = new QualityWeight(1, 4);
    private static QualityWeight weight0 = new QualityWeight(0, 8);
    private static QualityWeight weight4 = new QualityWeight(4, 16);
    private static QualityWeight weight99 = new QualityWeight(99, 32);


    /**
     * Sentinel that isCurrentQualityUnset compares currentQuality against. It matches the -1 that
     * currentQuality starts with.
     */
    public int unsetValue = -1;
    public int mode = 0;
    public int retryCount = 0;
    public boolean debugFlag = false;
    public UtAntiTheaftBean antiTheaft = new UtAntiTheaftBean();

    /**
     * 1 for a video that is resolved from server data, 2 for an online direct URL, 3 for a local
     * segment list, and 4 for an offline direct URL, as set by the constructors.
     */
    protected int infoType;
    protected VideoInfo videoInfo;
    protected int showStage;

    // segment list playback
    protected List<StreamSegItem> segmentList;
    protected long segmentDuration;
    // for direct url
    protected boolean live;
    protected String directUrl;

    private int startOffset = 0;
    private boolean qualityLocked = false;
    private boolean rtmpTransfer = false;
    private boolean needsReload = false;


    private boolean exclusive;
    private boolean hdrEnabled;

    private boolean adEnabled;
    private boolean headEnabled;
    private boolean tailEnabled;
    private boolean isPhoneStream;
    private boolean panorama;
    private boolean vrEnabled;
    private boolean chinaDrm;
    private boolean copyrightDrm;
    private boolean fullyLoaded = false;
    private boolean partialDownload = false;

    private int playModeInit = 1;
    private int qualityMaskInit = 7;
    private int initQuality = -1;
    private int currentQuality = -1;
    /**
     * Memo for getBackupCdnFlag: -1 means not yet computed, then 0 or 1. Nothing in this class
     * resets it when the stream changes.
     */
    private int cachedFlag = -1;
    private int stage = 0;
    private int streamMode;
    /**
     * Last value computed by getStreamKind. It stays 0 while no RTMP or DRM flag is set.
     */
    private int streamKind = 0;

    private int head;
    private int tail;
    private int endOffset = 0;
    private int durationMs;

    private boolean sdkStarted = false;
    private boolean prefetchEnabled;

    private String vid;
    private String copyright;
    private String langCode = "";
    private String netType;
    private String mediaUrl;
    private String audioLang = "";
    private String language;
    private String videoId;
    private String videoTitle;

    private String subtitleUrl;
    private String otherSubtitleUrl;
    private String showId;
    private String playlistId;
    private String category;
    private String categoryLetterId ;
    private String subcategoryId;
    private String encodeId;
    private String encryptKey;
    private String fallbackUrl = null;
    private String dolbyStreamType;
    private String drmAlgo;
    private String showThumbUrl;
    private String showVerticalThumbUrl;
    private String showTitle;

    private List<String> dolbyFormats = new ArrayList<String>() {{
        add("mp4hd3v2sdr_dolby");
        add("mp5hd3v2vision_atmos");
        add("mp5hd3v2vision_dolby");
        add("mp5hd3v2hdr_dolby");
        add("mp5hd3v2hdr_atmos");
        add("mp4hd3v2sdr_atmos");
    }};
    private List<BitStream> streams = new ArrayList<>();
    private PayInfo payInfo;
    private List<String> showKinds;
    /**
     * Keyed by quality followed by the stream's audio_lang, if there is one, for example "4" or
     * "4en". getPlayUrl builds the same key from the current stream, so both places must stay in
     * step.
     */
    private Map<String, String> drmKeys = new HashMap<>();
    /**
     * Same key as drmKeys, but filled only for chinaDRM streams.
     */
    private Map<String, Integer> skipCounts = new HashMap<>();

    private UpsProxyInfo upsProxyInfo;
    private PlayVideoInfo playVideoInfo;
    private BitStream bitStream;

    /**
     * getExtras returns this one instance when there is no PlayVideoInfo, so anything a caller
     * puts into it stays for later calls on this object.
     */
    private Bundle emptyBundle = new Bundle();

    //是否自研drm
    private boolean isCopyrightDrm() {
        return copyrightDrm;
    }

    private void setCopyrightDrm() {
        this.copyrightDrm = true;
    }

    //是否是商业drm
    private boolean isChinaDrm() {
        return chinaDrm;
    }

    private void setChinaDrm() {
        this.chinaDrm = true;
    }

    public SdkVideoInfo() {
        infoType = 1;
    }

    @Deprecated
    public SdkVideoInfo(String url, boolean isOfflineUrl) {
        this.directUrl = url;
        if (isOfflineUrl) {
            infoType = 4;
        } else {
            infoType = 2;
        }
    }

    @Deprecated
    public SdkVideoInfo(List<StreamSegItem> segmentList, long segmentDuration, int startOffset) {
        this.segmentList = segmentList;
        this.segmentDuration = segmentDuration;
        infoType = 3;
        this.startOffset = startOffset;
        this.endOffset = startOffset;
    }

    /**
     * Copies the request settings. Start and end offsets both begin at the start position, and
     * currentQuality begins equal to the requested quality until a stream is picked.
     */
    public SdkVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        vid = playVideoInfo.vid;
        initQuality = playVideoInfo.getQuality();
        currentQuality = playVideoInfo.getQuality();
        startOffset = playVideoInfo.getStartPosition();
        endOffset = playVideoInfo.getStartPosition();
        qualityMaskInit = playVideoInfo.qualityMask;
        setAdEnabled(playVideoInfo.isAdEnabled());
        setPlaylistId(playVideoInfo.getPlaylistId());
        setEncodeId(playVideoInfo.getEncodeId());
        setQualityLocked(playVideoInfo.isQualityLocked());
        setLanguage(playVideoInfo.getLanguage());
        setVideoTitle(playVideoInfo.getVideoTitle());
        setAudioLang(playVideoInfo.getAudioLang());
        setUpsProxyInfo(playVideoInfo.getUpsProxyInfo());
        // A local playback URL takes precedence over local segments. In the segment branch the
        // offsets are overwritten with the segment start position. Anything that is not local is
        // left for loadVideoInfo to resolve.
        if (playVideoInfo.isLocalPlayback() && playVideoInfo.getUrl() != null) {
            if (playVideoInfo.offline) {
                infoType = 4;
            } else {
                infoType = 2;
            }
            directUrl = playVideoInfo.getUrl();
        } else if (playVideoInfo.isLocalPlayback() && playVideoInfo.getSegments() != null) {
            infoType = 3;
            segmentList = playVideoInfo.getSegments();
            segmentDuration = playVideoInfo.getSegmentDuration();
            startOffset = playVideoInfo.getSegmentStartPosition();
            endOffset = playVideoInfo.getSegmentStartPosition();
        } else {
            infoType = 1;
        }
    }


    /**
     * Returns the requested audioLang if the DVD language list offers it. Otherwise it returns the
     * langcode of the list entry whose vid equals this vid, or null. A null result lets
     * selectBitStream ignore audio language entirely. hasAudioLang reads the videoInfo field, so
     * that field must be set first.
     */
    private String findAudioLangCode(VideoInfo videoInfo2) {
        String audioLangCode = null;
        if (hasAudioLang(audioLang)) {
            audioLangCode = audioLang;
        } else if ((videoInfo2.getDvd() != null) && (videoInfo2.getDvd().audiolang != null)) {
            for (int t = 0; t < videoInfo2.getDvd().audiolang.length; t++) {
                if (videoInfo2.getDvd().audiolang[t].vid.equals(vid)) {
                    audioLangCode = videoInfo2.getDvd().audiolang[t].langcode;
                    return audioLangCode;
                }
            }
        }
        return audioLangCode;
    }

    /**
     * Order matters. applyVideo sets rtmpTransfer and applySubtitles sets subtitleUrl, and
     * parseStreams reads both to decide whether H.265 streams are kept. The stream choice then
     * needs the parsed streams and the audio language. currentQuality is updated only when a
     * stream is found; otherwise it keeps the requested value.
     */
    public final synchronized void loadVideoInfo(Context context, VideoInfo videoInfo) {

        // Must come first, because parseStreams and hasAudioLang read the field, not the argument.
        this.videoInfo = videoInfo;

        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        applySubtitles(videoInfo);
        parseStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        applyShowInfo(videoInfo.getShow());

        String finalLangCode = findAudioLangCode(videoInfo);

        bitStream = selectBitStream(context, initQuality, finalLangCode);
        if (bitStream != null) {
            currentQuality = bitStream.getQuality();
        }
    }

    /**
     * showKinds is replaced only when the response lists at least one kind, so an empty array
     * keeps any earlier value. encodeId is overwritten by the show's encodeid, even when that is
     * null.
     */
    private void applyShowInfo(Show show) {
        if (show == null) {
            return;
        }
        String[] tempKinds = show.showkind;
        if (tempKinds != null && tempKinds.length > 0) {
            showKinds = new ArrayList<>(Arrays.asList(tempKinds));

        }
        this.showTitle = show.title;
        this.showThumbUrl = show.show_thumburl;
        this.showVerticalThumbUrl = show.show_vthumburl_big_jpg;
        this.showStage = show.stage;
        this.stage = show.stage;
        this.exclusive = show.exclusive;
        this.copyright = show.copyright;
        this.encodeId = show.encodeid;
    }

    private void applyVideo(Video video) {
        if (video != null) {
            videoTitle = video.title;
            videoId = String.valueOf(video.id);
            // vid is replaced by the response's encodeid. findAudioLangCode later matches DVD
            // entries against this new value.
            vid = video.encodeid;
            categoryLetterId = video.category_letter_id;

            SubCategories[] subCategoriesArr = video.subcategories;

            if (subCategoriesArr != null && subCategoriesArr.length > 0 && subCategoriesArr[0] != null) {
                subcategoryId = subCategoriesArr[0].id;
            }

            // The int cast binds to seconds before the multiply, so any fraction is dropped first:
            // 12.7 seconds would give 12000 ms.
            durationMs = (int) video.seconds * 1000;

            if (!TextUtils.isEmpty(video.transfer_mode) && "rtmp".equals(video.transfer_mode)) {
                rtmpTransfer = true;
            }

            String[] types = video.type;
            if (types != null) {
                for (String s : types) {
                    if ("panorama".equals(s)) {
                        panorama = true;
                        break;
                    }
                }
            }
        }
    }

    @Deprecated
    private void applyController(Controller controller) {
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                isPhoneStream = true;
            }
            streamMode = controller.stream_mode;
        }
    }

    /**
     * payInfo is rebuilt on every call, even when all inputs are null. In that case it holds only
     * PayInfo defaults.
     */
    private void applyPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        payInfo = new PayInfo();

        if (null != pay) {
            payInfo.canPlay = pay.can_play;
            payInfo.price = String.valueOf(pay.price);
            payInfo.duration = String.valueOf(pay.duration);
        }
        if (null != fee) {
            String[] paidTypeArr = fee.paid_type;
            if (null != paidTypeArr) {
                payInfo.paidTypes = new ArrayList<>(Arrays.asList(paidTypeArr));
            }

        }
        if (null != show) {
            payInfo.showEncodeId = show.encodeid;
            payInfo.showTitle = show.title;
            payInfo.videoPay = show.video_pay;
        }
        if (null != user) {
            payInfo.vip = String.valueOf(user.vip);
        }
        if (trial != null) {
            // Trial details are filled only when look_ten_type is 2. With any other value
            // payInfo.trial stays as PayInfo leaves it. Non-numeric time or episodes become 0
            // through parseInt.
            if (trial.look_ten_type == 2) {
                payInfo.trial = new PayInfo.Trial();
                payInfo.trial.type = trial.type;
                payInfo.trial.time = parseInt(trial.time);
                payInfo.trial.episodes = parseInt(trial.episodes);
                payInfo.trial.trialStr = trial.trial_str;
            }
        }
    }

    /**
     * head and tail are parsed with Integer.valueOf, which throws NumberFormatException for
     * non-numeric text. That exception is not caught here, so it propagates out of loadVideoInfo.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            // head tail
            if (!TextUtils.isEmpty(dvd.head)) {
                headEnabled = true;
                this.head = Integer.valueOf(dvd.head);
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                tailEnabled = true;
                this.tail = Integer.valueOf(dvd.tail);
            }
        }
    }

    // make multiple backup urls to one param.
    public static String joinBackupUrls(String[] backupUrlsArr) {
        // Numbers the backups from 1, counting only non-empty entries, and separates items with
        // ";". For example {"a","b"} gives "a&backup=1;b&backup=2". A null or empty array gives
        // "".
        int backupCount = 1;
        StringBuffer sbBackups = new StringBuffer();
        if (backupUrlsArr != null && backupUrlsArr.length > 0) {
            for (int i = 0; i < backupUrlsArr.length; i++) {
                String urlItem = backupUrlsArr[i];
                if (!TextUtils.isEmpty(urlItem)) {
                    sbBackups.append(urlItem);
                    sbBackups.append("&backup=" + backupCount++);
                    if (i != backupUrlsArr.length - 1) {
                        sbBackups.append(";");
                    }
                }
            }
        }
        return sbBackups.toString();
    }

    /**
     * Two passes. The first builds a BitStream per recognized stream and sorts it into an H.265
     * list or an other-codec list. The second appends every kept H.265 stream to streams, then
     * each other-codec stream whose quality no kept H.265 stream has. For example, H.265 quality 1
     * plus AVC qualities 1 and 2 leaves streams as [H.265 1, AVC 2].
     */
    private void parseStreams() {
        if (videoInfo != null && videoInfo.getStream() != null && videoInfo.getStream().length > 0) {
            Stream[] streamsFromNet = videoInfo.getStream();
            List<BitStream> drmSegmentStreams = new ArrayList<>();
            List<BitStream> partialStreams = new ArrayList<>();
            for (Stream item : streamsFromNet) {
                if (null == item) {
                    continue;
                }
                Segs[] segs = item.segs;

                if (null == segs) {
                    continue;
                }
                MediaMap.MediaFormat mediaFormat;
                String media_type = item.media_type;

                // Audio-only entries are looked up by media_type and all others by stream_type. If
                // MediaMap has no format for the key, the whole stream is skipped.
                if (media_type != null && "audio".equals(media_type)) {
                    mediaFormat = MediaMap.getMediaFormat(item.media_type);
                } else {
                    mediaFormat = MediaMap.getMediaFormat(item.stream_type);
                }
                if (mediaFormat != null) {
                    Logger.d(LOG_TAG, "add seqment " + mediaFormat.streamType + " format=" + mediaFormat.quality + " h265=" + mediaFormat.h265);
                    TLogUtil.log("ups parse seg ：" + mediaFormat.streamType + " format=" + mediaFormat.quality + " h265=" + mediaFormat.h265);
                    // Quality 99 marks the Dolby format. When several such streams are present,
                    // the last one parsed sets dolbyStreamType.
                    if (99 == mediaFormat.quality) {
                        dolbyStreamType = mediaFormat.streamType;
                        Logger.d(LOG_TAG, "dolbyStreamType:" + dolbyStreamType);
                    }

                    BitStream bitStream = new BitStream(item.logo, mediaFormat.label, mediaFormat.quality,
                            item.stream_type, item.media_type, mediaFormat.h265,
                            Math.max(item.milliseconds_audio, item.milliseconds_video), item.size);

                    bitStream.setM3u8Url(item.m3u8_url);
                    bitStream.setAudioLang(item.audio_lang);
                    bitStream.setSubtitleLang(item.subtitle_lang);
                    List<StreamSegItem> streamSegItemList = new ArrayList<>();

                    for (Segs itemSeg : segs) {
                        if (null == itemSeg) {
                            continue;
                        }
                        // Segments with neither a CDN nor an RTMP URL are dropped, so a stream can
                        // end up with an empty segment list.
                        if (itemSeg.cdn_url != null || itemSeg.rtmp_url != null) {
                            StreamSegItem streamSegItem = new StreamSegItem(itemSeg.fileid, itemSeg.size, itemSeg.total_milliseconds_video, itemSeg.total_milliseconds_audio, itemSeg.cdn_url, itemSeg.rtmp_url, itemSeg.ad);
                            streamSegItem.setCdnBackup(itemSeg.cdn_backup);
                            streamSegItemList.add(streamSegItem);
                        }
                    }

                    bitStream.setSegments(streamSegItemList);

                    // Runs for every recognized stream, including H.265 ones dropped just below,
                    // so the DRM flags and keys can exist for streams that are not in streams.
                    applyDrm(item, mediaFormat.quality);

                    // H.265 streams are dropped entirely when the video is RTMP or has a subtitle
                    // URL. In that case the other-codec stream of that quality is kept instead.
                    if (bitStream.isH265()) {
                        // h265 streams are only kept without rtmp and subtitles
                        if (!isRtmpTransfer() && getSubtitleUrl() == null) {
                            drmSegmentStreams.add(bitStream);
                        }
                    } else {
                        partialStreams.add(bitStream);
                    }
                }
            }

            if (!ListUtils.isEmpty(drmSegmentStreams)) {
                streams.addAll(drmSegmentStreams);
            }
            if (!ListUtils.isEmpty(partialStreams)) {
                for (BitStream bitStream : partialStreams) {
                    boolean isSameRes = false;
                    if (!ListUtils.isEmpty(drmSegmentStreams)) {
                        for (BitStream tmp : drmSegmentStreams) {
                            if (bitStream.getQuality() == tmp.getQuality()) {
                                isSameRes = true;
                                break;
                            }
                        }
                    }

                    if (!isSameRes) {
                        streams.add(bitStream);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 for null, empty or unparseable text, so a bad trial field never aborts loading.
     */
    private static int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * With two or more subtitles only the first two count. The one whose subtitle_lang is "chs",
     * if it is second, becomes the primary URL and the first becomes the other. Otherwise the
     * first is primary and the second is other.
     */
    private void applySubtitles(VideoInfo videoInfo) {
        if (videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0) {
            if (videoInfo.getSubtitles().length == 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if (videoInfo.getSubtitles().length > 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setOtherSubtitleUrl(videoInfo.getSubtitles()[0].url);
                } else {
                    setOtherSubtitleUrl(videoInfo.getSubtitles()[1].url);
                }
            }
        }
    }

    /**
     * Returns null and logs when streams is empty or nothing matches the language.
     */
    private BitStream selectBitStream(Context context, int qualityType, String langCode) {
        BitStream retBitStream = null;
        if (streams != null && streams.size() != 0) {
            int minWeightDiff = maxQualityDiff;
            int realQuality;
            // -1: unset, 3: auto
            if (qualityType == -1 || qualityType == 3) {
                // A requested quality of -1 (unset) or 3 (auto) is replaced by a quality derived
                // from the server stream_mode, the decoder and the network.
                realQuality = resolveQualityFromMode(context);
            } else {
                realQuality = qualityType;
            }

            // Only streams with quality 9 are skipped by the weight search, and only the quality-9
            // branch ignores language.
            for (BitStream item : streams) {
                // Quality 9 must match exactly. The first quality-9 stream ends the loop whatever
                // its language. If none exists, the weight search continues with 9 mapped to
                // weight2.
                if (realQuality == 9) {
                    if (item.getQuality() == realQuality) {
                        retBitStream = item;
                        break;
                    }
                }
                if (langCode == null || langCode.equals(item.getAudioLang())) {
                    if (9 != item.getQuality()) {
                        if (item.getQuality() == realQuality) {
                            // For the same quality, the stream with the higher variant wins. A
                            // stream of a different quality replaces the current pick outright.
                            if (retBitStream == null || retBitStream.getQuality() != item.getQuality() || item.getVariant() > retBitStream.getVariant()) {
                                retBitStream = item;
                            }
                            minWeightDiff = 0;
                        } else {
                            // Worked case: target 0 (weight 8) with streams 2, 1, 4 in that order.
                            // Stream 2 has distance 6 and is taken, stream 1 has distance 4 and
                            // replaces it, stream 4 has distance 8 and is ignored. The result is
                            // quality 1. Because the test is <=, a later stream at an equal
                            // distance wins.
                            int weightDiff = Math.abs(QualityWeight.forQuality(item.getQuality()).weight - QualityWeight.forQuality(realQuality).weight);
                            if (weightDiff <= minWeightDiff) {
                                if (retBitStream == null || retBitStream.getQuality() != item.getQuality() || item.getVariant() > retBitStream.getVariant()) {
                                    retBitStream = item;
                                }
                                minWeightDiff = weightDiff;
                            }
                        }
                    }
                }
            }

            if (retBitStream == null) {
                Logger.e(LOG_TAG, "can not find bitStream!");
                TLogUtil.log("can not find bitStream vid:" + vid + " qualityType:" + realQuality + " langCode:" + langCode);
            }
            Logger.d(LOG_TAG, "retBitStream: isH265=" + (retBitStream != null ? retBitStream.isH265() : false));
            return retBitStream;
        } else {
            Logger.e(LOG_TAG, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:" + langCode);
            TLogUtil.log("BitStreamList is null：" + vid);
        }

        return null;
    }

    private void applyDrm(Stream stream2, int qualityTmp) {
        if (stream2.stream_ext != null) {
            if ("copyrightDRM".equals(stream2.drm_type)) {
                Logger.d("DrmManager", "是自研drm视频");
                setCopyrightDrm();
                if (!TextUtils.isEmpty(stream2.encryptR_server) && !TextUtils.isEmpty(stream2.stream_ext.copyright_key)) {
                    String r1 = DrmManager.getR1();
                    Logger.d("DrmManager", "copyright drm key assembled");
                    String drmKey = r1 + "," + stream2.encryptR_server + "," + stream2.stream_ext.copyright_key;
                    int tempQuality = passThrough(qualityTmp);
                    Logger.d("DrmManager", "tempQuality:" + tempQuality);
                    String finalKey = String.valueOf(tempQuality);
                    if (!TextUtils.isEmpty(stream2.audio_lang)) {
                        finalKey += stream2.audio_lang;
                    }
                    drmKeys.put(finalKey, drmKey);
                }
            } else if ("chinaDRM".equals(stream2.drm_type)) {
                Logger.d("DrmManager", "是商业drm视频");
                setChinaDrm();
                String drmKey = stream2.stream_ext.chinaDrmExtInf;
                int tempQuality = passThrough(qualityTmp);
                Logger.d("DrmManager", "tempQuality:" + tempQuality);
                String finalKey = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream2.audio_lang)) {
                    finalKey += stream2.audio_lang;
                }
                // For chinaDRM the key is stored, and the skip count recorded, even when
                // chinaDrmExtInf is empty or null.
                drmKeys.put(finalKey, "drm_key_irdeto:" + drmKey);

                skipCounts.put(finalKey, stream2.stream_ext.skipCnt);
            }

        }
    }


    private AfterVideoInfo getAfterVideoInfo() {
        if (videoInfo != null) {
            return videoInfo.getAfterVideoStream();
        }
        return null;
    }

    /**
     * True when the loaded response carries an after-video stream; false before loadVideoInfo.
     */
    public final boolean hasAfterVideo() {
        return getAfterVideoInfo() != null;
    }

    /**
     * Removes the after-video stream from the shared VideoInfo itself, so other holders of that
     * object see it cleared too.
     */
    public final void clearAfterVideo() {
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null) {
            videoInfo.setAfterVideoStream(null);
        }
    }

    public final String getVideoType() {
        return getVideoInfo() != null && getVideoInfo().getVideo() != null ? getVideoInfo().getVideo().ctype : "";
    }

    public final Trial getTrial() {
        return videoInfo != null ? videoInfo.getTrial() : null;
    }

    /**
     * Returns 0 unless the video is panorama. The server vrType is used only while vrEnabled is
     * false. Otherwise the type is treated as empty and the result is 0.
     */
    public final int getVrType() {
        Logger.d(LOG_TAG, "getVRType: enter");
        if (!isPanorama()) {
            Logger.d(LOG_TAG, "getVRType: return after isPanorama");
            return 0;
        }
        String vrType;
        if (!isVrEnabled() && videoInfo != null && videoInfo.getVideo() != null && !TextUtils.isEmpty(videoInfo.getVideo().vrType)) {
            vrType = videoInfo.getVideo().vrType;
            Logger.d(LOG_TAG, "getVRType ----> videoInfo :" + vrType);
        } else {
            Logger.d(LOG_TAG, "getVRType ----> is null");
            vrType = "";
        }
        // The variant is remapped into the tens digit: 1 becomes 2, 2 becomes 1, and anything else
        // becomes 0. For example, variant 1 with vrType "3" returns 23.
        int variantFactor = 0;
        if (bitStream != null) {
            int variant = bitStream.getVariant();
            if (variant == 1) {
                variantFactor = 2;
            } else if (variant == 2) {
                variantFactor = 1;
            }
        }
        // Only vrType "1" to "5" produce a code. Any other text returns 0.
        if (!TextUtils.isEmpty(vrType)) {
            if (vrType.equals("1")) {
                return variantFactor * 10 + 1;
            }
            if (vrType.equals("2")) {
                return variantFactor * 10 + 2;
            }
            if (vrType.equals("3")) {
                return variantFactor * 10 + 3;
            }
            if (vrType.equals("4")) {
                return variantFactor * 10 + 4;
            }
            if (vrType.equals("5")) {
                return variantFactor * 10 + 5;
            }
        }
        return 0;
    }

    /**
     * Returns 101, 103 or 102 for variant 0, 1 or 2, and 1 when there is no current stream or
     * another variant.
     */
    public final int getStreamVariantType() {
        int type = 1;
        if (bitStream != null) {
            int variant = bitStream.getVariant();
            if (variant == 0) {
                type = 101;
            } else if (variant == 1) {
                type = 103;
            } else if (variant == 2) {
                type = 102;
            }
        }
        return type;
    }

    public final String getNetType() {
        return netType == null ? "net" : netType;
    }

    public final String getPsid() {
        if (videoInfo != null && videoInfo.getUps() != null) {
            return videoInfo.getUps().psid;
        }
        return "";
    }

    /**
     * Even with prefetchEnabled set, this is false once a stream has been picked, because that
     * sets currentQuality.
     */
    public final boolean isPrefetchEnabled() {
        return prefetchEnabled && isCurrentQualityUnset();
    }

    public final boolean isLive() {
        return live;
    }

    public final boolean isDrm() {
        return isCopyrightDrm() || isChinaDrm();
    }

    // 1 if the current stream has usable backup cdn urls, cached after the first check
    public final int getBackupCdnFlag() {
        // With no current stream it returns 0 without caching, so a later call after a stream is
        // picked still computes.
        if (getCurrentStream() == null) {
            return 0;
        }
        // Once computed, the flag is returned even if the current stream has since changed.
        if (cachedFlag != -1) {
            return cachedFlag;
        }
        try {
            // Takes the RTMP URL when the video uses RTMP transfer, and the CDN URL otherwise.
            // Segments without that URL are skipped.
            for (StreamSegItem item : getCurrentStream().getSegments()) {
                String url;
                if (isRtmpTransfer()) {
                    url = item.getRtmpUrl();
                } else {
                    url = item.getCdnUrl();
                }
                if (item != null && !TextUtils.isEmpty(url)) {
                    String[] backups = item.getCdnBackup();
                    // When the main URL is not on the fixed host prefix, any non-empty backup
                    // array counts.
                    if (!url.startsWith("http://vali.cp31.ott.cibntv.net")) {
                        if (backups != null && backups.length > 0) {
                            cachedFlag = 1;
                            return cachedFlag;
                        }
                        continue;
                    }
                    // When the main URL is on that prefix, it counts only if the first backup is
                    // non-empty and on another host.
                    if (backups != null && backups.length > 0 && !TextUtils.isEmpty(backups[0])
                            && !backups[0].startsWith("http://vali.cp31.ott.cibntv.net")) {
                        cachedFlag = 1;
                        return cachedFlag;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No qualifying segment, or an exception while scanning, leaves 0.
        cachedFlag = 0;
        return cachedFlag;
    }


    /**
     * Pairs a quality code with its rank weight. selectBitStream compares only the weights.
     */
    public static class QualityWeight {
        public int quality;
        public int weight;

        public QualityWeight(int quality, int weight) {
            this.quality = quality;
            this.weight = weight;
        }

        public static QualityWeight forQuality(int quality) {
            switch (quality) {
                case 5:
                    return weight5;
                case 2:
                    return weight2;
                case 1:
                    return weight1;
                case 0:
                    return weight0;
                case 4:
                    return weight4;
                case 99:
                    return weight99;
            }
            // Unknown qualities share weight2's instance, so they rank as quality 2.
            return weight2;
        }
    }

    /**
     * Maps stream_mode 1 to 5 onto qualities 2, 1, 0, 4 or 0, and 5. Mode 4 becomes 4 only if HD3
     * decoding is supported, and other or missing modes give 2. Then it steps down for decoder and
     * network limits.
     */
    private int resolveQualityFromMode(Context context) {
        int targetQuality;
        int modeQuality = 2;
        if (videoInfo != null && videoInfo.getController() != null) {
            int stream_mode = videoInfo.getController().stream_mode;

            switch (stream_mode) {
                case 1:
                    modeQuality = 2;
                    break;
                case 2:
                    modeQuality = 1;
                    break;
                case 3:
                    modeQuality = 0;
                    break;
                case 4:
                    if (MediaPlayerProxy.isHD3Supported()) {
                        modeQuality = 4;
                    } else {
                        modeQuality = 0;
                    }
                    break;
                case 5:
                    modeQuality = 5;
                    break;
            }
        }
        targetQuality = modeQuality;
        // Quality 0 drops to 1 when HD2 decoding is unsupported. This runs before the network
        // check, so that check then tests quality 1.
        if (targetQuality == 0) {
            if (!MediaPlayerProxy.isHD2Supported()) {
                targetQuality = 1;
            }
        }

        // The steps cascade. If getMaxResolution returns 480, quality 0 (648 > 480) drops to 1,
        // and 1 (486 > 480) drops to 2. If it returns 500, 0 stops at 1.
        int upperLimitNetwork = PlayerUtil.getMaxResolution(context);
        if (targetQuality == 0) {
            if (getResolutionLimit(0) > upperLimitNetwork) {
                targetQuality = 1;
            }
        }
        if (targetQuality == 1) {
            if (getResolutionLimit(1) > upperLimitNetwork) {
                targetQuality = 2;
            }
        }
        return targetQuality;
    }

    /**
     * Threshold that resolveQualityFromMode compares with getMaxResolution. Only 0, 1 and 4 have
     * their own values, and every other quality gets 432.
     */
    private static int getResolutionLimit(int quality) {
        switch (quality) {
            case 0:
                return 648;
            case 1:
                return 486;
            case 4:
                return 972;
        }
        return 432;
    }

    /**
     * Returns its argument unchanged, so DRM keys use the raw quality code that getPlayUrl also
     * uses.
     */
    private static int passThrough(int tempQuality) {
        return tempQuality;
    }

    public final Bundle getExtras() {
        return playVideoInfo != null ? playVideoInfo.getExtras() : emptyBundle;
    }

    public final List<StreamSegItem> getSegmentList() {
        return segmentList;
    }

    public final long getSegmentDuration() {
        return segmentDuration;
    }

    public final boolean isNeedsReload() {
        return needsReload;
    }

    public final void resetNeedsReload() {
        needsReload = false;
    }

    public final int getPlayMode() {
        return playModeInit;
    }

    public final void usePlayModeTwo() {
        playModeInit = 2;
    }

    public final String getMediaUrl() {
        return mediaUrl;
    }

    public final String getSubtitleUrl() {
        return subtitleUrl;
    }

    public final String getOtherSubtitleUrl() {
        return otherSubtitleUrl;
    }

    public final String getDirectUrl() {
        return directUrl;
    }

    public final boolean isDebugFlag() {
        return debugFlag;
    }

    public final int getQualityMask() {
        return qualityMaskInit;
    }

    public final PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }


    public final int getStreamKind() {
        if (isRtmpTransfer()) {
            streamKind = 1;
        } else if (isCopyrightDrm()) {
            streamKind = 2;
        } else if (isChinaDrm()) {
            streamKind = 3;
        }
        return streamKind;
    }

    public final String getDolbyStreamType() {
        return dolbyStreamType;
    }

    public final String getLangCode() {
        return langCode;
    }

    public final boolean isVrEnabled() {
        return vrEnabled;
    }

    public final int getHead() {
        return head;
    }

    public final VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * True while no stream has been picked and the requested quality was -1.
     */
    public final boolean isCurrentQualityUnset() {
        return currentQuality == unsetValue;
    }

    public final boolean isExclusive() {
        return exclusive;
    }

    public final int getCurrentQuality() {
        return currentQuality;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final boolean isHeadEnabled() {
        return headEnabled;
    }

    public final boolean isQualityLocked() {
        return qualityLocked;
    }

    public final int getInfoType() {
        return infoType;
    }

    public final String getVid() {
        return vid;
    }

    public final boolean isRtmpTransfer() {
        return rtmpTransfer;
    }

    public final BitStream getCurrentStream() {
        return bitStream;
    }

    /**
     * For a picked stream this returns its DRM key from drmKeys, not a media URL, so a stream
     * without DRM gives null. With no stream it returns fallbackUrl only if directUrl is set, and
     * null otherwise.
     */
    public final String getPlayUrl() {
        if (bitStream != null) {
            return drmKeys.get(String.valueOf(bitStream.getQuality()) + (TextUtils.isEmpty(bitStream.getAudioLang()) ? "" : bitStream.getAudioLang()));
        } else if (directUrl != null) {
            return fallbackUrl;
        }
        return null;
    }

    public final boolean isPanorama() {
        return panorama;
    }

    public final String getCategory() {
        return category;
    }

    public final boolean isAdEnabled() {
        return adEnabled;
    }

    public final int getInitQuality() {
        return initQuality;
    }

    public final SdkVideoInfo setPlayVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        return this;
    }

    public final void setVid(String vid) {
        this.vid = vid;
    }

    public final void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }


    public final void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public final String getLanguage() {
        return language;
    }


    private void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }


    public final void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public final void setDebugFlag(boolean debugFlag) {
        this.debugFlag = debugFlag;
    }

    public final void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    private void setStage(int stage) {
        this.stage = stage;
    }


    public final void setVrEnabled(boolean vrEnabled) {
        this.vrEnabled = vrEnabled;
    }

    public final void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }

    public final void setShowId(String showId) {
        this.showId = showId;
    }

    public final void setEndOffset(int time) {
        endOffset = time;
    }

    public final void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public final void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    private void setQualityLocked(boolean qualityLocked) {
        this.qualityLocked = qualityLocked;
    }

    private void setUpsProxyInfo(UpsProxyInfo upsProxyInfo) {
        this.upsProxyInfo = upsProxyInfo;
    }


    private SdkVideoInfo setAudioLang(String audioLang) {
        this.audioLang = audioLang;
        return this;
    }

    private void setLanguage(String language) {
        this.language = language;
    }

    private void setSubtitleUrl(String url) {
        this.subtitleUrl = url;
    }

    private void setOtherSubtitleUrl(String url) {
        this.otherSubtitleUrl = url;
    }

    private SdkVideoInfo setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
        return this;
    }

    public final void setHdrEnabled(boolean hdrEnabled) {
        this.hdrEnabled = hdrEnabled;
    }

    public final void setCurrentQuality(int currentQuality) {
        this.currentQuality = currentQuality;
    }

    public final String getAudioLang() {
        return audioLang;
    }

    public final String getDrmAlgo() {
        return drmAlgo;
    }

    public final String getEncryptKey() {
        return encryptKey;
    }

    public final boolean isHdrEnabled() {
        return hdrEnabled;
    }

    /**
     * Requires videoInfo to be set, since it is read without a null check. An empty or null
     * argument returns false before that read.
     */
    private boolean hasAudioLang(String audioLang2) {
        if (TextUtils.isEmpty(audioLang2)) {
            return false;
        }
        // Matching is exact and case-sensitive against each DVD langcode.
        if ((videoInfo.getDvd() != null) && (videoInfo.getDvd().audiolang != null)) {
            for (int r = 0; r < videoInfo.getDvd().audiolang.length; r++) {
                if (audioLang2.equals(videoInfo.getDvd().audiolang[r].langcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int getStage() {
        return stage;
    }
}
