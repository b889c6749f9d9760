/*
 * Tests the permission explanation prompt. showPermissionDialog either answers the callback at
 * once or shows a CommonAlertDialog, and the prompt's buttons lead either to the system request or
 * to a cancel. Each feature has its own shown flag under privacy_dialog_ plus the feature name,
 * and these are cleared before each test. The privacy agreement flag is set for each test and
 * reset after it. The callback appends one record per answer, so both order and content can be
 * asserted.
 */
package com.fenvolin.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.*;

import com.fenvolin.TestSupport;
import com.fenvolin.common.R;
import com.fenvolin.common.app.BaseApp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromptTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * granted records the permission list and the all flag; denied and cancel record only their
     * names.
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
            answers.add("granted " + permissions + " " + all);
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            answers.add("denied");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };
    private final Context ctx = BaseApp.getAppContext();
    private FragmentActivity host;

    @Before
    public void setUp() {
        SpUtils.remove2(ctx, "privacy_dialog_bus_plan");
        SpUtils.remove2(ctx, "privacy_dialog_near_by_subway");
        SpUtils.putBoolean2(ctx, "is_agree_privacy", true);
        // prompt looks for the dialog fragment on this activity, so the prompt is expected to
        // attach to it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SpUtils.putBoolean2(ctx, "is_agree_privacy", false);
    }

    /**
     * Asks for the prompt, runs the posted main-thread work, then returns the dialog. It returns
     * null when no fragment with the CommonAlertDialog tag was added, that is when nothing was
     * shown, whether or not the callback was answered.
     */
    private Dialog prompt(String feature) {
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", "查询附近站点需要定位权限", feature, callback);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CommonAlertDialog");
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void noPromptBeforeTheAgreementAndNoneWhenAlreadyGranted() {
        // Before agreement, nothing is shown and nothing is answered. With the permission already
        // held, nothing is shown but granted is answered at once, hence the single entry.
        SpUtils.putBoolean2(ctx, "is_agree_privacy", false);
        assertNull(prompt("bus_plan"));
        SpUtils.putBoolean2(ctx, "is_agree_privacy", true);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(prompt("bus_plan"));
        assertEquals(Arrays.asList("granted [android.permission.ACCESS_FINE_LOCATION] true"), answers);
    }

    /** The prompt's button, shown with its word. */
    private static View button(Dialog dialog, int id, String word) {
        TextView button = dialog.findViewById(id);
        assertEquals(word, button.getText().toString());
        return button;
    }

    @Test
    public void promptIsShownOncePerFeatureAndItsButtonsAnswerTheCaller() {
        Dialog dialog = prompt("bus_plan");
        assertEquals("查询附近站点需要定位权限", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The positive button closes the prompt and marks bus_plan as shown before the system
        // request starts.
        TestSupport.touch(button(dialog, R.id.tv_positive, "去授权"));
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean(ctx, "privacy_dialog_bus_plan"));
        // the system asks the user, who allows it
        Intent request = shadowOf(host.getApplication()).getNextStartedActivity();
        // Robolectric records a runtime permission request as a started activity with this action.
        // Granting and then delivering the result by hand completes it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        shadowOf(host.getApplication()).grantPermissions(asked);
        // The result carries the same names and a granted code, so the request's result handling
        // answers granted with the all flag true.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("granted [android.permission.ACCESS_FINE_LOCATION] true"), answers);

        // Denied again, bus_plan stays silent because its flag is set, while near_by_subway, never
        // shown yet, prompts.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(prompt("bus_plan"));
        Dialog other = prompt("near_by_subway");
        assertNotNull(other);
        TestSupport.touch(button(other, R.id.tv_negative, "取消"));
        assertFalse(other.isShowing());
        // Cancel starts no system request and adds only cancel to the answers.
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("granted [android.permission.ACCESS_FINE_LOCATION] true", "cancel"), answers);
    }
}
