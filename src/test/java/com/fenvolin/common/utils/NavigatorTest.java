/*
 * Checks AppNavigator's URL routing and login gate against the test backend, reading results from
 * three places: intents started from the host activity, NamedValue keys posted on EventBus, and
 * the latest toast. setUp clears the saved login account, starts the server, builds the host and
 * registers this class on EventBus; tearDown unregisters, stops the server and clears the account
 * again, so neither a subscriber nor a login carries into the next test.
 */
package com.fenvolin.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.TestSupport;
import com.fenvolin.common.TestLogin;
import com.fenvolin.common.app.*;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.webview.XMWebViewActivity;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private FragmentActivity host;

    /**
     * Records each NamedValue key in arrival order, which openUrl's jump test compares as a list.
     */
    @Subscribe
    public void onEvent(NamedValue value) {
        events.add(value.getKey());
    }

    @Before
    public void setUp() {
        server = TestSupport.backend();
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_login_account");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_login_account");
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void openUrlRoutesWebPagesJumpsAndMiniPrograms() {
        // Surrounding spaces are trimmed before the URL reaches the web view's url extra.
        AppNavigator.openUrl(" https://h5.example/news ");
        Intent web = next();
        assertEquals(XMWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/news", web.getStringExtra("url"));
        AppNavigator.openUrl("hefeibus://start/native/webview?url=https://h5.example/notice");
        assertEquals("https://h5.example/notice", next().getStringExtra("url"));
        // Each native jump path posts its own event key, recorded in the order the URLs were
        // opened.
        AppNavigator.openUrl("hefeibus://start/native/BMXX");
        AppNavigator.openUrl("hefeibus://start/native/busCircle");
        AppNavigator.openUrl("hefeibus://start/native/linePlanList?from=home");
        assertEquals(Arrays.asList("jump_to_bmxx", "jump_to_bus_circle", "jump_to_bus_plan"), events);
        // Opening a mini program here fails with a toast and starts no activity.
        AppNavigator.openUrl("hefeibus://wxminiapp?appId=gh_1&page=pages/index");
        assertEquals("打开微信小程序失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void stationLinkOpensStationDetailAndLogsTheScanAtTheServer() {
        AppNavigator.openUrl("https://h5.example/qr?stopId=S002");
        Intent detail = next();
        assertEquals("com.ixiaom.hefei.stationDetail", detail.getAction());
        assertEquals("S002", detail.getStringExtra("station_id_key"));
        // The scan is logged to the server in the background, so its scanLogs data is polled until
        // it holds S002.
        assertTrue(TestSupport.await(() -> TestLogin.data(server, "scanLogs").contains("\"stationId\":\"S002\"")));
    }

    @Test
    public void loginGateAsksForLoginAndTheCallbackHearsTheResult() {
        AppNavigator.openUrl("https://h5.example/mine?auth=1");
        assertEquals("com.fenvolin.hefeibus.login", next().getAction());
        // Only the login intent was started by the auth=1 URL.
        assertNull(next());
        List<Object> results = new ArrayList<>();
        LoginHelper.LoginCallback callback = new LoginHelper.LoginCallback() {
            @Override
            public void onLoginResult(boolean isSuc, LoginInfo loginInfo) {
                results.add(loginInfo.getLoginToken());
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        // The first callback gets the token once login_suc is posted; the second gets cancel, and
        // the extra login_cancel adds nothing, so each callback answers only once.
        AppNavigator.loginWithCallback(callback);
        String token = TestLogin.login(server).getLoginToken();
        EventBus.getDefault().post(new NamedValue("login_suc"));
        AppNavigator.loginWithCallback(callback);
        EventBus.getDefault().post(new NamedValue("login_cancel"));
        EventBus.getDefault().post(new NamedValue("login_cancel"));
        assertEquals(Arrays.asList(token, "cancel"), results);
    }
}
