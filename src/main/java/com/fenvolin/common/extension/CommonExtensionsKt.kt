/*
 * Conversion and system helpers: dp and sp to pixels from the system display metrics, screen
 * height, an installed-package check, and Gson JSON-to-map parsing. The package check first
 * requests an installed-apps permission through XXPermissions. It answers through a Single, which
 * completes only when the permission callback fires.
 */
@file:JvmName("CommonExtensionsKt")

package com.fenvolin.common.extension

import android.content.Context
import android.content.res.Resources
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.Single

/**
 * Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5,
 * giving 8 px.
 */
val Int.dp2px: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dp2px(value: Int): Int = value.dp2px

/**
 * Truncates without rounding: 14 sp at scale 2.625 is 36.75, returned as 36.
 */
fun Any.sp2px(value: Int): Int =
    (value * Resources.getSystem().displayMetrics.scaledDensity).toInt()


val Context.windowHeight: Int
    get() = Resources.getSystem().displayMetrics.heightPixels


fun Context.isInstallApk(packageName: String): Single<Boolean> {
    return Single.create<Boolean> { emitter ->
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("com.android.permission.GET_INSTALLED_APPS")
        permissionRequest.request(object : OnPermissionCallback {
            // A permanent denial opens the permission settings on the top activity; in either case
            // the Single emits false.
            override fun onDenied(permissions: List<String>, never: Boolean) {
                if (never) {
                    XXPermissions.startPermissionActivity(BaseApp.getBaseApp().topActivity!!, permissions)
                } else {
                    ToastUtils2.showShort("缺少权限")
                }
                emitter.onSuccess(false)
            }

            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                try {
                    // 获得权限成功
                    val packages = packageManager.getInstalledPackages(0)
                    // The return inside forEach leaves onGranted right after emitting true for the
                    // first matching package.
                    packages.forEach { packageInfo ->
                        if (packageInfo.packageName == packageName) {
                            emitter.onSuccess(true)
                            return
                        }
                    }
                    emitter.onSuccess(false)
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        })
    }
}

/**
 * Returns null for text Gson cannot parse into a map. Numbers arrive as Double, which matters for
 * getInt and getLong.
 */
fun String.json2map(): Map<String, Any>? {
    val gson = Gson()
    return try {
        val temp: Any? = gson.fromJson(this, Map::class.java)
        (temp as? Map<String, Any>?)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

}
