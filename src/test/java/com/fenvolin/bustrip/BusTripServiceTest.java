/*
 * Calls the bustrip server API through the app's own client and Rx pipeline against a
 * StandInServer, and holds static helpers used by the other bustrip data tests. start() and
 * reset() use reflection to clear static state the app keeps between tests: preferences, six Room
 * singletons and two alert timers. run() subscribes with the app's schedulers and RxNetObservable,
 * capturing either the data or the error code, and ok() and err() assert which of the two came
 * back. The nested View gives presenters a screen whose lifecycle does not end during a test.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;

import android.app.Activity;

import androidx.room.RoomDatabase;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.database.*;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.utils.DownRemindNotifier;
import com.fenvolin.bustrip.utils.StationAlertManager;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.api.UserApiClient;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.*;

import io.reactivex.Observable;
import standin.server.StandInServer;

/** The server jobs no view model or presenter test reaches, through the app's client; the helpers the bustrip data tests share. */
@RunWith(RobolectricTestRunner.class)
public class BusTripServiceTest {
    private StandInServer server;

    /** Clears what the app keeps in statics between tests (preferences, Room singletons, alert timers); stand-in clock at 06:00. */
    static StandInServer start() {
        // reset runs before the server starts, so Room instances and timers from an earlier test
        // are gone before this one begins.
        reset();
        StandInServer server = TestSupport.backend();
        server.setTime("06:00");
        return server;
    }

    static void reset() {
        try {
            field(SpUtils.class, "prefs").set(null, null);
            for (Class<?> db : new Class<?>[]{CollectedLineDatabase.class, RemindLineDatabase.class, DownRemindLineDatabase.class,
                    PlanHistoryDatabase.class, SearchHistoryDatabase.class, HistoryLineDatabase.class}) {
                // An open database is closed before its INSTANCE is nulled, so the dropped
                // instance is not left open.
                RoomDatabase open = (RoomDatabase) field(db, "INSTANCE").get(null);
                if (open != null) {
                    open.close();
                }
                field(db, "INSTANCE").set(null, null);
            }
            for (Class<?> timed : new Class<?>[]{StationAlertManager.class, DownRemindNotifier.class}) {
                Object instance = field(timed, "instance").get(null);
                // A live instance has its timer cancelled before the instance is dropped, so tasks
                // it scheduled stop with it.
                if (instance != null) {
                    ((Timer) field(timed, "timer").get(instance)).cancel();
                }
                field(timed, "instance").set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails setup at once, rather than letting a test run with state left
            // from another.
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs a call as the app does (applyXiaomaSchedulers + RxNetObservable): {data} or {null, errCode}. */
    private static <T> Object[] run(Observable<XiaomaResponseBody<T>> source) {
        // The one-slot holder lets the anonymous observer hand its result out. A one-element array
        // means data and a two-element array means an error with its code at index 1, so null data
        // is still told apart from a failure.
        Object[][] out = new Object[1][];
        RxTransformers.applyXiaomaSchedulers(source).subscribe(new RxNetObservable<T>(null) {
            @Override
            public void handleData(T data) {
                out[0] = new Object[]{data};
            }

            @Override
            public void handleErr(String code, String msg) {
                out[0] = new Object[]{null, code};
            }
        });
        // Polls until either callback has run; a call that never answers fails this assertion.
        assertTrue(TestSupport.await(() -> out[0] != null));
        return out[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T ok(Observable<XiaomaResponseBody<T>> source) {
        Object[] result = run(source);
        // A length of 2 means handleErr ran, hence the "call failed" message.
        assertEquals("call failed", 1, result.length);
        return (T) result[0];
    }

    static <T> String err(Observable<XiaomaResponseBody<T>> source) {
        Object[] result = run(source);
        assertEquals("call succeeded", 2, result.length);
        return (String) result[1];
    }

    /** Logs the seeded passenger in through the app's client and saves it as the login presenter does. */
    static void login() {
        // ok() fails the test if the login is refused, so calls after this one run as the
        // logged-in passenger.
        UserManager.saveLoginInfo(ok(UserApiClient.getInstance().login("13800000000", null, "abc12345")));
    }

    static BusTripServiceImpl api() {
        return BusTripServiceImpl.getInstance();
    }

    /** The screen side of a presenter: no lifecycle end, no loading dialog. */
    abstract static class View implements IBaseView {
        @Override
        public <T> LifecycleTransformer<T> lifecycleProvider() {
            // Observable.never() emits nothing, so streams bound to this transformer are not cut
            // short by a lifecycle event during a test.
            return RxLifecycle.bind(Observable.never());
        }

        @Override
        public <T> LifecycleTransformer<T> bindToLifecycle() {
            return lifecycleProvider();
        }

        @Override
        public Activity hostActivity() {
            // Returns null, so this view suits only presenters that do not use a host activity.
            return null;
        }

        @Override
        public void showLoading() {}

        @Override
        public void dismissLoading() {}
    }

    @Before
    public void setUp() {
        server = start();
    }

    @After
    public void tearDown() {
        server.stop();
        // reset again after stopping, so no Room handle or timer outlives this test.
        reset();
    }

    @Test
    public void mapLabelsComeByGroup() {
        assertEquals("美食", ok(api().getMapLabelList()).getIndex().get(0).getLabelName());
    }

    @Test
    public void mapLineIdBecomesTheAppsLineId() {
        assertEquals("L001", ok(api().getBusLineId("340100001001")).getRealLineId());
    }

    @Test
    public void oftenUseLocationsNeedALoginThenAreAddedUpdatedAndDeleted() {
        // Before login the list call fails with error code 4010.
        assertEquals("4010", err(api().getOftenUseLocationList()));
        login();
        OftenUseLocationItem item = new OftenUseLocationItem(3);
        item.setLocationName("体育馆");
        item.setLatitudeInfo("31.82");
        item.setLongitudeInfo("117.23");
        ok(api().oftenUseLocationAdd(item));
        // The server assigns the id, so it is read back from the list before the update and delete
        // use it.
        item.setId(ok(api().getOftenUseLocationList()).get(0).getId());
        item.setLocationName("新体育馆");
        ok(api().oftenUseLocationUpdate(item));
        assertEquals("新体育馆", ok(api().getOftenUseLocationList()).get(0).getLocationName());
        ok(api().oftenUseLocationDelete(item.getId()));
        // After the delete, the list call succeeds with an empty list.
        assertTrue(ok(api().getOftenUseLocationList()).isEmpty());
    }
}
