/*
 * Exercises LineDetailViewModel directly against a StandInServer with its clock at 12:00, plus
 * real Room databases. BusTripServiceTest.start and reset clear the app's statics around each
 * test. Each test starts a load or store action on the view model, waits for the matching LiveData
 * to change, then checks the value and, for stores, the rows Room now holds. The collect and
 * reminder tests follow state across several calls, so the order of calls within them matters.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;

import android.content.Context;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.DownRemindLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.dao.CollectedLineDao;
import com.fenvolin.bustrip.database.entity.DownRemindLine;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel;
import com.fenvolin.common.manager.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kotlin.Unit;
import standin.server.StandInServer;

/** LineDetailViewModel over line 1 at 12:00: one bus at 梧桐里, two driving to stops 4 and 7; no bus within alert reach of 锦绣坊 (S014). */
@RunWith(RobolectricTestRunner.class)
public class LineDetailDataTest {
    /**
     * Passed to the collected-line and up-reminder queries, so the checks read back rows stored
     * under this key.
     */
    private static final String KEY = "YOUR_APP_KEY";
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LineDetailViewModel vm;

    @Before
    public void setUp() {
        server = BusTripServiceTest.start();
        // start sets the clock to 06:00, and this moves it to 12:00, where the first plan start
        // below is 12:00.
        server.setTime("12:00");
        vm = new LineDetailViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        server.stop();
        BusTripServiceTest.reset();
    }

    /** Opens line 1 at 锦绣坊, as the screen does when a station is given. */
    private List<LineDetailStation> load() {
        vm.loadLineDetail("L001", "S014", null, true);
        // Union info and line detail arrive in separate LiveData, so both are awaited before the
        // stations are read.
        assertTrue(TestSupport.await(() -> vm.getUnionInfoLiveData().getValue() != null && vm.getLineDetailLiveData().getValue() != null));
        return vm.getLineDetailLiveData().getValue().getStations();
    }

    private CollectedLineDao collected() {
        return CollectedLineDatabase.getDatabase(app).collectedLineDao();
    }

    private List<RemindLine> reminds() {
        // blockingGet returns the rows of the Room query directly to the test.
        return RemindLineDatabase.getDatabase(app).remindLineDao().getRemindLines(KEY).blockingGet();
    }

    private List<DownRemindLine> downRows() {
        return DownRemindLineDatabase.getDatabase(app).downRemindLineDao().getRemindLines().blockingGet();
    }

    /**
     * A get-off reminder row on line L001, stamped with the current time; only the station differs
     * between calls.
     */
    private static DownRemindLine down(String stationId) {
        DownRemindLine d = new DownRemindLine();
        d.lineId = "L001";
        d.lineName = "1路";
        d.stationId = stationId;
        d.latitude = 31.82;
        d.longitude = 117.24;
        d.updateTime = System.currentTimeMillis();
        return d;
    }

    @Test
    public void lineDetailSelectsTheGivenStationCountsBusesAtTheirStopAndForecastsIt() {
        List<LineDetailStation> stations = load();
        assertEquals("S014", vm.getSelectedStationId());
        // Index 4 is the fifth stop, 锦绣坊, and it is the one marked nearest.
        assertTrue(stations.get(4).isNearest());
        assertEquals(1, stations.get(0).getArrivedBusNum());
        // a bus driving to stop 4 (or 7) is shown at the stop it left
        assertEquals(1, stations.get(2).getLeavedBusNum());
        assertEquals(1, stations.get(5).getLeavedBusNum());
        assertEquals("12:00", vm.getUnionInfoLiveData().getValue().getPlanTimes().get(0).getPlanStartTime());
        // the forecast for 锦绣坊 (stop 5): the bus driving to stop 4 comes first
        assertTrue(TestSupport.await(() -> vm.getForecastLiveData().getValue() != null));
        assertEquals("6", vm.getForecastLiveData().getValue().get(0).getPreTime());
    }

    @Test
    public void lineTrackGivesTheWayAndTheStopsOnIt() {
        vm.loadBusLineByRid("L001");
        assertTrue(TestSupport.await(() -> vm.getBusLineItemLiveData().getValue() != null));
        assertEquals(13, vm.getBusLineItemLiveData().getValue().getDirectionsCoordinates().size());
        assertEquals(7, vm.getBusLineItemLiveData().getValue().getBusStations().size());
    }

