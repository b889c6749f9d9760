package com.fenvolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.fenvolin.common.utils.SpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Starts the stand-in backend for a test and runs the main looper while the app waits on it. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Also empties SpUtils' cached preferences, a static that would carry the last test's store over. */
    public static StandInServer backend() {
        try {
            // A renamed field in SpUtils surfaces here as IllegalStateException and fails every
            // test that calls this.
            Field prefs = SpUtils.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The property is set only after start, so it always holds the address of a running
        // server.
        StandInServer server = StandInServer.start(0);
        System.setProperty("hefeibus.backend", server.baseUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until done holds, for at most ten seconds of real time. */
    public static boolean await(BooleanSupplier done) {
        // Real time, not the looper's clock. idleFor moves Robolectric's clock on, so a deadline
        // measured on it would pass after a few turns.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each turn moves the clock 50 ms so delayed posts fire. The sleep that follows gives
            // the server and background schedulers real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the runner, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Taps the view as a user does: scrolls it to the middle of the page that holds it, then touches
     * down and up at its centre on the screen. It must be shown and have a size.
     */
    public static void touch(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof NestedScrollView || p instanceof ScrollView) {
                View page = (View) p;
                int[] at = new int[2], top = new int[2];
                view.getLocationInWindow(at);
                page.getLocationInWindow(top);
                // Scrolls the nearest scrolling ancestor only. View top minus page top, plus half
                // the view, minus half the page: view at 900, page at 100, view 60 high, page 800
                // high gives 800 + 30 - 400 = 430 px down.
                page.scrollBy(0, at[1] - top[1] + view.getHeight() / 2 - page.getHeight() / 2);
                break;
            }
        }
        // Lets the scroll lay out before the view's location is read again below.
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a user can't see or tap " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent from the root so parents that intercept touches see the event as on a device; x and
        // y are window coordinates.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN at the same point reads as a tap, not a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
