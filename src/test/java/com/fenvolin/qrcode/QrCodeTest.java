/*
 * Robolectric tests that place the ride code fragment in a plain activity and check its tips text,
 * its error button and the code image. Each test runs against its own backend. Choosing Alipay on
 * the pay mode page stores 1 under "select_pay_mode", and the later tests depend on that stored
 * choice. The last test decodes the shown image with ZXing.
 */
package com.fenvolin.qrcode;

import static com.fenvolin.me.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.me.Ui;
import com.fenvolin.qrcode.activity.PayModeActivity;
import com.fenvolin.qrcode.fragment.QrCodeFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The ride code page and the choice of its payment channel. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /**
     * Created in setUp and stopped in tearDown, so every test starts with a fresh backend.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        Ui.stop(server);
    }

    private static AppCompatActivity rideCodePage() {
        AppCompatActivity host = Ui.open(AppCompatActivity.class);
        // commitNow attaches the fragment at once, so callers can read its views and tap them as
        // soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QrCodeFragment()).commitNow();
        return host;
    }

    private static String tips(AppCompatActivity host) {
        return ((TextView) host.findViewById(R.id.tv_tips)).getText().toString();
    }

    private static void chooseAlipay() {
        PayModeActivity a = Ui.open(PayModeActivity.class);
        tap(a, R.id.iv_pay_mode_alipay);
        // The tap must both save the choice as 1 and finish the page.
        assertEquals(1, SpUtils.getInt(a, "select_pay_mode"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutIsAskedToLogIn() {
        assertEquals("您尚未登录，请先登录~", tips(rideCodePage()));
    }

    @Test
    public void hiddenRideCodeLeavesTheScreenBrightnessAloneOnResume() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        QrCodeFragment code = new QrCodeFragment();
        // The fragment is hidden in the same transaction that adds it, so it is never shown.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, code).hide(code).commitNow();
        // Pausing and then resuming drives the fragment's resume while it stays hidden.
        host.pause().resume();
        // BRIGHTNESS_OVERRIDE_NONE means the window still follows the system brightness; the delta
        // of 0 demands an exact match.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, host.get().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void withoutAPayModeItLeadsToChoosingOne() {
        Ui.login();
        AppCompatActivity host = rideCodePage();
        assertEquals("您尚未开通扣款渠道", tips(host));
        tap(host, R.id.tv_err_btn);
        // Reads the intent that the tap started, so its target can be checked without running that
        // page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), next.getComponent().getClassName());
        chooseAlipay();
    }

    @Test
    public void unauthorisedAlipayAsksForAuthorisation() {
        Ui.login();
        chooseAlipay();
        assertEquals("请前往支付宝授权", tips(rideCodePage()));
    }

    @Test
    public void authorisedUserGetsTheRideCode() throws Exception {
        Ui.login();
        chooseAlipay();
        String userId = "2088000000000001";
        SpUtils.putString2(RuntimeEnvironment.getApplication(), "inside_userid", userId);
        // Stores the token the backend issues for this user id.
        SpUtils.putString2(RuntimeEnvironment.getApplication(), "inside_auth_token", server.authorizeRideCode(userId));
        AppCompatActivity host = rideCodePage();
        ImageView code = host.findViewById(R.id.iv_qrcode);
        // The image is set asynchronously, so the test polls until the drawable holds a bitmap.
        assertTrue(TestSupport.await(() -> code.getDrawable() instanceof BitmapDrawable));
        assertEquals(View.GONE, host.findViewById(R.id.ll_err).getVisibility());
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // With the stride equal to the width, the array is filled row by row.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader, and decode
        // throws if it finds no code, which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is also the failure message, so a wrong payload shows up in the report.
        assertTrue(text, text.startsWith("RIDE."));
    }
}
