package com.fenvolin.hefeibus.helper;

import android.app.Application;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.fenvolin.bustrip.utils.DownRemindNotifier;
import com.fenvolin.bustrip.utils.StationAlertManager;

// Starts what waits for the user's privacy consent: the map and location SDKs, push, and the
// pollers of the stored arrival and get-off reminders.
public class PrivacyUtils {
    private final Application application;

    public PrivacyUtils(Application application) {
        this.application = application;
    }

    /**
     * Call only after the user consents. The map and location privacy flags must be set before any
     * of their clients is created.
     */
    public void init() {
        MapsInitializer.updatePrivacyShow(application, true, true);
        MapsInitializer.updatePrivacyAgree(application, true);
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, true);
        // Collection auth is granted before push is initialised.
        JCollectionAuth.setAuth(application, true);
        JPushInterface.init(application);
        // The stored reminders are polled only from here, so they wait for consent too.
        StationAlertManager.getInstance().restartTimer();
        DownRemindNotifier.getInstance().restartPolling();
    }
}
