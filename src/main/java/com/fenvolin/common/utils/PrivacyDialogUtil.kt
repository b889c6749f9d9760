/*
 * Gates feature-specific runtime permission requests behind an explanatory confirm dialog. At init
 * a fixed table maps feature identifiers to permission lists. showPermissionDialog looks the
 * feature up and returns early without privacy consent. It reports a grant straight away when
 * every permission is held, and otherwise shows a non-cancelable dialog. Pressing either button
 * persists a per-feature flag in SpUtils that suppresses later dialogs, and the positive button
 * passes only the still-denied permissions to XXPermissions.
 */
package com.fenvolin.common.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.dialog.AlertDialog2
import com.fenvolin.common.dialog.createConfirmDialog
import com.fenvolin.common.extension.logDebug

object PrivacyDialogUtil {
    /**
     * Maps a feature identifier to its required permissions; it is filled only during init, so an
     * unregistered feature finds nothing here.
     */
    private val featurePermissions = mutableMapOf<String, List<String>>()
    /**
     * In-memory per-feature flag read in showPermissionDialog; a true entry lets the dialog show
     * even when the persisted flag is set.
     */
    private val dialogShown = mutableMapOf<String, Boolean>()

    /**
     * Builds the preference key with dots replaced, so feature "a.b" maps to "privacy_dialog_a_b".
     */
    private fun buildDialogKey(feature: String): String {
        return "privacy_dialog_" + feature.replace(".", "_")
    }

    /**
     * Reads the persisted flag written by saveDialogShown.
     */
    private fun isDialogShown(feature: String): Boolean {
        val key = buildDialogKey(feature)
        return SpUtils.getBoolean(BaseApp.getAppContext(), key)
    }

    private fun saveDialogShown(feature: String) {
        val key = buildDialogKey(feature)
        SpUtils.putBoolean2(BaseApp.getAppContext(), key, true)
    }

    /**
     * For a duplicate feature key, a later registration replaces the earlier list.
     */
    init {
        // App功能点
        registerPermissions(
            "nearby_station",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "",
            listOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        )
        registerPermissions(
            "uni_location",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "web_download",
            listOf("android.permission.WRITE_EXTERNAL_STORAGE")
        )

        // 扫描功能
        registerPermissions(
            "scan_photo",
            listOf("android.permission.READ_EXTERNAL_STORAGE")
        )
        registerPermissions(
            "scan_camera",
            listOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        )

        // 头像功能
        registerPermissions(
            "avatar_photo",
            listOf("android.permission.READ_EXTERNAL_STORAGE")
        )
        registerPermissions(
            "avatar_camera",
            listOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        )

        // 公交圈功能
        registerPermissions(
            "bus_circle_photo",
            listOf("android.permission.READ_EXTERNAL_STORAGE")
        )
        registerPermissions(
            "bus_circle_camera",
            listOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        )

        // 线路、定位与更新功能
        registerPermissions(
            "bus_plan",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "near_by_subway",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "line_detail_location",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "line_plan_home",
            listOf("android.permission.ACCESS_FINE_LOCATION")
        )
        registerPermissions(
            "app_update",
            listOf("android.permission.WRITE_EXTERNAL_STORAGE")
        )
    }

    private fun registerPermissions(feature: String, permissions: List<String>) {
        featurePermissions[feature] = permissions
    }

    /**
     * Runs the XXPermissions request on the current top activity, which must be a
     * FragmentActivity, and forwards both outcomes unchanged to the caller's PermissionCallback.
     */
    private fun requestPermissions(permissions: List<String>, callback: PermissionCallback) {
        val topActivity = BaseApp.getBaseApp().topActivity as FragmentActivity
        XXPermissions.with(topActivity)
            .permission(permissions).request(object : OnPermissionCallback {

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    callback.onGranted(permissions, all)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    callback.onDenied(permissions, never)
                }

            })
    }

    /**
     * 显示权限弹窗
     * @param feature 功能标识, 例如：nearby_station
     * @param callback 权限申请回调
     * 注意：未同意隐私协议时不做任何处理
     * 注意：如果权限已被授予，则不显示弹窗，直接回调授予
     */
    fun showPermissionDialog(
        title: String,
        content: String,
        feature: String,
        callback: PermissionCallback
    ) {
        // Without stored privacy consent the call returns silently, and the callback never fires.
        if (!SpUtils.getBoolean(BaseApp.getAppContext(), "is_agree_privacy")) {
            return
        }
        val permissions = featurePermissions[feature]
        when {
            permissions != null -> {
                // When every listed permission is already held, the dialog is skipped and a full
                // grant is reported with a mutable copy of the list.
                val isGranted = XXPermissions.isGranted(BaseApp.getAppContext(), permissions)
                if (isGranted) {
                    logDebug("权限已被授予", "PrivacyDialogUtil")
                    callback.onGranted(permissions.toMutableList(), true)
                    return
                }
                // Computed before the dialog so the positive button requests only the missing
                // permissions; with location granted but camera denied, only camera is requested.
                val deniedPermissions =
                    XXPermissions.getDenied(BaseApp.getAppContext(), permissions)
                // A persisted flag suppresses the dialog and the callback for this feature, unless
                // dialogShown holds true for it.
                if (dialogShown[feature] != true && isDialogShown(feature)) return
                // Non-cancelable, so the user must press a button, and each button persists the
                // flag before acting.
                createConfirmDialog(
                    title,
                    content,
                    positiveTx = "去授权",
                    negativeTx = "取消",
                    listener = object : AlertDialog2.Listener {
                        override fun onNegativeClick(v: View) {
                            // Persisting the flag here makes later calls for this feature stop at
                            // the persisted-flag check.
                            saveDialogShown(feature)
                            callback.onCancel()
                        }

                        override fun onPositiveClick(v: View) {
                            saveDialogShown(feature)
                            requestPermissions(deniedPermissions, callback)
                        }
                    },
                    cancelable = false
                ).showDialog((BaseApp.getBaseApp().topActivity as FragmentActivity).supportFragmentManager)
            }

            else -> {
                // For an unregistered feature the call is only logged, and the callback is never
                // called.
                logDebug("未找到功能对应的权限", "PrivacyDialogUtil")
            }
        }
    }

}
