package com.fenvolin.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.common.service.MiniProgramManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: keeps the started activities, the last resumed one on top.
 */
public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static BaseApp baseApp;
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApp getBaseApp() {
        return baseApp;
    }

    public static Context getAppContext() {
        return baseApp;
    }

    public static void exitApp() {
        for (Activity activity : new ArrayList<>(baseApp.activities)) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
        registerActivityLifecycleCallbacks(this);
        ARouter.init(this);
        MiniProgramManager.INSTANCE.init();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
