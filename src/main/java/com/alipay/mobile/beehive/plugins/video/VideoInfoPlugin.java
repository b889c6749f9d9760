/*
 * Serves one H5 bridge action that turns a video source string into the URL of a poster image for
 * the calling page. handleEvent admits only events aimed at an H5Page, and onActionCalled picks an
 * app cache directory before handing off to getPosterFromVideo. That method moves to an IO thread
 * and reuses a cached JPEG named from the hashed source when one exists. Otherwise it chooses a
 * frame-loading route from the shape of the source. Routes end in saveFileAndNotifyJS or
 * notifyJsFail, which answer through the same H5BridgeContext. Local ids and file paths are
 * converted through an IPC proxy inside the tiny process, or through APMToolService directly
 * elsewhere.
 */
package com.alipay.mobile.beehive.plugins.video;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Results sent back to the page are JSON objects. They carry "success" plus either apFilePath on
 * success, or error and errorMessage on failure.
 */
public class VideoInfoPlugin extends H5SimplePlugin {

    private static final String ACTION_GET_ONE_FRAME = "getPosterFromVideoUrl";
    private static final String TAG = "VideoInfoPlugin";
    /**
     * "-1" marks a missing or badly shaped src. "-2" marks service, executor, I/O or frame-loading
     * failures.
     */
    private static final String ERROR_INVALID_PARAM = "-1";
    private static final String ERROR_INTERNAL_EXCEPTION = "-2";
    private static final String ATTR_IN_SRC = "src";
    private static final String ATTR_OUT_FRAME_PATH = "apFilePath";

    /**
     * One loader instance is shared by every request. Its callbacks may fire later on other
     * threads, and each callback captures its own request's bridge context and save path.
     */
    BeeImageLoader mImageLoader = new BeeImageLoader("beehive");

