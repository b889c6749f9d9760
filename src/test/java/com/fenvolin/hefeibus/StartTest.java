/*
 * Tests of the first start begin from the package's launcher intent, which must resolve to
 * GuideActivity. The privacy choice is made on the latest shown dialog, which has to be a
 * TwoButtonDialog. Agreeing stores the agreement and reveals the guide pager. Disagreeing logs the
 * user out but still reveals the pager. A user whose agreement version is already stored and who
 * has a saved ad goes straight to ImageAdActivity.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.hefeibus.activity.GuideActivity;
import com.fenvolin.hefeibus.activity.ImageAdActivity;
import com.fenvolin.hefeibus.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The first start: the privacy dialog, the guide pages and where the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserts the manifest's launcher entry first, so every test here fails if the launch screen
     * changes.
     */
    private static GuideActivity launch() {
        Intent intent = Run.app().getPackageManager().getLaunchIntentForPackage(Run.app().getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return Run.open(GuideActivity.class, intent);
    }

    /**
     * Fails unless the newest dialog is a showing TwoButtonDialog, and returns it for its buttons.
     */
    private static TwoButtonDialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TwoButtonDialog && dialog.isShowing());
        return (TwoButtonDialog) dialog;
    }

    @Test
    public void agreeingShowsTheGuideWhoseLastPageOpensTheMainScreen() {
        GuideActivity guide = launch();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The pager stays hidden until the privacy dialog is answered.
        assertEquals(View.GONE, pager.getVisibility());

        Run.tap(privacyDialog().getContentView().findViewById(R.id.btn_confirm));
        assertEquals(147, SpUtils.getInt(guide, "user_agree_privacy_version"));
        assertTrue(SpUtils.getBoolean(guide, "is_agree_privacy"));
        assertEquals(View.VISIBLE, pager.getVisibility());

        // Moves to the third page. Idling lets the pager lay it out, so its enter button exists
        // among the children.
        pager.setCurrentItem(2);
        Run.idle(0);
        Run.tap(lastPageButton(pager));
        // Half a second after the tap the guide is not yet finishing. Run.started then runs the
        // looper until MainActivity is launched, and only after that is the guide finishing.
        Run.idle(500);
        assertFalse(guide.isFinishing());
        assertNotNull(Run.started(MainActivity.class));
        assertTrue(guide.isFinishing());
    }

    /**
     * Searches the pager's current child pages for the enter button that is visible. ViewPager
     * only keeps pages near the current item as children, which is why the pager is moved to the
     * last page first. Throws if no page shows the button.
     */
    private static View lastPageButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_confirm_open);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no enter button on the pages");
    }

    @Test
    public void disagreeingLogsOutAndStillShowsTheGuide() throws Exception {
        // Logs in first so that the logout caused by disagreeing can be observed.
        Run.login(server);
        GuideActivity guide = launch();
        Run.tap(privacyDialog().getContentView().findViewById(R.id.btn_cancel));
        assertFalse(UserManager.isLoggedIn());
        assertFalse(SpUtils.getBoolean(guide, "is_agree_privacy"));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.vp_guide).getVisibility());
    }

    @Test
    public void anAgreedUserWithAStoredAdGoesToTheAd() {
        // Writes the agreement version directly, with the value that confirming stores, and a
        // saved ad, so the guide skips the dialog and forwards to the ad.
        SpUtils.putInt2(Run.app(), "user_agree_privacy_version", 147);
        CommonAdModel ad = new CommonAdModel();
        ad.setTitle("ad");
        SpUtils.putObject(Run.app(), "launcher_image", ad);
        Activity guide = launch();
        assertNotNull(Run.started(ImageAdActivity.class));
        assertTrue(guide.isFinishing());
    }
}
