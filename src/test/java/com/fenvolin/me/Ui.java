package com.fenvolin.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Taps and typing as a user does them, and a login through the login screen. */
public final class Ui {
    /**
     * Every screen opened, so stop() can destroy them all. The list is static and is emptied in
     * stop().
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Ui() {
    }

    /** Starts a screen through its intent, as the system does, and keeps it to be closed after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPEN.add(screen);
        return screen.setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        // A null intent lets Robolectric build a default one for the class.
        return open(type, null);
    }

    /** Destroys the screens (their countdowns run on other threads until then) and stops the server. */
    public static void stop(StandInServer server) {
        for (ActivityController<?> screen : OPEN) {
            try {
                // Failures are swallowed so the remaining screens still close and the server is
                // always stopped.
                screen.close();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        OPEN.clear();
        server.stop();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits out the 500 ms debounce of the app's click listeners, then clicks. */
    public static void tap(Activity a, int id) {
        try {
            // 510 ms clears the 500 ms window since the previous tap by 10 ms.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of losing it.
            Thread.currentThread().interrupt();
        }
        assertTrue(a.findViewById(id).performClick());
        // Runs what the click posted to the main looper before the caller reads any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server answer whatever was sent (the main looper runs for 400 ms). */
    public static void settle() {
        // The end time is fixed once, so the wait lasts 400 ms of wall time however often await
        // polls.
        long end = System.currentTimeMillis() + 400;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    public static LoginActivity loginScreen() {
        return open(LoginActivity.class, new Intent("com.fenvolin.hefeibus.login"));
    }

    /** Logs in by password on the login screen. */
    public static LoginActivity login(String tel, String pwd) {
        LoginActivity a = loginScreen();
        type(a, R.id.edt_login_tel, tel);
        type(a, R.id.edt_pwd_login, pwd);
        tap(a, R.id.iv_user_agreement_selector);
        tap(a, R.id.btn_login);
        // Fails the calling test if the login never completes.
        assertTrue(TestSupport.await(UserManager::isLoggedIn));
        return a;
    }

    public static LoginActivity login() {
        return login("13800000000", "abc12345");
    }
}
