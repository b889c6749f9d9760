/*
 * Wraps an AMap location client to obtain a single position fix and hand it to a LocationCallback.
 * The constructor configures a battery-saving, one-shot request and registers this object as the
 * listener. startLocation then triggers the request, and onLocationChanged turns the result into a
 * CustomLocation or an error message. After that first result, the client is stopped and
 * destroyed.
 */
package com.fenvolin.common.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;

public class LocationHelper implements AMapLocationListener {

    /**
     * Null when the client could not be created; startLocation and stopLocation check it before
     * use.
     */
    private AMapLocationClient locationClient;
    private LocationCallback callback;
    /**
     * Set only once construction succeeds. When true, the first result stops and destroys the
     * client.
     */
    private boolean isSingle;

    /**
     * On construction failure locationClient stays null, so startLocation reports a failure.
     */
    public LocationHelper(LocationCallback callback) {
        this.callback = callback;
        try {
            locationClient = new AMapLocationClient(BaseApp.getBaseApp());
            AMapLocationClientOption locationOption = createOption();
            // Overrides the false that createOption sets; this later value is the one the client
            // receives.
            locationOption.setOnceLocationLatest(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(this);
            isSingle = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AMapLocationClientOption createOption() {
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20*1000);
        //设置不返回地址信息
        mLocationOption.setNeedAddress(false);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(false);
        return mLocationOption;
    }

    public void startLocation() {
        if (locationClient == null) {
            // Reports failure at once instead of waiting for a callback that would never arrive.
            if (callback != null) callback.onLocationFailed("定位失败");
            return;
        }
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            // Stops any running request, then releases the client's resources.
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 means success. Any other code goes to onLocationFailed with the client's
        // error text.
        if (aMapLocation.getErrorCode() == 0) {
            if (callback != null) {
                CustomLocation customLocation = new CustomLocation();

                customLocation.setAdCode(aMapLocation.getAdCode());
                customLocation.setLatitude(aMapLocation.getLatitude());
                customLocation.setLongitude(aMapLocation.getLongitude());
                customLocation.setCity(aMapLocation.getCity());
                customLocation.setProvince(aMapLocation.getProvince());
                customLocation.setDistrict(aMapLocation.getDistrict());
                customLocation.setAddress(aMapLocation.getAddress());
                customLocation.setCityCode(aMapLocation.getCityCode());
                customLocation.setPoiName(aMapLocation.getPoiName());
                callback.onLocationSuccess(customLocation);
            }
        } else {
            callback.onLocationFailed(aMapLocation.getErrorInfo());
        }
        // Runs after either branch, so the client is torn down whether the fix succeeded or
        // failed.
        if (isSingle) {
            stopLocation();
        }
    }
}
