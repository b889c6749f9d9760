/*
 * Exercises trip-planning view models and presenters against the test server, which setUp starts
 * and tearDown stops and resets. The tests map map-provider line ids to the app's line details,
 * check that unknown ids publish null, save route and place history on a worker thread and read it
 * back newest first, and add the user's places through a presenter whose view records what it was
 * shown. Results are published asynchronously, so checks wait with TestSupport.await before
 * asserting.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;

import android.app.Activity;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.contract.AddressView;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.presenter.OftenUseLocationPresenter;
import com.fenvolin.bustrip.viewmodel.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import io.reactivex.schedulers.Schedulers;
import standin.server.StandInServer;

/** Trip planning: map line ids to the app's lines, the user's places, the route and place history. */
@RunWith(RobolectricTestRunner.class)
public class PlanDataTest {
    /**
     * Created fresh for each test. Stopping and resetting it in tearDown keeps one test's server
     * state out of the next.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = BusTripServiceTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
        BusTripServiceTest.reset();
    }

    /**
     * Builds a place of the given type with fixed coordinates 31.82, 117.23, stored as strings the
     * way the item keeps them.
     */
    private static OftenUseLocationItem place(int type, String name) {
        OftenUseLocationItem item = new OftenUseLocationItem(type);
        item.setLocationName(name);
        item.setLatitudeInfo("31.82");
        item.setLongitudeInfo("117.23");
        return item;
    }

    /** The plan screen's view model; its loading dialog needs a screen on top. */
    private static LinePlanViewModel planModel() {
        // Only the side effect of a set-up activity matters here, so the built activity is not
        // kept.
        Robolectric.buildActivity(Activity.class).setup();
        return new LinePlanViewModel(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mapLineIdsLoadTheAppsLineDetails() {
        LinePlanViewModel vm = planModel();
        // The result is keyed by the app's ids (L001, L006), while getLineIdMap maps each map id,
        // such as 340100003002, to the app id L006.
        vm.queryLinesByGaoDeIds(Arrays.asList("340100001001", "340100003002"));
        assertTrue(TestSupport.await(() -> vm.getLineDetailLiveData().getValue() != null));
        Map<String, LineDetailResponse> lines = vm.getLineDetailLiveData().getValue();
        assertEquals("1路", lines.get("L001").getLine().getLineNum());
        assertEquals("北辰门", lines.get("L006").getLine().getEndStation());
        assertEquals("L006", vm.getLineIdMap().get("340100003002"));
    }

    @Test
    public void unknownMapLineIdsClearTheDetails() {
        LinePlanViewModel vm = planModel();
        List<Object> seen = new ArrayList<>();
        vm.getLineDetailLiveData().observeForever(seen::add);
        // An unknown id makes the details emit null. The observer records that emission, which the
        // LiveData value alone could not tell apart from "not yet set".
        vm.queryLinesByGaoDeIds(Arrays.asList("340100999001"));
        assertTrue(TestSupport.await(() -> !seen.isEmpty()));
        assertNull(seen.get(0));
    }

    @Test
    public void routesAndPlacesSearchedAreKeptNewestFirst() throws InterruptedException {
        for (String name : new String[]{"北辰门", "东湖"}) {
            TransferHistoryEntity route = new TransferHistoryEntity();
            route.startPosition = name;
            SearchPoiHistoryEntity poi = new SearchPoiHistoryEntity();
            poi.address = name;
            poi.addressName = "";
            // 东湖 gets query time 2 and 北辰门 gets 1, so 东湖 must head both the route list and the
            // place list.
            poi.lastQueryTimes = name.equals("东湖") ? 2 : 1;
            route.lastQueryTimes = poi.lastQueryTimes;
            // Both save tasks run on a separate thread, and join makes each pair finish before the
            // next pass starts.
            Thread worker = new Thread(() -> {
                new SaveTransferTask(route).run();
                new SaveSearchPoiTask(poi).run();
            });
            worker.start();
            worker.join();
        }
        LinePlanHomeModel model = new LinePlanHomeModel(RuntimeEnvironment.getApplication());
        model.loadTransferHistory();
        assertTrue(TestSupport.await(() -> model.getTransferHistory().getValue() != null));
        assertEquals(2, model.getTransferHistory().getValue().size());
        assertEquals("东湖", model.getTransferHistory().getValue().get(0).startPosition);
        // Place history is read straight from its DAO, subscribed on the io scheduler and blocked
        // on, rather than through a model.
        assertEquals("东湖", PlanHistoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).searchPoiHistoryDao()
                .getAllSearchPoiHistory().subscribeOn(Schedulers.io()).blockingGet().get(0).address);
    }

    @Test
    public void usersPlacesAreListedHomeAndCompanyFirst() {
        BusTripServiceTest.login();
        // A local view that keeps the list it was last shown. shown stays null until the presenter
        // first answers, which is what the wait below relies on.
        class Screen extends BusTripServiceTest.View implements AddressView {
            List<OftenUseLocationItem> shown;

            @Override
            public void showOftenUseLocations(List<OftenUseLocationItem> locations) {
                shown = locations;
            }
        }
        Screen screen = new Screen();
        OftenUseLocationPresenter presenter = new OftenUseLocationPresenter(screen);
        // After a type-3 place is added, three entries are shown: an entry with id -1 first, a
        // type-2 entry second, and the added place third.
        presenter.addOftenUseLocation(place(3, "体育馆"));
        assertTrue(TestSupport.await(() -> screen.shown != null));
        assertEquals(3, screen.shown.size());
        assertEquals(-1, screen.shown.get(0).getId());
        assertEquals(2, screen.shown.get(1).getLocationType());
        assertEquals("体育馆", screen.shown.get(2).getLocationName());
        presenter.addOftenUseLocation(place(1, "家"));
        // Adding a type-1 place replaces the id -1 head entry, so the wait is on the first id
        // changing.
        assertTrue(TestSupport.await(() -> screen.shown.get(0).getId() != -1));
        assertEquals("家", screen.shown.get(0).getLocationName());
        assertEquals("体育馆", screen.shown.get(2).getLocationName());
        // the plan home screen shows them as the server keeps them
        LinePlanHomeModel model = new LinePlanHomeModel(RuntimeEnvironment.getApplication());
        model.loadOftenUseLocations();
        assertTrue(TestSupport.await(() -> model.getOftenUseLocations().getValue() != null));
        // Here only the two places actually added come back, not the three entries the presenter
        // showed.
        assertEquals(2, model.getOftenUseLocations().getValue().size());
    }
}
