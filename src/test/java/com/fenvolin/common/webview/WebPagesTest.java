package com.fenvolin.common.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.TestSupport;
import com.fenvolin.common.*;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.bridge.JSBridge;
import com.fenvolin.common.costom.CommonWebViewActivity;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.*;
import com.google.zxing.Result;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;
    private LoginInfo login;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        login = TestLogin.login(server);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        SpUtils.remove2(BaseApp.getAppContext(), "usercenter_login_account");
    }

    /**
     * Asserts that the queued intent names the expected class before building it, so a wrong page
     * fails with both class names instead of a cast error; setup() takes the activity through
     * create, start and resume.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void commonWebPageLoadsItsUrlAndItsBridgeAnswersTheLogin() {
        CommonWebViewActivity.startActivity(host, "公告", "https://h5.example/notice");
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertEquals("https://h5.example/notice", web.getLastLoadedUrl());
        ((JSBridge) web.getJavascriptInterface("NativeBridge")).sendToNative("{}", null, null, "cb_7", "getUserInfo");
        // String.valueOf turns a not-yet-evaluated null into "null", so the poll keeps waiting
        // instead of throwing.
        assertTrue(TestSupport.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains(login.getLoginToken())));
        assertTrue(web.getLastEvaluatedJavascript().contains("cb_7"));
    }

    @Test
    public void commonWebPageScansThroughTheScannerAndGetsTheText() {
        CommonWebViewActivity.startActivity(host, "扫码", "https://h5.example/scan");
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        ((JSBridge) web.getJavascriptInterface("NativeBridge")).sendToNative("{\"type\":\"qr\"}", null, null, "cb_9", "scan");
        assertTrue(TestSupport.await(() -> shadowOf(page).peekNextStartedActivity() != null));
        CustomScanActivity scanner = launch(CustomScanActivity.class, shadowOf(page).getNextStartedActivity());
        // Hands the scanner a decoded result as if the camera had read "ABC123"; the text must
        // reach the page's JavaScript under callback cb_9.
        scanner.onScanResultCallback(new Result("ABC123", null, null, null));
        assertTrue(TestSupport.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("ABC123")));
        assertTrue(web.getLastEvaluatedJavascript().contains("cb_9"));
    }

    @Test
    public void navigatorOpensTheXmPageWhoseDsBridgeAnswersTheLogin() {
        AppNavigator.openWebPage("https://h5.example/article?id=3");
        XMWebViewActivity page = launch(XMWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        // The page exposes its WebView through the mWebView field instead of a layout id.
        ShadowWebView web = shadowOf((WebView) page.mWebView);
        assertEquals("https://h5.example/article?id=3", web.getLastLoadedUrl());
        // DSBridge answers synchronously with a JSON string; the _dscbstub value names the
        // asynchronous callback, so the test expects code 0 now and the token later in a call that
        // starts with dscb1(.
        String sync = ((DWebView.Bridge) web.getJavascriptInterface("_dsbridge")).call("getUserInfo", "{\"data\":null,\"_dscbstub\":\"dscb1\"}");
        assertTrue(sync, sync.contains("\"code\":0"));
        assertTrue(TestSupport.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains(login.getLoginToken())));
        assertTrue(web.getLastEvaluatedJavascript().startsWith("dscb1("));
    }
}