    /**
     * Turns a local id into a file path. In the tiny process it asks the H5IpcServer proxy
     * obtained from H5EventHandlerService; otherwise it calls APMToolService in this process. It
     * returns null when the service or proxy is missing or the IPC call throws (the throwable is
     * logged), so callers can receive null.
     */
    final String decodeToPathIPC(String url) {

        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = (H5EventHandlerService) MicroServiceUtil.getService(H5EventHandlerService.class);

            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (h5IpcServer != null) {
                        return h5IpcServer.decodeToPath(url);
                    }
                } catch (Throwable ex) {
                    LogUtils.logError(TAG, ex);
                }
            }
        } else {
            APMToolService apmToolService = (APMToolService) MicroServiceUtil.getService(APMToolService.class);
            if (apmToolService != null) {
                String localPath = apmToolService.decodeToPath(url);
                LogUtils.logDebug(TAG, "localId :" + url + " path:" + localPath);
                return localPath;
            } else {
                LogUtils.logError(TAG, "apmToolService ==null ");
            }
        }

        return null;
    }

    /**
     * Turns a file path into a local id using the same process-based choice as decodeToPathIPC. It
     * returns null when no service or proxy is available or the IPC call throws.
     */
    final String encodeToLocalId(String path) {
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = (H5EventHandlerService) MicroServiceUtil.getService(H5EventHandlerService.class);

            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (h5IpcServer != null) {
                        String localId = h5IpcServer.encodeToLocalId(path);
                        LogUtils.logDebug(TAG, "encodeToLocalId by IPC, localId :" + localId + " path:" + path);
                        return localId;
                    }
                } catch (Throwable ex) {
                    LogUtils.logError(TAG, ex);
                }
            }
        } else {
            APMToolService apmToolService = (APMToolService) MicroServiceUtil.getService(APMToolService.class);
            if (apmToolService != null) {
                String localId = apmToolService.encodeToLocalId(path);
                LogUtils.logDebug(TAG, "encodeToLocalId, localId :" + localId + " path:" + path);
                return localId;
            } else {
                LogUtils.logError(TAG, "apmToolService ==null ");
            }
        }

        return null;
    }


    private void getPosterFromVideo(final H5BridgeContext h5BridgeContext, final String videoSrc, final String tempPath) {
        LogUtils.logDebug(TAG, "getPosterFromVideo, src=" + videoSrc + ", tempPath=" + tempPath);

        if (TextUtils.isEmpty(videoSrc)) {//参数错误
            notifyJsFail(ERROR_INVALID_PARAM, "Param Error: src is null!", h5BridgeContext);
            return;
        }

        TaskScheduleService taskScheduleService = getServiceByInterface(TaskScheduleService.class);
        // acquireExecutor can hand back null. In that case the request fails at once with -2 and
        // nothing is queued.
        ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);//使用线程池
        if (executor == null) {//获取线程池异常
            LoggerFactory.getTraceLogger().warn("beehive", "获取线程池失败");
            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Internal Error: acquireExecutor failed!", h5BridgeContext);
        } else {//获取线程池成功
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String videoPath = videoSrc;

                        //生成的文件名是 原url的md5
                        final String savePath = tempPath + "/" + md5(videoSrc) + ".jpg";
                        LogUtils.logDebug(TAG, "getPosterFromVideo, savePath=" + savePath);

                        File file = new File(savePath);
                        // Any file already at savePath counts as a hit, whatever its age. It is
                        // only re-encoded to a local id and turned into an image URL; no frame is
                        // loaded.
                        if (file.exists()) {//缓存存在，直接返回
                            LogUtils.logWarn(TAG, "getPosterFromVideo, cache valid");

                            final String localId = encodeToLocalId(savePath);
                            LogUtils.logDebug(TAG, "getPosterFromVideo, localId=" + localId);
                            final String newUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
                            LogUtils.logDebug(TAG, "getPosterFromVideo, localIdToUrl=" + newUrl);

                            notifySuccess(h5BridgeContext, newUrl);

                        } else {//缓存不存在
                            if (videoPath.startsWith("https://resource/")) {//本地资源视频
                                LogUtils.logDebug(TAG, "getPosterFromVideo, local resource, videoId=" + videoPath);
                                String videoId = videoPath.replace("https://resource/", "");

                                if (!TextUtils.isEmpty(videoId)) {

                                    if (videoId.endsWith(".video")) {
                                        videoId = videoId.replace(".video", "");

                                        LogUtils.logDebug(TAG, "getPosterFromVideo, after trim, videoPath=" + videoId);
                                        if (!TextUtils.isEmpty(videoId)) {

                                            // Ids starting with "apml" are first decoded to a path
                                            // by APMToolService in this process. The result is
                                            // then passed through decodeToPathIPC before being
                                            // loaded as a bitmap.
                                            if (videoId.startsWith("apml")) {//是apml，使用apmultimedia的接口进行解码
                                                String path = decodeToPath(videoId);
                                                LogUtils.logDebug(TAG, "getPosterFromVideo, decodeToPath, path=" + path);

                                                if (path.equals(path)) {//总是成立，再通过IPC解码一次
                                                    // decodeToPathIPC chooses IPC or the direct service
                                                    // by process. It is given the already decoded path,
                                                    // not the original id.
                                                    path = decodeToPathIPC(path);
                                                    LogUtils.logWarn(TAG, "getPosterFromVideo, call ipc, path=" + path);
                                                }

                                                loadBmpFromUrl(path, savePath, h5BridgeContext);

                                            } else {//不是apml

                                                // An id containing "|" is treated as a local id.
                                                // Everything after the first "|" is kept, so
                                                // "abc|def|g" yields the jungleId "def|g".
                                                if (videoId.contains("|")) {//有可能是localId
                                                    String jungleId = videoId.substring(videoId.indexOf("|") + 1);
                                                    LogUtils.logDebug(TAG, "getPosterFromVideo, is localId, videoPath=" + jungleId);


                                                    // The loaded frame goes straight to
                                                    // saveFileAndNotifyJS, which itself reports -2 when
                                                    // the bitmap is null. Loader errors are logged and
                                                    // reported as -2.
                                                    mImageLoader.loadFrameFromJungleId(jungleId, new BeeImageLoader.ILoadListener() {
                                                        @Override
                                                        public void onLoaded(final String url, final Bitmap bitmap) {
                                                            LogUtils.logDebug(TAG, "getPosterFromVideo, loadFrameFromJungleId success");
                                                            saveFileAndNotifyJS(bitmap, savePath, h5BridgeContext);
                                                        }

                                                        @Override
                                                        public void onError2(final int errorCode, final Exception e) {
                                                            LogUtils.logError(TAG, e);
                                                            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：loadFrameFromJungleId 失败", h5BridgeContext);
                                                        }
                                                    });

                                                } else {//不是localId，使用buildUrl获取链接
                                                    MultimediaVideoService multimediaVideoService = (MultimediaVideoService) MicroServiceUtil.getService(MultimediaVideoService.class);
                                                    if (multimediaVideoService != null) {//MultimediaVideoService不为空
                                                        try {
                                                            // buildUrl is called with a null second argument to
                                                            // turn a bare id into a loadable URL. An empty
                                                            // result or a thrown exception both end the request
                                                            // with -2.
                                                            String url = multimediaVideoService.buildUrl(videoId, null);
                                                            LogUtils.logDebug(TAG, "getPosterFromVideo, call buildUrl, url=" + url);
                                                            if (!TextUtils.isEmpty(url)) {
                                                                loadBmpFromUrl(url, savePath, h5BridgeContext);
                                                            } else {//NO url
                                                                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl返回异常", h5BridgeContext);
                                                            }
                                                        } catch (Exception e) {//异常
                                                            LogUtils.logError(TAG, e);
                                                            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl异常", h5BridgeContext);
                                                        }
                                                    } else {//MultimediaVideoService为空
                                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取MultiMediaVideoService失败", h5BridgeContext);
                                                    }
                                                }

                                            }

                                        } else {
                                            notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", h5BridgeContext);
                                        }

                                    } else {
                                        notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", h5BridgeContext);
                                    }

                                } else {
                                    notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", h5BridgeContext);
                                }

                            } else if (videoSrc.startsWith("http") || videoSrc.startsWith("rtmp")//直接播放的视频，http、https、rtmp
                                    || videoSrc.startsWith("/") || videoSrc.startsWith("file")) {//本地文件，file://、/

                                String fPath = videoSrc;
                                if (fPath.startsWith("file://")) {//直接播放的视频，file://
                                    fPath = fPath.replace("file://", "");
                                }

                                LogUtils.logDebug(TAG, "getPosterFromVideo, can play directly, videoPath=" + fPath);
                                loadBmpFromUrl(fPath, savePath, h5BridgeContext);

                            } else {//其他视频id，通过ups获取视频帧
                                LogUtils.logDebug(TAG, "getPosterFromVideo, doUpsRequest");

                                // Any remaining src is handed to the loader's loadVideoFrameAsync
                                // with the launcher's base context and an empty second string. A
                                // null or recycled bitmap counts as a failure, just like onError2.
                                final Context context = LauncherApplicationAgent.getInstance().getBaseContext();
                                mImageLoader.loadVideoFrameAsync(context, videoSrc, "", new BeeImageLoader.ILoadListener() {
                                    @Override
                                    public void onLoaded(String url, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            if (!bitmap.isRecycled()) {
                                                LogUtils.logDebug(TAG, "loadFrameFromUrl, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                                                saveFileAndNotifyJS(bitmap, savePath, h5BridgeContext);
                                                return;
                                            }
                                        }
                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：Ups获取首帧图异常", h5BridgeContext);
                                    }

                                    @Override
                                    public void onError2(int errorCode, Exception e) {
                                        LogUtils.logError(TAG, "");
                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：Ups获取首帧图异常", h5BridgeContext);//ups请求失败
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        // This only catches exceptions thrown while the runnable itself executes.
                        // Failures reported later by loader callbacks go through their own
                        // onError2 handlers.
                        LogUtils.logError(TAG, e);
                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", h5BridgeContext);//异常
                    }

                }
            });
        }
    }

    /**
     * The result is cast unchecked to whatever type the caller assigns it to. A mismatched
     * interface therefore surfaces as a ClassCastException at the call site, not here.
     */
    private static <T> T getServiceByInterface(Class interfaceType) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(interfaceType.getName());
    }

    /**
     * Used for network URLs and for local file paths alike. A bitmap is saved only when it is
     * non-null and not recycled; anything else, or a loader error, ends the request with -2.
     */
    final void loadBmpFromUrl(final String urll, final String savePath, final H5BridgeContext h5BridgeContext) {
        LogUtils.logDebug(TAG, "loadBmpFromUrl, url=" + urll);
        mImageLoader.loadBitmap(urll, new BeeImageLoader.ILoadListener() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        LogUtils.logDebug(TAG, "loadFrameFromUrl success, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                        saveFileAndNotifyJS(bitmap, savePath, h5BridgeContext);
                        return;
                    }
                }
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", h5BridgeContext);
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                LogUtils.logError(TAG, "loadBmpFromUrl failed, code=" + errorCode + ", e=" + e);
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", h5BridgeContext);//加载失败
            }
        });
    }


    //MD5 hex of the string, used as the cached poster file name
    final String md5(final String s) {
        try {
            // s.getBytes() uses the platform default charset. The same src string therefore hashes
            // to the same name on a given device.
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] msgdigest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < msgdigest.length; i++) {
                // Masking with 0xFF turns negative digest bytes into 0–255 before hex conversion,
                // so a byte of -1 becomes "ff" rather than a sign-extended value.
                sb.append(Integer.toHexString((int) msgdigest[i] & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logError(TAG, e);
            // When MD5 is unavailable, the raw source string itself becomes the file name stem.
            return s;
        }
    }

    /**
     * Sends success=false with the given code and message. Every failure path in this plugin ends
     * here.
     */
    final void notifyJsFail(final String err, final String errMsg, final H5BridgeContext h5BridgeContext) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("error", err);
        json.put("errorMessage", errMsg);
        LogUtils.logDebug(TAG, "notifyJsFail, sendBridgeResult, json=" + json.toJSONString());
        h5BridgeContext.sendBridgeResult(json);
    }

    /**
     * Sends success=true with the poster URL under apFilePath. It is reached from the cache-hit
     * path and from saveFileAndNotifyJS.
     */
    final void notifySuccess(final H5BridgeContext h5BridgeContext, final String newUrl) {
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put(ATTR_OUT_FRAME_PATH, newUrl);
        LogUtils.logDebug(TAG, "notifySuccess, sendBridgeResult, json=" + json.toJSONString());
        h5BridgeContext.sendBridgeResult(json);
    }

    /**
     * Returns true for any action, so the event counts as handled even when the action is not the
     * poster one. The cache directory is the external cache when it exists and is a directory,
     * with the internal cache as the fallback.
     */
    private boolean onActionCalled(final String action, final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        LogUtils.logDebug(TAG, "onActionCalled, action=" + action + ", event=" + h5Event);

        if (TextUtils.equals(ACTION_GET_ONE_FRAME, action)) {
            // A missing src parameter yields null here. It is passed along and rejected as -1 by
            // getPosterFromVideo.
            final String videoPath = h5Event.getParam().getString(ATTR_IN_SRC);
            String tempPath = null;

            try {
                ContextWrapper ctx = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
                if (ctx != null) {
                    File cacheDir = ctx.getExternalCacheDir();
                    if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
                        cacheDir = ctx.getCacheDir();
                    }
                    if (cacheDir != null) {
                        tempPath = cacheDir.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // Exceptions while locating the cache directory are only logged. They leave
                // tempPath null, which the check below reports as -2.
                LogUtils.logError(TAG, e);
            }
            LogUtils.logDebug(TAG, "onActionCalled, tempPath=" + tempPath);

            if (TextUtils.isEmpty(tempPath)) {
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Cannot find tempPath", h5BridgeContext);
            } else {
                getPosterFromVideo(h5BridgeContext, videoPath, tempPath);
            }
        }

        return true;
    }

    /**
     * Writes the bitmap to savePath as JPEG at quality 90, then converts the path to a local id
     * and an image URL for the page. A null bitmap is reported as -2.
     */
    final void saveFileAndNotifyJS(final Bitmap b, final String savePath, final H5BridgeContext h5BridgeContext) {
        if (b != null) {
            LogUtils.logDebug(TAG, "saveFileAndNotifyJS, bitmap size=" + b.getWidth() + "x" + b.getHeight());
            // save file
            File file = new File(savePath);
            // Any previous file at savePath is removed first, so the new frame replaces a stale or
            // partial poster.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (FileNotFoundException e) {
                LogUtils.logError(TAG, e);
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Save Bitmap failed", h5BridgeContext);//保存失败
                return;
            } finally {
                // flush and close run in the finally block. An IOException while closing is
                // logged, and the success notification below still follows.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        LogUtils.logError(TAG, e);
                    }
                }
            }
            String localId = encodeToLocalId(savePath);
            LogUtils.logDebug(TAG, "saveFileAndNotifyJS, localId=" + localId);
            final String newUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
            LogUtils.logDebug(TAG, "saveFileAndNotifyJS, localIdToUrl=" + newUrl);
            notifySuccess(h5BridgeContext, newUrl);//notify JS
        } else {
            LogUtils.logError(TAG, "saveFileAndNotifyJS, bitmap is null!");
            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Param Error: invalid param", h5BridgeContext);//抽帧最终失败，通知JS
        }
    }

    /**
     * Decodes directly through APMToolService in the current process, with no tiny-process branch.
     * Being protected, it can be overridden by a subclass.
     */
    protected String decodeToPath(String localId) {
        APMToolService apmToolService = (APMToolService) getServiceByInterface(APMToolService.class);
        return apmToolService.decodeToPath(localId);
    }

    /**
     * Events whose target is not an H5Page get INVALID_PARAM through sendError and are still
     * reported as handled by returning true.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();

        if (!(event.getTarget() instanceof H5Page)) {
            LogUtils.logWarn(TAG, "not from h5 page.");
            context.sendError(event, H5Event.Error.INVALID_PARAM);
            return true;
        } else {
            LogUtils.logWarn(TAG, "onActionCalled:" + action);
            return onActionCalled(action, event, context);
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Only the getPosterFromVideoUrl action is registered with the filter. Any other action
        // string reaching onActionCalled does nothing but return true.
        filter.addAction(ACTION_GET_ONE_FRAME);
    }
}
