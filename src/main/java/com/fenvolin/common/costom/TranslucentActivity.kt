/*
 * Runs one request passed as JSON in the intent's "data" extra, chosen by its functionName, and
 * reports the outcome through LiveDataBus rather than an activity result. checkPermission shows a
 * permission dialog and posts true or false to "check_permission". getCurrentLocation asks for
 * location permission, then posts a JSON string of the position to "getCurrentLocation", or an
 * empty string on denial, cancel or error. showNavDialog opens a bottom sheet that launches a map
 * app. Each path finishes the activity once the user decides, and a new value on
 * "permissionAlertDialog" also closes it.
 */
package com.fenvolin.common.costom

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.GsonUtils
import com.fenvolin.common.R
import com.fenvolin.common.base.BaseActivity
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.databinding.DialogNaviInfoBinding
import com.fenvolin.common.extension.buildCustomViewDialog
import com.fenvolin.common.extension.getString
import com.fenvolin.common.extension.isInstallApk
import com.fenvolin.common.extension.json2map
import com.fenvolin.common.manager.LocationManager
import com.fenvolin.common.utils.PermissionCallback
import com.fenvolin.common.utils.PrivacyDialogUtil
import com.fenvolin.common.utils.ToastUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * data : {"functionName":"checkPermission"}
 * data : {"functionName":"getCurrentLocation"}
 * data : {"functionName":"showNavDialog", "longitude": "118.053423", "latitude": "24.607197", "name":"成功大厦"}
 */
class TranslucentActivity : BaseActivity() {


    /**
     * Stays empty until getDataFromIntent fills it.
     */
    private var params: Map<String, Any> = HashMap<String, Any>()

    override fun getDataFromIntent(intent: Intent?) {
        // A null Intent, a missing extra, or json2map returning null all fall back to an empty
        // map.
        params = intent?.getStringExtra("data")?.json2map() ?: HashMap<String, Any>()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_translucent
    }

