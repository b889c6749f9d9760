package com.fenvolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
            Field prefs = SpUtils.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StandInServer server = StandInServer.start(0);
        System.setProperty("hefeibus.backend", server.baseUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until done holds, for at most ten seconds of real time. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
