/*
 * Drives the up-reminder timer and the get-off polling against the test server and Robolectric's
 * notification manager, with the fix set through amap.location. Up reminders are stored as
 * RemindLine rows, the alert timer is restarted, and the posted texts are compared. The fired row
 * must be gone while other rows stay, and REFRESH must become true on LiveDataBus. Get-off
 * reminders are DownRemindLine rows, and their distance from the fix and their age decide whether
 * anything is posted. setUp removes the REFRESH channel, so a value left by an earlier test cannot
 * satisfy the check.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.database.DownRemindLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.dao.DownRemindLineDao;
import com.fenvolin.bustrip.database.dao.RemindLineDao;
import com.fenvolin.bustrip.database.entity.DownRemindLine;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.bustrip.utils.DownRemindNotifier;
import com.fenvolin.bustrip.utils.StationAlertManager;
import com.fenvolin.common.core.LiveDataBus;
import com.fenvolin.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import standin.server.StandInServer;

/** Up reminders (StationAlertManager over line 1, its bus at 梧桐里 at 06:00) and get-off reminders (DownRemindNotifier, fix at 北辰门). */
@RunWith(RobolectricTestRunner.class)
public class ReminderDataTest {
    /**
     * Written into every stored up reminder and used again to look rows up.
     */
    private static final String KEY = "YOUR_APP_KEY";
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = BusTripServiceTest.start();
        System.setProperty("amap.location", "31.84,117.21");
        LiveDataBus.getInstance().removeLiveData("REFRESH");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        server.stop();
        BusTripServiceTest.reset();
    }

    private RemindLineDao reminds() {
        return RemindLineDatabase.getDatabase(app).remindLineDao();
    }

    private DownRemindLineDao downs() {
        return DownRemindLineDatabase.getDatabase(app).downRemindLineDao();
    }

    /**
     * Builds a get-off row for line L005 at a station and position. age is subtracted from now, so
     * 0 gives a fresh row and 6 * 3600_000 gives a row six hours old.
     */
    private static DownRemindLine down(String stationId, double lat, double lng, long age) {
        DownRemindLine d = new DownRemindLine();
        d.lineId = "L005";
        d.lineName = "3路";
        d.stationId = stationId;
        d.latitude = lat;
        d.longitude = lng;
        d.updateTime = System.currentTimeMillis() - age;
        return d;
    }

    /**
     * Collects the EXTRA_TEXT of every notification posted so far, in the order the shadow returns
     * them.
     */
    private List<String> posted() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    /** Stores up reminders for line 1 at the stations, starts the alert timer and waits for its first alert. */
    private List<String> alertOver(String... stations) {
        List<RemindLine> rows = new ArrayList<>();
        for (String station : stations) {
            RemindLine r = new RemindLine();
            r.appKey = KEY;
            r.lineId = "L001";
            r.remindStationId = station;
            rows.add(r);
        }
        reminds().insert(rows);
        StationAlertManager.getInstance().restartTimer();
        // posted() is read once, right after the first notification appears, so an alert that
        // comes later is not in the returned list.
        assertTrue(TestSupport.await(() -> !posted().isEmpty()));
        return posted();
    }

    /**
     * Lets wall-clock time pass inside TestSupport.await, so background timers can run. The wait
     * always ends once the time is up, so its result is not checked.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void upReminderFiresOnceTheBusIsAtTheStationAndNotForTheNextStation() {
        // With reminders at S006 and S011, the bus at 梧桐里 fires only S006. One text is posted, the
        // S006 row is deleted, and the S011 row stays.
        assertEquals(Arrays.asList("1路已到达梧桐里站"), alertOver("S006", "S011"));
        assertTrue(reminds().getRemindLine("L001", "S006", KEY).blockingGet().isEmpty());
        assertEquals(1, reminds().getRemindLine("L001", "S011", KEY).blockingGet().size());
        assertTrue(TestSupport.await(() -> Boolean.TRUE.equals(LiveDataBus.getInstance().getLiveData("REFRESH", Boolean.class).getValue())));
    }

    @Test
    public void upReminderSaysTheBusIsComingWhileItDrivesToTheStation() {
        // At 06:02 the bus is between stations, so the S011 reminder gives the coming text rather
        // than the arrived one.
        server.setTime("06:02");
        assertEquals(Arrays.asList("1路即将到达西苑站"), alertOver("S011"));
    }

    @Test
    public void upReminderHonoursTheStopsSetByTheUser() {
        // With usercenter_remind set to 2, S012 fires two stops ahead with the two-stop text,
        // while the S013 row is kept.
        SpUtils.putInt2(app, "usercenter_remind", 2);
        assertEquals(Arrays.asList("1路离柳岸公园还有2站"), alertOver("S012", "S013"));
        assertEquals(1, reminds().getRemindLine("L001", "S013", KEY).blockingGet().size());
    }

    @Test
    public void getOffReminderFiresNearTheStationAndClearsTheRows() {
        downs().insert(down("S001", 31.84, 117.21, 0));
        DownRemindNotifier.getInstance().restartPolling();
        assertTrue(TestSupport.await(() -> !posted().isEmpty()));
        assertEquals(Arrays.asList("还有一站，请做好下车准备"), posted());
        // The rows are awaited separately, because they are cleared only after the notification is
        // posted.
        assertTrue(TestSupport.await(() -> downs().getRemindLines().blockingGet().isEmpty()));
    }

    @Test
    public void getOffReminderIgnoresFarAndStaleRowsAndStopsWhenAsked() {
        // Neither row may fire: S001 is at the fix but six hours old, and S020 is fresh but lies
        // at 31.81, 117.25, away from the fix.
        downs().insert(down("S001", 31.84, 117.21, 6 * 3600_000L));
        downs().insert(down("S020", 31.81, 117.25, 0));
        DownRemindNotifier.getInstance().restartPolling();
        settle(1000);
        assertTrue(posted().isEmpty());
        // After stopPolling, a fresh row at the fix is inserted. 2.5 seconds with no notification
        // shows that polling has really stopped.
        DownRemindNotifier.getInstance().stopPolling();
        downs().deleteLine();
        downs().insert(down("S001", 31.84, 117.21, 0));
        settle(2500);
        assertTrue(posted().isEmpty());
    }
}
