/*
 * Wraps one AMap location client in a lazily created singleton. start() applies either the
 * caller's option or a built default, stores callbacks through a receiver lambda and then starts
 * the client. The client reports each result to onLocationChanged, which turns a success into a
 * CustomLocation, stops the client in single-shot mode, and routes the result to either the
 * location callback or the error callback. Callbacks persist across runs until replaced. The last
 * successful coordinates are cached in the companion object.
 */
package com.fenvolin.common.manager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.model.CustomLocation

/**
 * FileName : LocationManager.kt
 * Description : 定位管理器，基于高德 AMapLocationClient，提供：
 *   - 自定义定位参数（定位模式 / 定位间隔 / 是否返回地址信息）
 *   - 单次定位 / 连续定位
 *   - 停止定位
 *   - 获得最近一次定位的经纬度
 *
 * 使用方式：
 *   LocationManager.getInstance()?.start {
 *       setLocationListener { customLocation -> ... }
 *       setErrorListener { errorCode, errorInfo -> ... }
 *   }
 * 需要连续定位：
 *   LocationManager.getInstance()?.start(toLocation = false) { ... }
 * 需要停止：
 *   LocationManager.getInstance()?.stop()
 */
class LocationManager private constructor() : AMapLocationListener {

    /**
     * 单次 / 连续之间切换
     * @param option  方便精细化调整，可传进去设置参数
     * @param toLocation true 为单次定位，false 为连续定位
     */
    fun start(
        option: AMapLocationClientOption? = null,
        toLocation: Boolean = true,
        locationBack: (LocationCallbacks.() -> Unit)? = null
    ) {
        // This must run before startLocation, because it creates the client that the non-null
        // assertion below depends on.
        initLocationOption(option, toLocation)

        //保存回调
        getInstance()?.let { manager -> locationBack?.invoke(manager.LocationCallbacks()) }

        client!!.startLocation()
    }

    /**
     * 首次使用时创建定位客户端，并设置定位参数
     */
    private fun initLocationOption(option: AMapLocationClientOption?, onlyOnce: Boolean) {
        // The client is built once and reused, and its listener is registered only at creation.
        client = client ?: AMapLocationClient(BaseApp.getBaseApp()).apply {
            //给到回调
            setLocationListener(this@LocationManager)
        }

        // A caller-supplied option is applied as is, so toLocation is ignored whenever option is
        // non-null.
        val clientOption = option ?: createClientOption {
            this.isOnceLocation = onlyOnce
            this.isOnceLocationLatest = onlyOnce
        }
        // This is read from the option actually applied. For example, start(option with
        // isOnceLocation = false, toLocation = true) runs continuously and never self-stops.
        onceLocation = clientOption.isOnceLocation
        client!!.setLocationOption(clientOption)
    }


    /**
     * 停止定位
     */
    fun stop() {
        // This does nothing if start has never created a client.
        client?.stopLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null result is reported as code -1 with a fixed message. A non-zero errorCode forwards
        // AMap's own code and errorInfo.
        if (aMapLocation == null || aMapLocation.errorCode != 0) {
            val error = if (aMapLocation == null) "定位失败" else aMapLocation.errorInfo
            val code = if (aMapLocation == null) -1 else aMapLocation.errorCode
            // Only single-location mode stops after a result. Continuous mode keeps delivering.
            if (onceLocation) stop()
            dispatchResult(null, code, error)
        }else{
            val customLocation = CustomLocation().apply {
                province = aMapLocation.province
                city = aMapLocation.city
                cityCode = aMapLocation.cityCode
                latitude = aMapLocation.latitude
                longitude = aMapLocation.longitude
                district = aMapLocation.district
                adCode = aMapLocation.adCode
                address = aMapLocation.address
                aoiName = aMapLocation.aoiName
                poiName = aMapLocation.poiName
            }
            // The client is stopped before dispatching, so a callback may call start again without
            // this stop cancelling it.
            if (onceLocation) stop()
            dispatchResult(customLocation, 0, "")
        }
    }

    /**
     * The class is inner so its setters write the enclosing manager's callback fields.
     */
    inner class LocationCallbacks{
        fun setErrorListener(onError: ((code: Int, errorInfo: String) -> Unit)?){
            errorCallback = onError
        }

        fun setLocationListener(onGranted: ((CustomLocation) -> Unit)?){
            locationCallback = onGranted
        }
    }

    /**
     * setting runs first, then mode, interval and address are forced, so the lambda cannot
     * override those three.
     */
    private fun createClientOption(setting: (AMapLocationClientOption.() -> Unit)?) : AMapLocationClientOption{
        val option = AMapLocationClientOption().apply {
            setting?.invoke(this)
        }
        // 设置定位模式为高精度模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = 2000L
        option.isNeedAddress = false
        return option
    }

    private var client: AMapLocationClient? = null

    /**
     * This stays true until initLocationOption copies the applied option's value.
     */
    private var onceLocation = true

    private var locationCallback: ((CustomLocation) -> Unit)? = null
    private var errorCallback: ((code: Int, errorInfo: String) -> Unit)? = null

    /**
     * Success updates the cached coordinates before invoking the callback. Errors leave the cache
     * untouched.
     */
    private fun dispatchResult(location: CustomLocation?, errorCode: Int, errorInfo: String) {
        if(location != null) {
            lastLatitude = location.latitude
            lastLongitude = location.longitude
            locationCallback?.invoke(location)
        }else{
            errorCallback?.invoke(errorCode, errorInfo)
        }
    }

    companion object {
        private var lastLatitude = 0.0
        private var lastLongitude = 0.0

        /** 获得最近一次定位成功获取到的纬度，尚未定位成功时为 0 */
        fun getLastLatitude(): Double{
            return lastLatitude
        }

        /** 获得最近一次定位成功获取到的经度，尚未定位成功时为 0 */
        fun getLastLongitude(): Double{
            return lastLongitude
        }

        /**
         * Volatile plus double-checked locking creates at most one instance. The result is
         * non-null once this method returns.
         */
        @Volatile
        private var instance: LocationManager? = null

        fun getInstance(): LocationManager? {
            if (instance == null) {
                synchronized(LocationManager::class.java) {
                    if (instance == null) {
                        instance = LocationManager()
                    }
                }
            }
            return instance
        }
    }
}
