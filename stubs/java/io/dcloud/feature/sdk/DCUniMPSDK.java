// Stand-in for the DCloud uni-app SDK's DCUniMPSDK: releases .wgt packages to a run folder and records what is opened; no uni-app runtime runs here.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    // What openUniMP was asked to open, by app id.
    public final Map<String, UniMPOpenConfiguration> opened = new LinkedHashMap<>();
    private Context context;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores config and always reports success, while the SDK applies the capsule and
     * menu settings it holds.
     */
    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        callback.onInitFinished(true);
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    // The mini program's side: an event it sends reaches the host's event callback.
    public void receiveEvent(String appid, String event, Object data, DCUniMPJSCallback callback) {
        if (eventCallBack != null) eventCallBack.onUniMPEventReceive(appid, event, data, callback);
    }

    private File runPath(String appid) {
        return new File(context.getFilesDir(), "apps/" + appid + "/www");
    }

    public boolean isExistsApp(String appid) {
        return new File(runPath(appid), "manifest.json").isFile();
    }

    // The "version" object ({name, code}) of the released app's manifest.json, or null.
    public JSONObject getAppVersionInfo(String appid) {
        try {
            byte[] b = Files.readAllBytes(new File(runPath(appid), "manifest.json").toPath());
            return new JSONObject(new String(b, StandardCharsets.UTF_8)).getJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    // Unzips the .wgt at wgtPath into the app's run folder; the callback gets 1 when done, -1 on failure.
    public void releaseWgtToRunPathFromePath(String appid, String wgtPath, ICallBack callBack) {
        File dir = runPath(appid);
        int code = 1;
        try (ZipFile zip = new ZipFile(wgtPath)) {
            delete(dir);
            for (ZipEntry e : Collections.list(zip.entries())) {
                File f = new File(dir, e.getName());
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e); OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            code = -1;
        }
        callBack.onCallBack(code, null);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    // Records the request; nothing can run the mini program, so it is reported closed once the caller returns.
    public void openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) {
        opened.put(appid, configuration);
        if (closeCallBack != null) new Handler(Looper.getMainLooper()).post(() -> closeCallBack.onClose(appid));
    }
}