    override fun initData() {
        // These are independent checks on the same key, so at most one matches; an unknown or
        // missing functionName matches none, and only the observer below can then finish the
        // activity.
        if (params["functionName"] == "checkPermission") {
            requestCheckPermission()
        }
        if (params["functionName"] == "getCurrentLocation") {
            requestLocationPermission()
        }

        if (params["functionName"] == "showNavDialog") {
            // Latitude comes before longitude, matching the parameter order of
            // showNaviChoiceDialog; missing values become empty strings.
            showNaviChoiceDialog(
                params.getString("latitude", ""),
                params.getString("longitude", ""),
                params.getString("name", "")
            )
        }

        // Registered through MutableLiveDataX, so a value posted to this key before now is ignored
        // and only a later post finishes the activity; the posted value itself is not read.
        LiveDataBus.getInstance().getLiveData("permissionAlertDialog", Boolean::class.java)
            .observe(this) {
                finish()
            }
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun getTitleBarMode(): Int {
        return 3
    }

    override fun getTitleBarType(): Int {
        return 0
    }

    /**
     * 获取定位信息
     */
    private fun requestLocation() {
        LocationManager.getInstance()!!.start {
            // Each fix is flattened to strings; if location is null, the coordinates become the
            // text "null" through Kotlin's nullable toString.
            setLocationListener { location ->
                val map = mapOf(
                    "longitude" to location?.longitude.toString(),
                    "latitude" to location?.latitude.toString(),
                    "POIName" to location?.poiName,
                    "address" to location?.address
                )
                LiveDataBus.getInstance().getLiveData("getCurrentLocation", String::class.java)
                    .postValue(GsonUtils.toJson(map))
            }
            // Errors post an empty string, the same signal the permission paths send on denial, so
            // listeners see "" as no location; code and msg are not passed on.
            setErrorListener { code, msg ->
                LiveDataBus.getInstance().getLiveData("getCurrentLocation", String::class.java)
                    .postValue("")
            }
        }
    }

    private fun requestLocationPermission() {
        val permissionMessage = getString(R.string.privacy_location_uni_app)
        PrivacyDialogUtil.showPermissionDialog(
            title = "权限申请",
            content = permissionMessage,
            feature = "uni_location",
            callback = object : PermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // finish follows at once; the position is reported later by the listeners in
                    // requestLocation through the bus.
                    requestLocation()
                    finish()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    // The toast appears only when the user chose not to be asked again; every
                    // denial still posts the empty string.
                    if (doNotAskAgain) {
                        ToastUtils2.showShort("请前往设置页面开启定位权限")
                    }
                    LiveDataBus.getInstance().getLiveData("getCurrentLocation", String::class.java)
                        .postValue("")
                    finish()
                }

                // Dismissing the permission dialog is reported exactly like a denial.
                override fun onCancel() {
                    LiveDataBus.getInstance().getLiveData("getCurrentLocation", String::class.java)
                        .postValue("")
                    finish()
                }

            }
        )
    }

    private fun requestCheckPermission() {
        val permissionMessage = getString(R.string.privacy_storage_contact_service)
        PrivacyDialogUtil.showPermissionDialog(
            title = "权限申请",
            content = permissionMessage,
            feature = "",
            callback = object : PermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // True is posted whatever allGranted says.
                    LiveDataBus.getInstance().getLiveData("check_permission", Boolean::class.java)
                        .postValue(true)
                    finish()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        ToastUtils2.showShort("请前往设置页面开启相机和存储权限")
                    }
                    LiveDataBus.getInstance().getLiveData("check_permission", Boolean::class.java)
                        .postValue(false)
                    finish()
                }

                override fun onCancel() {
                    // Cancel posts false, as denial does, so listeners cannot tell the two apart.
                    LiveDataBus.getInstance().getLiveData("check_permission", Boolean::class.java)
                        .postValue(false)
                    finish()
                }

            }
        )
    }

    /**
     * 拉起选择导航软件窗口
     * @param latitude
     * @param longitude
     * @param name
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    private fun showNaviChoiceDialog(latitude: String, longitude: String, name: String) {
        val binding = DialogNaviInfoBinding.inflate(LayoutInflater.from(this))

        // The sheet's position and size are set here, before it is shown at the end of this
        // method.
        val dialog = buildCustomViewDialog(this) {
            setContentView(binding.root)
            setPosition(3)
            setWidth(-1)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)  // BottomSheet保持自适应高度
        }

        // 设置目的地地址
        binding.tvDestination.text = "导航到 $name"

        // 高德地图点击事件
        binding.llGaodeMap.setOnClickListener {
            // The install check runs on an IO thread and its result is handled on the main thread;
            // the dismiss and finish below run straight after subscribing, without waiting for
            // that result.
            isInstallApk("com.autonavi.minimap")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isInstalled ->
                    if (isInstalled) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(
                            String.format(
                                "amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=2",
                                latitude,
                                longitude,
                                name
                            )
                        )
                        startActivity(intent)
                    } else {
                        ToastUtils2.showShort("未安装高德地图")
                    }
                }
            dialog.dismiss()
            finish()
        }
        // 百度地图点击事件
        binding.llBaiduMap.setOnClickListener {
            isInstallApk("com.baidu.BaiduMap")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isInstalled ->
                    if (isInstalled) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        // Here the coordinates go into location= as "latitude,longitude" with
                        // coord_type gcj02, and name fills query.
                        intent.data = Uri.parse(
                            String.format(
                                "baidumap://map/navi?location=%s,%s&query=%s&src=com.example.transitapp&coord_type=gcj02",
                                latitude,
                                longitude,
                                name
                            )
                        )
                        startActivity(intent)
                    } else {
                        ToastUtils2.showShort("未安装百度地图")
                    }
                }
            dialog.dismiss()
            finish()
        }

        // 取消按钮点击事件
        binding.llCancel.setOnClickListener {
            // Cancel only closes the sheet and the activity; nothing is posted on the bus.
            dialog.dismiss()
            finish()
        }

        // 显示BottomSheet
        dialog.showDialog(supportFragmentManager)
    }

}
