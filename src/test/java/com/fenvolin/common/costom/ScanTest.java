/*
 * Checks the custom scan screen's outcomes. With type qr, a scan result or the back button is
 * posted on the default EventBus as a NamedValue. With no type, a scanned link opens the web view
 * screen. The test object subscribes for each test and records events as key=value, so the order
 * of posts can be asserted.
 */
package com.fenvolin.common.costom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fenvolin.common.R;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.webview.XMWebViewActivity;
import com.google.zxing.Result;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(NamedValue value) {
        events.add(value.getKey() + "=" + value.getValue());
    }

    @Before
    public void setUp() {
        // Registered before each test and unregistered after it, so posts from one test never
        // reach the list of another.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The privacy agreement and the camera and storage permissions are set first so the screen can
     * scan straight away. type chooses how results are delivered.
     */
    private static CustomScanActivity scanner(String type) {
        SpUtils.putBoolean2(RuntimeEnvironment.getApplication(), "is_agree_privacy", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomScanActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CustomScanActivity.class, intent).setup().get();
    }

    @Test
    public void qrScanPostsTheTextOrTheCancel() {
        // The zxing Result carries only the text here; its raw bytes, points and format are null.
        scanner("qr").onScanResultCallback(new Result("ABC123", null, null, null));
        CustomScanActivity back = scanner("qr");
        back.findViewById(R.id.iv_back).performClick();
        // Cancel posts a null value, hence the literal null in the recorded string.
        assertEquals(Arrays.asList("scan_suc=ABC123", "scan_cancel=null"), events);
        assertTrue(back.isFinishing());
    }

    @Test
    public void flashBeforeTheCameraIsAllowedLeavesTheScreenOpen() {
        // Unlike scanner, this grants no permission, so flash is pressed while the camera is not
        // yet allowed, and the screen must stay open.
        SpUtils.putBoolean2(RuntimeEnvironment.getApplication(), "is_agree_privacy", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomScanActivity.class);
        CustomScanActivity activity = Robolectric.buildActivity(CustomScanActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_flash).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void plainScanOpensTheScannedLink() {
        CustomScanActivity activity = scanner(null);
        activity.onScanResultCallback(new Result("https://h5.example/notice", null, null, null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XMWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web view screen receives the scanned text unchanged as its url extra.
        assertEquals("https://h5.example/notice", started.getStringExtra("url"));
    }
}
