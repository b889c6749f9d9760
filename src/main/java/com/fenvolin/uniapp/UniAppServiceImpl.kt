/*
 * Runs uni-app mini programs through DCUniMPSDK: init configures the SDK and, once
 * pre-initialisation succeeds, registers a JS-to-native bridge and copies the bundled wgt package
 * from assets to storage when it is missing there or older. openUniMP combines the list from
 * UserManager with the SDK's installed version info to decide whether to open at once, release the
 * wgt first, or download a newer wgt through UniServices and then release and open it.
 * isCloseFinshed is shared state that blocks overlapping opens. It is set false when an open
 * starts and set back to true by the SDK close callback, a download error, or a failed release.
 * The wgt location depends on the top activity's storage permissions, so the same appId can
 * resolve to shared storage or the external cache directory.
 */
package com.fenvolin.uniapp

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hjq.permissions.XXPermissions
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.model.UniappInfo
import com.fenvolin.common.service.MiniProgramService
import com.fenvolin.common.service.UploadCallback
import com.fenvolin.common.bridge.TypeUtil
import com.fenvolin.common.utils.UserManager
import com.fenvolin.uniapp.network.UniServices
import io.dcloud.common.DHInterface.ICallBack
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class UniAppServiceImpl : MiniProgramService {

    /**
     * Open gate: true means a new openUniMP call may proceed. It starts true so the first open is
     * allowed.
     */
    private var isCloseFinshed: Boolean = true
    /**
     * Versions of the wgt packages bundled in the APK, filled by initLocalWgtVersions and read by
     * initUniAppAssets.
     */
    private var mLocalWgtVersionInfos = mutableListOf<UniappInfo>()


    /**
     * Must run before openUniMP. Bridge registration and the asset copy happen only inside the
     * pre-init callback, and only when it reports success.
     */
    override fun init() {
        val config = DCSDKInitConfig.Builder()
            .setCapsule(false)
            .setMenuDefFontSize("16px")
            .setMenuDefFontColor("#000000")
            .setMenuDefFontWeight("normal")
            .setEnableBackground(false)
            .build()
        DCUniMPSDK.getInstance()
            .initialize(BaseApp.getAppContext(), config, IDCUniMPPreInitCallback { success ->
                if (success) {
                    registerNativeApi()
                    // This must come before copyAssetsWgtToSD. initUniAppAssets reads this list,
                    // and with it empty the bundled version stays 0, so an existing file is never
                    // overwritten.
                    initLocalWgtVersions()
                    copyAssetsWgtToSD()
                }

            })
        // Reopens the gate when the mini program closes; otherwise every later openUniMP call
        // would return early.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack {
            isCloseFinshed = true
        }
    }

    /**
     * 注册native 方法给uniapp调用
     */
    private fun registerNativeApi() {
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { appid, event, data, callback ->
            var anyMap: MutableMap<String, Any?> = mutableMapOf()
            // A payload that is not a Map yields null from the safe cast, and the forced cast of
            // that null throws inside this try, so anyMap stays empty and the event is still
            // dispatched.
            try {
                if (data != null) {
                    (data as? Map<String, Any>).let {
                        anyMap = it as MutableMap<String, Any?>
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d("uniapp", "JS调用native方法-------$event")
            // A null or empty result sends nothing back to JS. If the result JSON has a non-empty
            // baseUrl, only that string is returned. For example, {"baseUrl":"x","a":1} returns
            // "x"; otherwise the whole JSON is parsed with fastjson and returned.
            JSApiManager.getInstance().executeCommand(event, anyMap) { command, result ->
                if (!result.isNullOrEmpty()) {
                    val resultMap = TypeUtil.jsonStrToMap(result) as MutableMap<String, Any>
                    val baseUrl = resultMap["baseUrl"] as String?
                    if (!baseUrl.isNullOrEmpty()) {
                        callback.invoke(baseUrl)
                    } else {
                        callback.invoke(JSON.parse(result))
                        Log.d("uniapp", "JS调用native方法-------callback.invoke")
                    }
                }
            }
        }
    }

    /**
     * 获取本地的uniapp资源版本
     */
    private fun initLocalWgtVersions() {
        var uniappId = UniappInfo()
        uniappId.appId = "__UNI__036138C"
        // Kept as a string, but initUniAppAssets converts it with toInt, so it must be purely
        // numeric.
        uniappId.versionCode = "235"

        mLocalWgtVersionInfos.add(uniappId)
    }

    /**
     * 拷贝本地的uniapp资源到存储空间
     */
    private fun copyAssetsWgtToSD() {
        initUniAppAssets("__UNI__036138C")
    }

    /**
     * 初始化 uniapp本地资源：本地已有资源文件时，仅当apk中的wgt版本更高才覆盖，
     * 否则直接拷贝apk中的uniapp资源
     *
     * @param appId 每个uniapp项目都有一个appid
     */
    private fun initUniAppAssets(appId: String) {
        // The asset name is just appId plus ".wgt"; the same name is reused as the file name in
        // storage.
        val assetsFile = getUniAppAssetsPath(appId) //获取本地文件文件名
        val file: File = File(getUniAppPath(appId))
        if (file.exists()) {
            // Both codes default to 0. With no matching entry the bundled code stays 0, and since
            // 0 > currentCode is false, an existing file is left alone.
            var localWgtVersionCode = 0
            var currentCode = 0
            for (localinfo in mLocalWgtVersionInfos) {
                // Entries without a version are skipped so toInt below never sees an empty string.
                if (TextUtils.isEmpty(localinfo.versionCode)) {
                    continue
                }
                if (!TextUtils.isEmpty(localinfo.appId) && localinfo.appId == appId) {
                    localWgtVersionCode = localinfo.versionCode!!.toInt()
                    break
                }
            }

            Log.d(
                "uniapp",
                "initUniAppAssets localWgtVersionCode = $localWgtVersionCode"
            )
            // If the SDK returns no version info, currentCode stays 0 and any positive bundled
            // code causes a copy.
            var uniAppVersionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appId)
            uniAppVersionInfo?.apply {
                currentCode = getInt("code")
            }
            Log.d("uniapp", "initUniAppAssets currentCode = $currentCode")
            // Only a strictly newer bundled package overwrites. Bundled 235 against installed 230
            // copies; against installed 235 it does not.
            if (localWgtVersionCode > currentCode) {
                //如果apk中的wgt版本更新了，覆盖uniapp资源文件
                Log.d("uniapp", "initUniAppAssets FileUtil.copyAssets")
                FileUtil.copyAssets(
                    BaseApp.getAppContext(),
                    assetsFile,
                    getUniAppPath(appId)
                )
            }
        } else {
            //如果uniapp资源文件不存在，拷贝apk中的资源文件
            FileUtil.copyAssets(
                BaseApp.getAppContext(),
                assetsFile,
                getUniAppPath(appId)
            )
        }
    }

    /**
     * 根据appId获取assets中的uniapp资源地址
     *
     * @param appId
     * @return
     */
    private fun getUniAppAssetsPath(appId: String): String {
        return "$appId.wgt"
    }

    /**
     * 获取可用的文件目录，包括应用缓存目录或者存储空间
     *
     * @param appId
     * @return
     */
    private fun getUniAppPath(appId: String): String {
        // Falls back to the external cache when there is no top activity or when either storage
        // permission is missing.
        var bUseCache = false // 是否使用应用内缓存目录
        var topActivity = BaseApp.getBaseApp().topActivity
        if (topActivity != null) {
            if (!XXPermissions.isGranted(
                    topActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                || !XXPermissions.isGranted(
                    topActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                bUseCache = true
            }
        } else {
            bUseCache = true
        }
        if (bUseCache) {
            return getUniAppExternalCachePath(appId)
        } else {
            // FileUtil.createFile decides the shared-storage location. If nothing exists there,
            // the cache path is returned instead.
            var filePath = FileUtil.createFile(getUniAppAssetsPath(appId))
            return if (filePath.exists()) {
                filePath.path
            } else {
                getUniAppExternalCachePath(appId)
            }
        }
    }

    /**
     * 应用内缓存目录
     *
     * @param appId
     * @return
     */
    private fun getUniAppExternalCachePath(appId: String): String {
        // Builds "<externalCacheDir>/<appId>.wgt"; for appId "A" the result is ".../A.wgt".
        return BaseApp.getAppContext()
            .externalCacheDir?.path + "/" + getUniAppAssetsPath(appId)
    }

    /**
     * 获取wgt文件存放的地址：有存储权限就存放在存储空间；没有就存放在应用缓存目录下
     *
     * @param appId
     * @return
     */
    private fun getUniAppFile(appId: String): File {
        // Uses the same permission rule as getUniAppPath but returns a File, which uploadMiniApp
        // uses as the download target.
        var file: File? = null
        var bUseCache = false // 是否使用应用内缓存目录
        var topActivity = BaseApp.getBaseApp().topActivity
        if (topActivity != null) {
            if (!XXPermissions.isGranted(
                    topActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                || !XXPermissions.isGranted(
                    topActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                bUseCache = true
            }
        } else {
            bUseCache = true
        }
        if (bUseCache) {
            file = File(getUniAppExternalCachePath(appId))
            file.mkdirs()
        } else {
            file = FileUtil.createFile(getUniAppAssetsPath(appId))
        }
        return file
    }


    /**
     * 把uniapp资源导入到指定的位置，从服务器下载下来
     *
     * @param url
     * @param appId
     */
    @SuppressLint("CheckResult")
    fun uploadMiniApp(url: String, appId: String, callback: UploadCallback?) {
        // The target is resolved on the calling thread. Streaming and writing run on the io
        // scheduler because doOnNext comes before observeOn, and only the result handlers run on
        // the main thread.
        val file = getUniAppFile(appId)
        UniServices.getInstance().uniApiServices
            .downloadFile(url)
            .subscribeOn(Schedulers.io())
            .map { body: ResponseBody -> body.byteStream() }
            .doOnNext { inputStream: InputStream ->
                writeFile(inputStream, file)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ inputStream: InputStream? ->
                Log.d("uniapp", "uniapp更新成功")
                // Called on the main thread after the whole body has been written. On error the
                // callback is not called; the gate is reopened instead.
                callback?.onFinish()
            }, { e: Throwable ->
                Log.e("uniapp", "uniapp更新失败", e)
                isCloseFinshed = true
            })
    }

    /**
     * Whatever already exists at the path is deleted first. The stream is then copied in 1024-byte
     * chunks until read returns -1.
     */
    private fun writeFile(inputStream: InputStream?, file: File) {
        if (file.exists()) {
            file.delete()
        }
        val outputStream = FileOutputStream(file)
        try {
            val buf = ByteArray(1024)
            var len = 0
            while (inputStream!!.read(buf).also { len = it } != -1) {
                outputStream.write(buf, 0, len)
            }
        } catch (e: Exception) {
            // The input is closed and the exception rethrown, so it reaches the Rx error handler
            // in uploadMiniApp.
            inputStream?.close()
            throw e
        }
    }

    /**
     * 打开uniapp界面的方法
     *
     * @param appId        uniappid
     * @param page         uniapp界面的路由
     * @param arguments    跳转传的参数
     */
    override fun openUniMP(appId: String, page: String?, arguments: JSONObject?) {
        // Ignores the request while an earlier open, download or release has not finished.
        if (!isCloseFinshed) {
            return
        }
        // Closes the gate before any work, so repeated taps during a download or release are
        // dropped.
        isCloseFinshed = false
        Log.d("uniapp", "openUniMP isCloseFinshed = $isCloseFinshed")
        // With no matching entry this is an empty UniappInfo, so detailUrl is empty and
        // versionCode is null.
        val uniappInfo = getMiniAppInfo(appId)
        // The release result is not checked. The isExistsApp call below decides whether the fast
        // path can run.
        if (!DCUniMPSDK.getInstance()
                .isExistsApp(appId)
        ) {
            //如果uniapp资源不存在，解压相关资源文件
            DCUniMPSDK.getInstance()
                .releaseWgtToRunPathFromePath(appId, getUniAppPath(appId), ICallBack { code, pArgs -> })
        }
        // Fast path: the server gave no download URL and the app is installed, so it opens without
        // any version check.
        if (TextUtils.isEmpty(uniappInfo.detailUrl) && DCUniMPSDK.getInstance()
                .isExistsApp(appId)
        ) {
            //不需要下载直接跳转
            val xopenConfiguration = UniMPOpenConfiguration()
            xopenConfiguration.splashClass = MySplashView::class.java
            xopenConfiguration.redirectPath = page
            if (arguments != null) {
                xopenConfiguration.extraData = arguments
            }
            // darkmode is added whether or not the caller passed arguments.
            xopenConfiguration.extraData.put("darkmode", "light")
            DCUniMPSDK.getInstance().openUniMP(BaseApp.getAppContext(), appId, xopenConfiguration)
            isCloseFinshed = false
            return
        }
        // A missing or non-numeric remote version becomes 0, which checkUniAppVersion treats as no
        // update.
        val remoteCode = uniappInfo.versionCode?.toIntOrNull() ?: 0
        // Example: remote 240 against installed code 235 triggers a download; remote 235 does not.
        if (checkUniAppVersion(remoteCode, uniappInfo.appId ?: "")) {
            //需要下载新版本的uniapp
            uploadMiniApp(uniappInfo.detailUrl!!, uniappInfo.appId!!, object : UploadCallback {
                // After the download, gotoUniapp releases the new wgt and opens it. uploadMiniApp
                // as shown only ever calls onFinish.
                override fun onFinish() {
                    gotoUniapp(appId, page, arguments)
                }

                fun onFail() {
                    gotoUniapp(appId, page, arguments)
                }
            })
        } else {
            //不需要下载直接跳转
            if (!DCUniMPSDK.getInstance()
                    .isExistsApp(appId)
            ) {
                // The app is not installed and no update is needed, so the wgt is released before
                // it is opened.
                gotoUniapp(appId, page, arguments)
            } else {
                val xopenConfiguration = UniMPOpenConfiguration()
                xopenConfiguration.splashClass = MySplashView::class.java
                xopenConfiguration.redirectPath = page
                if (arguments != null) {
                    xopenConfiguration.extraData = arguments
                }
                xopenConfiguration.extraData.put("darkmode", "light")
                DCUniMPSDK.getInstance().openUniMP(BaseApp.getAppContext(), appId, xopenConfiguration)
            }
        }
    }

    fun sendEvent(event: String, data: String) {
    }

    /**
     * When several entries match, the last one wins. A missing or unparsable version gives 0.
     */
    private fun getRemoteVersionCode(appId: String): Int {
        var versionCode = 0
        var uniappInfos = UserManager.getUniappList()
        if (uniappInfos == null || uniappInfos.isEmpty()) {
            return versionCode
        }
        for (uniappInfo in uniappInfos) {
            if (TextUtils.equals(appId, uniappInfo.appId)) {
                if (!uniappInfo.versionCode.isNullOrEmpty()) {
                    versionCode = uniappInfo.versionCode!!.toIntOrNull() ?: 0
                }
            }
        }
        return versionCode
    }

    /**
     * Returns true only when the remote version is above zero and strictly greater than the
     * installed "code". An app with no version info counts as 0.
     */
    private fun checkUniAppVersion(remoteVersion: Int, appId: String): Boolean {
        if (remoteVersion == 0 || appId == "") {
            return false
        }
        val uniAppVersionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appId)
        Log.d("uniapp", "uni版本信息$uniAppVersionInfo")
        Log.d("uniapp", "remote verison $remoteVersion")
        if (remoteVersion > (uniAppVersionInfo?.getInt("code") ?: 0)) {
            return true
        }
        return false
    }


    /**
     * When several entries share the appId, the last one wins. Without a match a fresh, empty
     * UniappInfo is returned.
     */
    private fun getMiniAppInfo(appId: String): UniappInfo {
        var uniappInfo = UniappInfo()
        var uniappInfos = UserManager.getUniappList()
        if (uniappInfos == null || uniappInfos.isEmpty()) {
            return uniappInfo
        }
        for (uniapp in uniappInfos) {
            if (TextUtils.equals(appId, uniapp.appId)) {
                uniappInfo = uniapp
            }
        }
        return uniappInfo
    }

    /**
     * Releases the wgt from getUniAppPath and opens the app only when the release reports code 1.
     * Any other code, or an exception while opening, reopens the gate.
     */
    private fun gotoUniapp(appId: String, page: String?, arguments: JSONObject?) {
        DCUniMPSDK.getInstance()
            .releaseWgtToRunPathFromePath(appId, getUniAppPath(appId), ICallBack { code, pArgs ->
                Log.d("uniapp", "gotoUniapp code = $code")
                if (code == 1) {
                    //code == 1 表示释放完成
                    try {
                        val xopenConfiguration = UniMPOpenConfiguration()
                        xopenConfiguration.splashClass = MySplashView::class.java
                        xopenConfiguration.redirectPath = page
                        if (arguments != null) {
                            xopenConfiguration.extraData = arguments
                        }
                        xopenConfiguration.extraData.put("darkmode", "light")
                        DCUniMPSDK.getInstance().openUniMP(BaseApp.getAppContext(), appId, xopenConfiguration)
                        isCloseFinshed = false
                    } catch (e: Exception) {
                        isCloseFinshed = true
                        e.printStackTrace()
                    }
                } else {
                    //解压失败
                    isCloseFinshed = true
                }
                // The release callback's return value; nothing is passed back to the SDK.
                null
            })
    }
}
