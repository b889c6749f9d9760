package com.fenvolin.hefeibus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvolin.TestSupport;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.Md5Utils;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.hefeibus.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.StandInServer;

/** What the app's tests share: a clean start against the stand-in, taps, looper time, started screens. */
final class Run {
    private Run() {
    }

    /** Empties the statics that outlive a test in the sandbox (EventBus' subscribers; TestSupport empties SpUtils' preferences), starts the stand-in. */
    static StandInServer backend() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        set(UserManager.class, "uniappList", new ArrayList<>());
        // STARTED is static too; without this, intents from an earlier test would be taken as this
        // one's.
        STARTED.clear();
        return TestSupport.backend();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because both fields are static; with defaultInstance null,
        // EventBus.getDefault builds a new bus.
        field.set(null, value);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void tap(View view) {
        // performClick returns false when no listener ran, so a tap on a view that does nothing
        // fails the test.
        assertTrue(view.performClick());
        idle(0);
    }

    static void idle(long millis) {
        // The paused main looper runs only tasks due within the given time; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static final List<Intent> STARTED = new ArrayList<>();

    /** Moves what the app started (Robolectric hands it back newest first) into STARTED, oldest first. */
    private static void drain() {
        List<Intent> newest = new ArrayList<>();
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Inserting at the front reverses Robolectric's newest-first order.
            newest.add(0, next);
        }
        STARTED.addAll(newest);
    }

    private static Intent take(Predicate<Intent> wanted) {
        drain();
        for (Intent intent : STARTED) {
            if (wanted.test(intent)) {
                // Removing while iterating is fine only because the method returns at once.
                STARTED.remove(intent);
                return intent;
            }
        }
        return null;
    }

    private static Predicate<Intent> of(Class<? extends Activity> type) {
        // Intents without a component, such as the login action, never match a class.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
    }

    /** Runs the looper until the app starts an activity the intent of which is wanted; null if it doesn't. */
    static Intent started(Predicate<Intent> wanted) {
        Intent[] found = {null};
        // The assignment keeps the taken intent; await's result is ignored, so a miss gives null
        // instead of failing.
        TestSupport.await(() -> (found[0] = take(wanted)) != null);
        return found[0];
    }

    static Intent started(Class<? extends Activity> type) {
        return started(of(type));
    }

    /** Whether the app has started no (further) activity of the type. */
    static boolean none(Class<? extends Activity> type) {
        // Takes without waiting, so only what has already started counts, and a match is used up.
        return take(of(type)) == null;
    }

    /** MainActivity as the app starts it, with the privacy terms agreed (or not) and today's update check done (or not). */
    static ActivityController<MainActivity> main(boolean agreed, boolean checkedToday) {
        SpUtils.putBoolean2(app(), "is_agree_privacy", agreed);
        if (checkedToday) {
            // A check time of now makes today's update check count as done.
            SpUtils.putLong2(app(), "time_data", System.currentTimeMillis());
        }
        // setup runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A table of the stand-in's data, changed in place to give the app other answers. */
    static JsonObject data(StandInServer server) throws Exception {
        // The server's data field is private; the object returned is the one it answers from.
        Field field = StandInServer.class.getDeclaredField("data");
        field.setAccessible(true);
        return (JsonObject) field.get(server);
    }

    /** Logs the seeded passenger in at the stand-in and keeps the login as the app does. */
    static LoginInfo login(StandInServer server) throws Exception {
        // The password is sent as its MD5.
        String body = "{\"loginName\":\"13800000000\",\"password\":\"" + Md5Utils.md5("abc12345") + "\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "app/common/v2/ext/user/compatible/login")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            LoginInfo info = new Gson().fromJson(json.get("data"), LoginInfo.class);
            // Keeping the login this way makes the app see the user as logged in, as its own login
            // does.
            UserManager.saveLoginInfo(info);
            return info;
        }
    }
}
