/*
 * Produces still images for video UI: it decodes a frame from a video URL or a local path,
 * resolves a video id to a CDN address before doing the same, renders an image fetched by id into
 * a bitmap, and loads placeholder images into views. loadVideoFrameAsync runs on the task
 * scheduler's IO executor, resolves the address with requestCdnUrl and hands it to
 * loadBitmapFromUrlOrLocalPath. That method calls getVideoFrame, which checks the image service
 * cache under the key and otherwise decodes the frame and saves it. Frame results and errors reach
 * the caller through ILoadListener, with local codes -100, -101 and -102 alongside codes passed
 * through from the services.
 */
package com.alipay.mobile.beehive.video.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.concurrent.Callable;

import java.io.IOException;
import java.util.HashMap;

public class BeeImageLoader
{

    /**
     * Callback for bitmap loads. loadBitmap and loadVideoFrameAsync invoke it from an IO executor
     * thread, so any UI work has to be posted back to the main thread.
     */
    public interface ILoadListener
    {
        public void onLoaded(String key, Bitmap bitmap);

        /**
         * code is negative for local failures or comes from a service response; exception may be
         * null.
         */
        public void onError2(int code, Exception exception);
    }

    /**
     * Outcome of requestCdnUrl: onSuccess receives the video id and the address of the first
     * stream entry.
     */
    public interface IRequestListener
    {
        public void onSuccess(String key, String cdnUrl);

        public void onFailure(int code);

    }

    private static final String TAG = "[VideoInfoPlugin]BeeImageLoader";

    /**
     * Filled by the constructor through getImageService. loadFrameFromJungleId and getVideoFrame
     * read this field directly, so they depend on that lookup having succeeded.
     */
    protected MultimediaImageService imageService;
    /**
     * Sent with every placeholder load request.
     */
    private String businessId;

    public BeeImageLoader(String bizId)
    {
        businessId = bizId;
        // Resolves the service eagerly so the field is ready before any load method reads it.
        getImageService();
    }

    //==========================================================================
    // public interface
    //==========================================================================

