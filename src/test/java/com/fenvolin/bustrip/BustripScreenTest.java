/*
 * Base class for the bustrip screen tests. Before each test it uses reflection to clear the six
 * Room database singletons and LocationManager's instance and last coordinates, then starts a
 * StandInServer with its clock at 08:00. Subclasses build activities with Robolectric and follow
 * the Intents those screens start through next() and start(). They drive screens with tap, tapRow
 * and choose, which idle the main looper or poll until the UI catches up. data() exposes the
 * server's stored lists, so tests can seed them or check what a screen wrote.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.alibaba.android.arouter.facade.Postcard;
import com.amap.api.services.core.PoiItem;
import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import standin.server.StandInServer;

/** What the bustrip screen tests share: the stand-in server at 08:00, a clean store, and taps as a user makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class BustripScreenTest {
    static final String KEY = "YOUR_APP_KEY";
    StandInServer server;
    Application app;

    @Before
    public void startBackend() throws Exception {
        // Each database class is found by name, closed if open, then its INSTANCE is nulled, so
        // Room rows written in one test are not read back in the next.
        for (String db : new String[]{"CollectedLine", "DownRemindLine", "HistoryLine", "PlanHistory", "RemindLine", "SearchHistory"}) {
            Class<?> type = Class.forName("com.fenvolin.bustrip.database." + db + "Database");
            Field field = type.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            if (field.get(null) != null) {
                ((RoomDatabase) field.get(null)).close();
            }
            field.set(null, null);
        }
        Class<?> location = Class.forName("com.fenvolin.common.manager.LocationManager");
        clear(location, "instance");
        // The last coordinates are primitive statics, so they are reset to 0 with setDouble rather
        // than nulled.
        for (String name : new String[]{"lastLatitude", "lastLongitude"}) {
            Field field = location.getDeclaredField(name);
            field.setAccessible(true);
            field.setDouble(null, 0);
        }
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.backend();
        server.setTime("08:00");
    }

    @After
    public void stopBackend() {
        server.stop();
        // Clears the amap.location property a test may set to give a location fix, so it does not
        // carry into the next test.
        System.clearProperty("amap.location");
    }

    /** A list of the stand-in's data, to seed it or to see what a call left there. */
    JsonArray data(String name) {
        try {
            Field field = StandInServer.class.getDeclaredField("data");
            field.setAccessible(true);
            JsonObject all = (JsonObject) field.get(server);
            // A missing list is created empty and added to the data. Seeding then works for a list
            // the server started without, and later reads see the same array.
            if (!all.has(name)) {
                all.add(name, new JsonArray());
            }
            return all.getAsJsonArray(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes to the app's Room stores off the main thread, as the app does. */
    static void write(Runnable action) {
        // blockingAwait holds the test until the write on the io scheduler has finished, so the
        // next assertion sees it.
        Completable.fromRunnable(action).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The privacy agreement and the location permission, as a user who accepted both. */
    void agree() {
        SpUtils.putBoolean2(app, "is_agree_privacy", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void await(BooleanSupplier done) {
        assertTrue(TestSupport.await(done));
    }

    static void idle() {
        // Runs the tasks posted to the main looper so far, such as the UI work a click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    FragmentActivity host() {
        // setup() takes a bare FragmentActivity through create, start and resume, for use as a
        // host or launcher.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    <F extends Fragment> F hostFragment(F fragment) {
        FragmentActivity host = host();
        // commitNow then idle make sure the fragment's views exist and its first posted work has
        // run before the test looks at them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Follows a route as the app does, from a host activity, and starts the activity it leads to. */
    <A extends Activity> A route(Class<A> type, Postcard postcard) {
        // Robolectric only records the Intent the route starts. start then checks that it targets
        // type and builds the activity from it.
        postcard.navigation(host());
        return start(type);
    }

    Intent next() {
        // Takes the earliest recorded Intent off Robolectric's queue, so each call consumes one
        // launch in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    <A extends Activity> A start(Class<A> type) {
        Intent intent = next();
        // The class name is used as the failure message, so a wrong launch shows which screen was
        // started instead.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types keyword in the place picker (once its history has loaded) and taps the first place found for it. */
    static void choose(Activity picker, String keyword) {
        // Waits a fixed 500 ms of wall time before typing, so the picker's history has loaded
        // first.
        long loaded = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > loaded);
        ((EditText) picker.findViewById(R.id.search_key)).setText(keyword);
        ListView places = picker.findViewById(R.id.search_poi_listview);
        // Search results come after any header rows: with one header, the first place is at
        // position 1.
        int first = places.getHeaderViewsCount();
        // Waits until that row is a place whose title contains the keyword, not a row left from
        // before the search.
        await(() -> places.getCount() > first && ((PoiItem) places.getItemAtPosition(first)).getTitle().contains(keyword));
        // performItemClick needs the row's view and id, so a view is taken from the adapter for
        // that position.
        places.performItemClick(places.getAdapter().getView(first, null, places), first, places.getItemIdAtPosition(first));
        assertTrue(picker.isFinishing());
    }

    static void tap(View view) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    static void tapRow(RecyclerView list, int position) {
        // Scrolling first lets the row get a view holder, which is then awaited before the tap.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Row position as the list binds it, whether or not it is on screen now. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) != null) {
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        // For an off-screen row, a holder is created and bound outside the list's layout. Its
        // views show the row's data but are not attached to the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        // Gives 0 while no adapter is set, so an await on the count does not throw before the
        // screen loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static <T> T rows(Single<T> query) {
        // Runs the Room query on the io scheduler and blocks for its result, keeping it off the
        // main thread.
        return query.subscribeOn(Schedulers.io()).blockingGet();
    }
}
