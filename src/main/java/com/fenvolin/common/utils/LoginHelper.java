/*
 * Starts a login screen by implicit intent and reports its outcome to one callback through
 * EventBus. Each login call replaces the previous pending subscriber, so only the latest callback
 * hears the result. The subscriber reacts to NamedValue events keyed for login success or cancel,
 * and unregisters itself after either one.
 */
package com.fenvolin.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.model.LoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginHelper {

    public interface LoginCallback {
        void onLoginResult(boolean isSuc, LoginInfo loginInfo);

        void onCancel();
    }

    private static Object eventSubscriber;

    public static void login(final LoginCallback callback) {
        Intent intent = new Intent();
        intent.setAction("com.fenvolin.hefeibus.login");
        // If no activity is on top, the screen is not started, but the subscriber below is still
        // registered and waits for an event.
        Activity activity = BaseApp.getBaseApp().getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }

        // Unregisters an earlier subscriber so that repeated calls do not deliver one result to
        // several callbacks.
        if (eventSubscriber != null) {
            EventBus.getDefault().unregister(eventSubscriber);
            eventSubscriber = null;
        }

        eventSubscriber = new EventSubscriber(callback);

        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * Public, since EventBus calls onEvent by reflection from its own package.
     */
    public static class EventSubscriber {
        private final LoginCallback callback;

        EventSubscriber(LoginCallback callback) {
            this.callback = callback;
        }

        @Subscribe
        public void onEvent(NamedValue event) {
            // Events with other keys are ignored and leave the subscriber registered. On success
            // the login info is read from UserManager, not from the event.
            if (TextUtils.equals(event.getKey(), "login_suc")) {
                LoginInfo loginInfo = UserManager.getLoginInfo();
                if (callback != null) {
                    callback.onLoginResult(true, loginInfo);
                }
                EventBus.getDefault().unregister(this);
            } else if (TextUtils.equals(event.getKey(), "login_cancel")) {
                if (callback != null) {
                    callback.onCancel();
                }
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
