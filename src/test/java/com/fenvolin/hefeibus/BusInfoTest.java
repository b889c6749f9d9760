/*
 * Opens the bus-information Flutter page the way the home page does, by posting the jump event,
 * then calls the app's method channel as the Dart side would. getUserInfo must fail with no_login
 * while logged out, and must return the token and login name once logged in. close must finish the
 * host.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.hefeibus.activity.MyFlutterActivity;
import com.fenvolin.hefeibus.helper.FlutterChannelPlugin;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import standin.server.StandInServer;

/** The bus-information page: the Flutter host the home page opens, and what it answers the page. */
@RunWith(RobolectricTestRunner.class)
public class BusInfoTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls the app's channel as the Dart page would; returns the answer, or "error:code". */
    private static Object call(MyFlutterActivity host, String method) throws Exception {
        // FlutterActivity keeps its engine in a private field named engine; reflection reads it so
        // the test can open a channel on the same messenger the app's plugin listens on. A renamed
        // field makes getDeclaredField throw NoSuchFieldException.
        Field field = FlutterActivity.class.getDeclaredField("engine");
        field.setAccessible(true);
        FlutterEngine engine = (FlutterEngine) field.get(host);
        // A one-element array lets the anonymous callback store the answer; "none" comes back if
        // no callback runs before invokeMethod returns, because the method reads it straight away.
        Object[] answer = {"none"};
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), FlutterChannelPlugin.CHANNEL)
                .invokeMethod(method, null, new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        answer[0] = "error:" + code;
                    }

                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer[0];
    }

    @Test
    public void theHomePageOpensThePageWhichGetsTheUserOnlyWhenLoggedIn() throws Exception {
        Run.main(true, true);
        Run.idle(300);
        // Posting jump_to_bmxx makes the main screen start the Flutter host; Run.started returns
        // that queued intent.
        EventBus.getDefault().post(new NamedValue("jump_to_bmxx"));
        Intent intent = Run.started(MyFlutterActivity.class);
        assertEquals("busInformation", intent.getStringExtra("route"));
        MyFlutterActivity page = Run.open(MyFlutterActivity.class, intent);

        // Logging out first ensures the first call sees no login, whatever state earlier steps
        // left.
        UserManager.logout();
        assertEquals("error:no_login", call(page, "getUserInfo"));
        LoginInfo info = Run.login(server);
        Map<?, ?> user = (Map<?, ?>) call(page, "getUserInfo");
        assertNotNull(info.getLoginToken());
        assertEquals(info.getLoginToken(), user.get("token"));
        assertEquals("13800000000", user.get("loginName"));

        // The answer to close is ignored; only isFinishing is checked.
        call(page, "close");
        assertTrue(page.isFinishing());
    }
}
