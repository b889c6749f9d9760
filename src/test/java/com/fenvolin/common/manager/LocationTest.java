/*
 * Feeds both location entry points a fixed fix through the amap.location system property, which is
 * set before and cleared after each test. Each result is recorded as latitude,longitude text. The
 * manager's start takes a lambda that installs the listener, and each lambda returns
 * Unit.INSTANCE, as Kotlin function types need when called from Java.
 */
package com.fenvolin.common.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.utils.LocationHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() {
        System.setProperty("amap.location", "31.85,117.25");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
    }

    @Test
    public void managerGivesOneFixAndRemembersIt() {
        List<String> fixes = new ArrayList<>();
        LocationManager.Companion.getInstance().start(null, true, callbacks -> {
            callbacks.setLocationListener(fix -> {
                fixes.add(fix.getLatitude() + "," + fix.getLongitude());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Idling the main looper for five seconds of virtual time lets any delayed or repeated
        // delivery run. Exactly one entry then shows that only one fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("31.85,117.25"), fixes);
        // The manager also keeps the last latitude on its companion, readable without a listener.
        assertEquals(31.85, LocationManager.Companion.getLastLatitude(), 1e-9);
    }

    @Test
    public void helperReportsTheFixToItsCallback() {
        List<String> fixes = new ArrayList<>();
        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation fix) {
                fixes.add(fix.getLatitude() + "," + fix.getLongitude());
            }

            @Override
            public void onLocationFailed(String error) {
                fixes.add(error);
            }
        }).startLocation();
        // Plain idle runs only tasks due now, so the helper has to report without a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("31.85,117.25"), fixes);
    }
}