    public final void loadFrameFromJungleId(final String jungleId, final ILoadListener loadListener)
    {
        // Turns the drawable that the service delivers into a standalone bitmap. A null drawable
        // skips the block, so the listener gets no call from here.
        APDisplayer ap = new APDisplayer()
        {
            @Override
            public void display(View view, Drawable drawable, String path)
            {
                LogUtils.logError(TAG, "loadFrameFromJungleId, in display");
                if (drawable != null)
                {
                    try
                    {
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        LogUtils.logError(TAG, "loadFrameFromJungleId, in display, dimension=" + width + "x" + height);
                        // Opacity -1 is PixelFormat.OPAQUE, so opaque drawables get the smaller
                        // RGB_565 config and any other drawable keeps alpha in ARGB_8888. A
                        // drawable without an intrinsic size reports -1, which makes createBitmap
                        // throw; that lands in the catch and produces code -100.
                        Bitmap resultBitmap = Bitmap.createBitmap(width, height,
                                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(resultBitmap);
                        // Bounds have to be set before draw, or the drawable paints into whatever
                        // bounds it last had.
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(canvas);

                        if (resultBitmap != null) {
                            LogUtils.logWarn(TAG, "loadFrameFromJungleId, bitmap size=" +
                                    resultBitmap.getWidth() + "x" + resultBitmap.getHeight());

                            if (null != loadListener) {
                                loadListener.onLoaded(jungleId, resultBitmap);
                            }
                        } else {
                            if (null != loadListener) {
                                loadListener.onError2(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e);
                        if (null != loadListener) {
                            loadListener.onError2(-100, null);
                        }
                    }
                }
            }
        };

        // Only the displayer is customised. The bitmap reaches the caller through display, while
        // the download callback below only logs success and forwards errors.
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(ap).build();
        imageService.loadCustomImage(jungleId, null, options, new APImageDownLoadCallback()
        {
            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp)
            {
                LogUtils.logDebug(TAG, "loadFrameFromJungleId, loadCustomImage, onSucc");
            }

            @Override
            public void onProcess(String baseFileName, int percent)
            {
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception ex)
            {
                LogUtils.logDebug(TAG, "loadFrameFromJungleId, loadCustomImage, onError");
                if (null != loadListener)
                {
                    // This code comes from the service response, not from this class's negative
                    // codes.
                    loadListener.onError2(apImageDownloadRsp.getRetmsg().getCode().value(), ex);
                }
            }
        }, "beevideo");
    }

    public final void loadVideoFrameAsync(final Context context, final String vid, final String cdnToken, final ILoadListener loadListener)
    {
        // Without a scheduler, the failure is reported synchronously on the caller's thread.
        TaskScheduleService ts = MicroServiceUtil.getMicroService(TaskScheduleService.class);
        if (ts != null)
        {
            // requestCdnUrl starts off the caller's thread; the frame decode later runs as a
            // second IO task.
            ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable()
            {
                @Override
                public void run() {
                    requestCdnUrl(context, vid, cdnToken, new IRequestListener()
                    {
                        @Override
                        public void onSuccess(String vid, String cdnUrl) {
                            // The CDN address is the decode source and vid is the cache key. A
                            // repeat call for the same vid still resolves the address, but it then
                            // reuses the cached frame instead of decoding again.
                            loadBitmapFromUrlOrLocalPath(cdnUrl, vid, loadListener);
                        }

                        @Override
                        public void onFailure(int code) {
                            if (null != loadListener) {
                                loadListener.onError2(code, null);
                            }
                        }
                    });
                }
            });
        }
        else
        {
            loadListener.onError2(-100, null);
        }
    }

    /**
     * The same string serves as both the decode source and the cache key.
     */
    public final void loadBitmap(final String key, final ILoadListener loadListener)
    {
        loadBitmapFromUrlOrLocalPath(key, key, loadListener);
    }

    /**
     * Loads at once when the view already has a size, so the request can carry it. Otherwise it
     * defers to the first pre-draw, after layout has run.
     */
    public final void loadPlaceHolder(ImageView imageView, String placeHolderId, Drawable defaultPlaceHolder)
    {
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0)
        {
            LogUtils.logDebug(TAG, "loadPlaceHolder, call loadPlaceHolder directly");
            loadPlaceHolderNow(imageView, placeHolderId, defaultPlaceHolder);
            return;
        }

        // view not measured yet: wait for the first pre-draw to know its size
        LogUtils.logDebug(TAG, "loadPlaceHolder, add TreeObserver");
        final ImageView finalImageView = imageView;
        final String finalPlaceHolderId = placeHolderId;
        final Drawable finalDefaultPlaceHolder = defaultPlaceHolder;
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removing the listener first makes it fire only once. Returning false cancels
                // this draw pass, so the view draws again after the image request is set up.
                finalImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                LogUtils.logDebug(TAG, "loadPlaceHolder, onPreDraw, call loadPlaceHolder now");
                loadPlaceHolderNow(finalImageView, finalPlaceHolderId, finalDefaultPlaceHolder);
                return false;
            }
        });
    }

    //==========================================================================
    // internal functions
    //==========================================================================

    private void loadPlaceHolderNow(ImageView imageView, String placeHolderId, Drawable defaultPlaceHolder)
    {
        LogUtils.logDebug(TAG, "loadPlaceHolder, placeHolderId=" + placeHolderId);
        APImageLoadRequest request = new APImageLoadRequest();
        request.imageView = imageView;
        // Width and height stay at their defaults when the view is unmeasured or null.
        if (null != imageView && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            LogUtils.logDebug(TAG, "loadPlaceHolder, view dimension=" +
                    imageView.getWidth() + "x" + imageView.getHeight());
            request.width = imageView.getWidth();
            request.height = imageView.getHeight();
        }
        request.path = placeHolderId;
        // The caller's fallback drawable is passed as is and may be null.
        request.defaultDrawable = defaultPlaceHolder;
        request.businessId = businessId;
        request.setBizType("beehive");
        request.callback = new APImageDownLoadCallback()
        {
            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp)
            {
                LogUtils.logDebug(TAG, "loadPlaceHolder, onSucc, rsp=" + apImageDownloadRsp);
            }

            @Override
            public void onProcess(String baseFileName, int percent)
            {
                LogUtils.logDebug(TAG, "loadPlaceHolder, onProcess, i=" + percent);
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception ex)
            {
                LogUtils.traceError(TAG, "loadPlaceHolder, onError, rsp=" + apImageDownloadRsp, ex);
            }
        };

        // Goes through getImageService rather than the field, so a failed lookup in the
        // constructor is retried here.
        getImageService().loadImage(request, businessId);
    }


    /**
     * Decodes on an IO thread and reports to the listener from that thread. It reports -100 when
     * getVideoFrame returns null and -101 when an exception escapes it. It reports -102 when there
     * is no scheduler, and that report happens on the caller's thread. onLoaded receives
     * urlOrLocalPath while the cache uses key, so through loadVideoFrameAsync the listener sees
     * the CDN address rather than the vid.
     */
    private void loadBitmapFromUrlOrLocalPath(final String urlOrLocalPath, final String key, final ILoadListener loadListener)
    {
        LogUtils.logDebug(TAG, "realLoadBitmapFromUrlOrLocalPath, key=" +
                key + ", path=" + urlOrLocalPath);

        TaskScheduleService ts = MicroServiceUtil.getMicroService(TaskScheduleService.class);
        if (null != ts)
        {
            ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = getVideoFrame(urlOrLocalPath, key);
                        if (null != bitmap)
                        {
                            LogUtils.logDebug(TAG, "loadBitmapFromUrlOrLocalPath, " +
                                    "bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                            if (null != loadListener) {
                                loadListener.onLoaded(urlOrLocalPath, bitmap);
                            }
                        }
                        else
                        {
                            if (null != loadListener) {
                                loadListener.onError2(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e);
                        if (null != loadListener) {
                            loadListener.onError2(-101, e);
                        }
                    }
                }
            });
        } else {
            String errorMsg = "loadBitmapFromUrlOrLocalPath failed, ts is null!";
            LogUtils.logError(TAG, errorMsg);
            if (null != loadListener) {
                loadListener.onError2(-102, null);
            }
        }
    }

    /**
     * Builds a player config carrying a user agent and the app version, asks the video-info
     * request for vid, and reports the address of the first stream entry through requestListener.
     */
    private void requestCdnUrl(Context context, final String vid, String cdnToken, final IRequestListener requestListener)
    {
        PlayVideoInfo videoInfo = new PlayVideoInfo();
        videoInfo.b(vid);

        String appVersion = getAppVersionName();
        StringBuilder usrAgent = new StringBuilder();
        // Fields are joined by semicolons in this order: SDK name, app version, platform, OS
        // release, device model. An unknown app version leaves an empty field, which gives two
        // adjacent semicolons.
        usrAgent.append("AlipayPlayerSdk").append(";")
                .append(appVersion).append(";")
                .append("Android").append(";")
                .append(android.os.Build.VERSION.RELEASE).append(";")
                .append(android.os.Build.MODEL);

        PlayerConfig config = new PlayerConfig()
                .f("01010112")
                .a("1.0.0")
                .b(usrAgent.toString())
                .c(appVersion)
                .a(new Callable() {
                    @Override
                    public Object a(String param) {
                        return "";
                    }
                });

        // A null or empty token leaves the config exactly as built above.
        if (!TextUtils.isEmpty(cdnToken)) {
            config.f(cdnToken);
        }

        UpsVideoInfoRequest request = new UpsVideoInfoRequest(context, config, new PlayTimeTrack());
        request.a(videoInfo, new VideoInfoRequest.Callback() {
            @Override
            public void a(VideoRequestError videoRequestError) {
                // A null error object produces no callback at all.
                if (null != requestListener && null != videoRequestError) {
                    requestListener.onFailure(videoRequestError.c());
                }
            }

            @Override
            public void a(SdkVideoInfo videoInfo) {
                LogUtils.logDebug(TAG, "loadBitmapFromUrlOrLocalPath, do ups onSuccess");
                // Only the first entry of the list is used. A null response, a null link in the
                // chain or an empty list ends in onFailure(-100), and so does an empty address.
                if (videoInfo != null && videoInfo.u() != null && videoInfo.u().h() != null && videoInfo.u().h().size() > 0) {
                    StreamSegItem item = (StreamSegItem) videoInfo.u().h().get(0);
                    String cdnUrl = item.c();
                    LogUtils.logDebug(TAG, "loadBitmapFromUrlOrLocalPath, cdnUrl=" + cdnUrl);

                    if (null != requestListener && !TextUtils.isEmpty(cdnUrl)) {
                        requestListener.onSuccess(vid, cdnUrl);
                    } else {
                        requestListener.onFailure(-100);
                    }
                } else {
                    requestListener.onFailure(-100);
                }
            }
        });
    }

    /**
     * Reads versionName of the host package. Any exception, such as a missing context, yields the
     * empty string, and versionName itself may be null when the manifest sets none.
     */
    private static String getAppVersionName() {
        String versionName = "";
        try {
            Application app
                    = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageInfo info = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // Returns the cached frame for the key, else grabs the first frame of the video and caches it.
    private Bitmap getVideoFrame(String url, String key) throws IOException {

        // The cache is looked up by key alone, so a different source under the same key still
        // returns the earlier frame.
        APCacheBitmapReq cacheBitmapReq = new APCacheBitmapReq(key);
        Bitmap bitmap = imageService.loadCacheBitmap(cacheBitmapReq);
        if (null != bitmap) {
            LogUtils.logError(TAG, "getVideoFrame, has cache for key=" + key);
            return bitmap;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any source that starts with http, https included, is opened as a network URL with no
            // extra headers; everything else is treated as a file path. A null url throws here and
            // ends in the catch below.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }

            // Time 0 with OPTION_PREVIOUS_SYNC picks the sync frame at or before the start, which
            // is the first key frame.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (null != bitmap) {
                LogUtils.logError(TAG, "getVideoFrame, save bitmap to cache");
                CacheImageOptions cacheImageOptions = new CacheImageOptions();
                // Asks the service to keep the frame on disk as well as in memory, under the same
                // key that the lookup above uses.
                cacheImageOptions.setCacheInDisk(true);
                imageService.saveImageCache(bitmap, key, cacheImageOptions, "beevideo");
            }
        }
        catch (IllegalArgumentException ex) {
            // Both catches return null, which loadBitmapFromUrlOrLocalPath reports as -100.
            LogUtils.logError(TAG, ex);
            return null;
        } catch (Exception ex) {
            LogUtils.logError(TAG, ex);
            return null;
        } finally {
            try {
                // release runs on every path, including the early returns from the catches. Its
                // own runtime failure is only logged, so it cannot replace the returned value.
                retriever.release();
            } catch (RuntimeException ex) {
                LogUtils.logError(TAG, ex);
            }
        }
        return bitmap;
    }

    /**
     * Looks up the service by interface name and keeps it. A null result leaves the field empty,
     * so the next call tries the lookup again.
     */
    private MultimediaImageService getImageService() {
        if (imageService == null) {
            imageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName());
        }
        return imageService;
    }
}
