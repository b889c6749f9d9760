// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient: no device here, so it
// reports the position of the setting amap.location ("lat,lng"; default: the first station of the
// stand-in's data file) to the listener on the main looper, once or every interval as the option
// says. Address fields come from the nearest place in the data file when the option asks for them.
// The privacy calls are accepted and not enforced.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            started = !option.isOnceLocation();
            if (listener != null) listener.onLocationChanged(fix());
            if (started) handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation fix() {
        double[] p = StandInData.location();
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        // The accuracy is a fixed 30 m, not a measured one.
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            StandInData data = StandInData.get();
            StandInData.Poi near = data.nearestPoi(p[0], p[1], Double.MAX_VALUE);
            l.province = data.city.province;
            l.city = data.city.name;
            l.cityCode = data.city.cityCode;
            l.adCode = near != null ? near.adCode : data.city.adCode;
            l.district = near != null ? near.district : "";
            l.address = data.formatAddress(near);
            l.poiName = near != null ? near.name : "";
        }
        return l;
    }
}