    @Test
    public void lineDetailWithoutAStationSelectsTheOneNearestTheLastFix() {
        // This property supplies the location fix 31.821,117.231; tearDown clears it again.
        System.setProperty("amap.location", "31.821,117.231");
        boolean[] fixed = new boolean[1];
        // A location run is started, and the test waits until its listener gets a fix, so a last
        // fix exists before the line loads with no station given.
        LocationManager.Companion.getInstance().start(null, true, callbacks -> {
            callbacks.setLocationListener(location -> {
                fixed[0] = true;
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        assertTrue(TestSupport.await(() -> fixed[0]));
        vm.loadLineDetail("L001", null, null, true);
        assertTrue(TestSupport.await(() -> vm.getLineDetailLiveData().getValue() != null));
        // With no station given, S013 is selected as the stop nearest that fix.
        assertEquals("S013", vm.getSelectedStationId());
    }

    @Test
    public void timetableKeepsTheDayFromTheFirstDeparture() {
        vm.loadTimetableNoFilter("L001");
        assertTrue(TestSupport.await(() -> vm.getTimetableLiveData().getValue() != null));
        // The first row is 06:00 although the clock reads 12:00: the timetable keeps all 97
        // departures of the day, not only those still to come.
        assertEquals("06:00", vm.getTimetableLiveData().getValue().get(0).getPlanStartTime());
        assertEquals(97, vm.getTimetableLiveData().getValue().size());
    }

    @Test
    public void collectedLineIsKeptInRoomAndUncollectedOnlyWithoutAReminder() {
        load();
        // The false call collects without a reminder; the later call with true also turns the up
        // reminder on.
        vm.addCollectedLine(vm.getLineDetailLiveData().getValue(), false);
        assertTrue(TestSupport.await(() -> Boolean.TRUE.equals(vm.getCollectedLiveData().getValue())));
        assertEquals("锦绣坊", collected().getCollectedLine("L001", "S014", KEY).blockingGet().get(0).collectionStation);
        // With no reminder set, checkRemind uncollects the line, so collected turns false and the
        // Room table empties.
        vm.checkRemind("L001");
        assertTrue(TestSupport.await(() -> Boolean.FALSE.equals(vm.getCollectedLiveData().getValue())));
        assertTrue(collected().getCollectedLines(KEY).blockingGet().isEmpty());
        vm.addCollectedLine(vm.getLineDetailLiveData().getValue(), true);
        assertTrue(TestSupport.await(() -> Boolean.TRUE.equals(vm.getRemindLiveData().getValue())));
        // With the reminder on, the same call refuses: it shows the toast and the row stays.
        vm.checkRemind("L001");
        assertTrue(TestSupport.await(() -> "请先关闭提醒，再取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, collected().getCollectedLines(KEY).blockingGet().size());
    }

    @Test
    public void upReminderIsAddedAndRemoved() {
        load();
        vm.addUpRemind("L001", "S014");
        assertTrue(TestSupport.await(() -> Boolean.TRUE.equals(vm.getRemindLiveData().getValue())));
        assertEquals("S014", reminds().get(0).remindStationId);
        vm.removeUpRemind("L001", "S014");
        assertTrue(TestSupport.await(() -> Boolean.FALSE.equals(vm.getRemindLiveData().getValue())));
        assertTrue(reminds().isEmpty());
    }

    @Test
    public void getOffReminderKeepsOnlyTheLatestStationAndIsCleared() {
        // No line detail is loaded in this test, so the line id is set on the view model before
        // any get-off reminder is replaced.
        vm.setLineId("L001");
        vm.replaceDownRemindLine(down("S014"));
        assertTrue(TestSupport.await(() -> Boolean.TRUE.equals(vm.getDownRemindLiveData().getValue())));
        // A second station replaces the first: afterwards one row remains, holding S015.
        vm.replaceDownRemindLine(down("S015"));
        assertTrue(TestSupport.await(() -> {
            // The Room write lands after the call returns, so the rows are polled inside await.
            var rows = downRows();
            return rows.size() == 1 && "S015".equals(rows.get(0).stationId);
        }));
        // Clearing turns the LiveData false and leaves no rows in the table.
        vm.clearDownRemind();
        assertTrue(TestSupport.await(() -> Boolean.FALSE.equals(vm.getDownRemindLiveData().getValue())));
        assertTrue(downRows().isEmpty());
    }
}
