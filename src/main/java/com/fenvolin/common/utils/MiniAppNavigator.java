package com.fenvolin.common.utils;

import android.app.Activity;

import com.fenvolin.common.app.BaseApp;

public class MiniAppNavigator {

    /** Closes the mini app's page, the activity on top while its script asks to exit. */
    public static void exitMiniApp(String appId) {
        // Finishes whatever activity is on top. Nothing happens when no activity is tracked.
        Activity top = BaseApp.getBaseApp().getTopActivity();
        if (top != null) {
            top.finish();
        }
    }
}
