/*
 * Runs common service calls through the app's own scheduler transformer and response observer
 * against a local backend, then reads what the backend stored through TestLogin.data. Each test
 * starts with no saved login account and the push token push-1. Afterwards the backend is stopped
 * and the account removed, so one test's login is not seen by the next.
 */
package com.fenvolin.common.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenvolin.TestSupport;
import com.fenvolin.common.TestLogin;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_login_account");
        SpUtils.putString2(BaseApp.getAppContext(), "usercenter_push_token", "push-1");
    }

    @After
    public void tearDown() {
        server.stop();
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_login_account");
    }

    // A call as the app makes it: "data:x" or "err:code".
    private static <T> String call(Observable<XiaomaResponseBody<T>> source) {
        String[] out = new String[1];
        RxTransformers.applyXiaomaSchedulers(source).subscribe(new RxNetObservable<T>(null) {
            @Override
            public void handleData(T data) {
                out[0] = "data:" + data;
            }

            @Override
            public void handleErr(String code, String msg) {
                out[0] = "err:" + code;
            }
        });
        assertTrue(TestSupport.await(() -> out[0] != null));
        return out[0];
    }

    @Test
    public void pushTokenBindsOnlyWithTheSavedLogin() {
        // Without a saved login, binding is refused with 4010. After login the same call succeeds,
        // and the backend maps push-1 to user U1.
        assertEquals("err:4010", call(CommonService.getInstance().bindUserToken()));
        TestLogin.login(server);
        assertEquals("data:true", call(CommonService.getInstance().bindUserToken()));
        assertTrue(TestLogin.data(server, "pushTokens").contains("\"push-1\":\"U1\""));
    }

    @Test
    public void logoutClearsTheLoginAndUnbindsThePushToken() {
        TestLogin.login(server);
        // Upload runs in the background, so the backend's tokens are polled. Logout must then
        // clear the local login and, also asynchronously, remove the token.
        UserTokenSync.uploadUserToken();
        assertTrue(TestSupport.await(() -> TestLogin.data(server, "pushTokens").contains("push-1")));
        UserManager.logout();
        assertFalse(UserManager.isLoggedIn());
        assertTrue(TestSupport.await(() -> !TestLogin.data(server, "pushTokens").contains("push-1")));
    }

    @Test
    public void scanLogAcceptsAKnownStationOnly() {
        // Only S001 is known to the backend, so S999 gives 4040.
        assertEquals("data:true", call(CommonService.getInstance().uploadScanLog("S001")));
        assertEquals("err:4040", call(CommonService.getInstance().uploadScanLog("S999")));
    }

    @Test
    public void offlineCallFailsBeforeReachingTheServer() {
        // With no active network, the call ends with -1001 and the backend's scan logs never
        // receive S001.
        shadowOf((ConnectivityManager) BaseApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("err:-1001", call(CommonService.getInstance().uploadScanLog("S001")));
        assertFalse(TestLogin.data(server, "scanLogs").contains("S001"));
    }
}
