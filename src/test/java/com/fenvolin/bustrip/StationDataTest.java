/*
 * Runs the nearby-station view model, the station-detail presenter and the collected-line
 * presenter against the test server, using recording view classes that keep what each callback
 * received. The nearby test sets the fix through amap.location, which tearDown clears. It stores a
 * collected line and reruns the check to see that line placed first. The favourites test collects
 * a line, adds a reminder, loads live stops and removes the line, waiting on the view after each
 * step.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.contract.CollectedLineView;
import com.fenvolin.bustrip.contract.StationDetailView;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.*;
import com.fenvolin.bustrip.presenter.CollectedLinePresenter;
import com.fenvolin.bustrip.presenter.StationDetailPresenterImpl;
import com.fenvolin.bustrip.viewmodel.NearByStationViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import standin.server.StandInServer;

/** Nearby stations (fix at 书院街), a station's detail and the favourites screen's lines. */
@RunWith(RobolectricTestRunner.class)
public class StationDataTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = BusTripServiceTest.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        server.stop();
        BusTripServiceTest.reset();
    }

    /**
     * Builds a collected line for a line and station. Its name is always 5路, whatever the line id.
     */
    private static CollectedLine collected(String lineId, String stationId) {
        CollectedLine line = new CollectedLine();
        line.appKey = "YOUR_APP_KEY";
        line.lineId = lineId;
        line.lineName = "5路";
        line.collectionStationId = stationId;
        return line;
    }

    /**
     * Records the station-detail callbacks. answered is set only in onLinesLoaded, so a wait ends
     * on the lines callback, even when no station info has arrived.
     */
    static class Detail extends BusTripServiceTest.View implements StationDetailView {
        List<StationLineInfo> lines;
        StationBaseInfo station;
        boolean answered;

        @Override
        public void onLinesLoaded(List<StationLineInfo> infoList) {
            lines = infoList;
            answered = true;
        }

        @Override
        public void onStationInfoLoaded(StationBaseInfo baseInfo) {
            station = baseInfo;
        }
    }

    /**
     * Keeps the last collected list and the last live data shown. Each callback overwrites its own
     * field.
     */
    static class Favourites extends BusTripServiceTest.View implements CollectedLineView {
        List<CollectedLine> lines;
        List<FavoriteLinesRealTimeDataResponse> live;

        @Override
        public void showRealTimeData(List<FavoriteLinesRealTimeDataResponse> response) {
            live = response;
        }

        @Override
        public void showCollectedLines(List<CollectedLine> collectedLines) {
            lines = collectedLines;
        }
    }

    @Test
    public void nearbyStationsFollowTheFixAndPutCollectedLinesFirst() {
        // A fix at 31.83, 117.22 puts 书院街 first, at distance 0, with 3路 as its first line.
        System.setProperty("amap.location", "31.83,117.22");
        NearByStationViewModel vm = new NearByStationViewModel(RuntimeEnvironment.getApplication());
        vm.tryFetchNearBy();
        assertTrue(TestSupport.await(() -> vm.getNearStationsLiveData().getValue() != null));
        NearByStationResponse near = vm.getNearStationsLiveData().getValue().get(0);
        assertEquals("书院街", near.getStationName());
        assertEquals(0, near.getDistance());
        assertEquals("3路", near.getStationLines().get(0).getLineName());
        // L007 at S007 is collected after the first fetch, and checkCollectedLine reruns over the
        // same stations. The first line of the first station then becomes the collected 5路, marked
        // isPositiveCollect.
        CollectedLineDatabase.getDatabase(RuntimeEnvironment.getApplication()).collectedLineDao()
                .insert(Collections.singletonList(collected("L007", "S007")));
        vm.checkCollectedLine(vm.getNearStationsLiveData().getValue());
        assertTrue(TestSupport.await(() -> vm.getCheckedStationsLiveData().getValue() != null));
        StationLineInfo first = vm.getCheckedStationsLiveData().getValue().get(0).getStationLines().get(0);
        assertEquals("5路", first.getLineName());
        assertTrue(first.isPositiveCollect());
    }

    @Test
    public void stationDetailShowsItsLinesAndInfoOrAnEmptyListForAnUnknownStation() {
        Detail screen = new Detail();
        new StationDetailPresenterImpl(screen).loadStationDetail("S013");
        assertTrue(TestSupport.await(() -> screen.answered));
        assertEquals(3, screen.lines.size());
        assertEquals("中央大街", screen.station.getStationName());
        Detail unknown = new Detail();
        // For S999 the lines callback still fires, with null, and no station info arrives. The
        // toast text is what tells the user.
        new StationDetailPresenterImpl(unknown).loadStationDetail("S999");
        assertTrue(TestSupport.await(() -> unknown.answered));
        assertNull(unknown.lines);
        assertNull(unknown.station);
        assertEquals("站点不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectedLinesShowTheirReminderAndLiveStops() {
        Favourites screen = new Favourites();
        CollectedLinePresenter presenter = new CollectedLinePresenter(screen);
        presenter.collectLine(collected("L001", "S006"), false);
        assertTrue(TestSupport.await(() -> screen.lines != null && screen.lines.size() == 1));
        // A newly collected line has remind 2, and after addRemindLine for the same line and
        // station it reads 1.
        assertEquals(2, screen.lines.get(0).remind);
        presenter.addRemindLine("L001", "S006");
        assertTrue(TestSupport.await(() -> screen.lines.get(0).remind == 1));
        presenter.loadFavoriteRealTimeData(screen.lines);
        assertTrue(TestSupport.await(() -> screen.live != null));
        // At S006 the collected line's live data reports 0 stops from the current station.
        assertEquals(0, screen.live.get(0).getStopsFromCurrentStation());
        // Removing the only collected line leaves the view with an empty list, not null.
        presenter.removeCollectedLine(screen.lines.get(0));
        assertTrue(TestSupport.await(() -> screen.lines.isEmpty()));
    }
}
