package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.activity.LinePlanActivity;
import com.fenvolin.bustrip.activity.SearchPoiActivity;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.viewmodel.SaveTransferTask;
import com.fenvolin.buscircle.activity.BusCircleActivity;
import com.fenvolin.buscircle.activity.SubmitArticleActivity;
import com.fenvolin.buscircle.ui.BusCircleFragment;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.FeedbackDialog;
import com.fenvolin.hefeibus.activity.MainActivity;
import com.fenvolin.hefeibus.fragment.HomeFragment;
import com.fenvolin.me.fragment.MeFragment;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.feature.sdk.DCUniMPSDK;
import standin.server.StandInServer;

/** The main screen: its tabs, the links other screens post to it, what it loads at start, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMeTabShowsTheAccountPageAfterTheOneTimeNotice() {
        MainActivity main = Run.main(true, true).get();
        Run.idle(300);
        // Tapping the me tab must show MeFragment, hide HomeFragment instead of removing it, and
        // select the tab icon; the FeedbackDialog notice appears and oldVersion is stored as 147.
        Run.tap(main.findViewById(R.id.cl_tab_me));
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        assertTrue(me != null && me.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isHidden());
        assertTrue(main.findViewById(R.id.iv_tab_me).isSelected());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertEquals(147, SpUtils.getInt(main, "oldVersion"));
    }

    @Test
    public void linksPostedByOtherScreensOpenTheBusCircleAndThePlan() {
        Run.main(true, true);
        Run.idle(300);
        // jump_to_bus_circle must start BusCircleActivity; jump_to_bus_plan must start
        // LinePlanActivity with reverse_line set to line_plan_start.
        EventBus.getDefault().post(new NamedValue("jump_to_bus_circle"));
        assertNotNull(Run.started(BusCircleActivity.class));
        EventBus.getDefault().post(new NamedValue("jump_to_bus_plan"));
        assertEquals("line_plan_start", Run.started(LinePlanActivity.class).getStringExtra("reverse_line"));
    }

    @Test
    public void thePlanTabsHomeAndCompanyAskForLoginOrAPlaceAndItsHistoryCanBeCleared() throws Exception {
        TransferHistoryEntity route = new TransferHistoryEntity();
        route.startPosition = "北辰门";
        route.endPosition = "东湖";
        // Saves one history route on its own thread and joins it, so the row exists before the
        // main screen starts and reads the history.
        Thread save = new Thread(new SaveTransferTask(route));
        save.start();
        save.join();
        MainActivity main = Run.main(true, true).get();
        TestSupport.touch(main.findViewById(R.id.tv_line_plan));
        View history = main.findViewById(R.id.cl_history_plan);
        assertTrue(TestSupport.await(() -> history.getVisibility() == View.VISIBLE));
        // While logged out, the home address shortcut sends the login action; after Run.login, the
        // company shortcut opens the place search instead.
        TestSupport.touch(main.findViewById(R.id.cl_home_common_address));
        assertNotNull(Run.started(i -> "com.fenvolin.hefeibus.login".equals(i.getAction())));
        Run.login(server);
        TestSupport.touch(main.findViewById(R.id.cl_company_common_address));
        assertNotNull(Run.started(SearchPoiActivity.class));
        TestSupport.touch(main.findViewById(R.id.tv_clear));
        // Confirms the clear dialog through its tv_ok button; the history row must then hide.
        TestSupport.touch(((TwoButtonDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.tv_ok));
        assertTrue(TestSupport.await(() -> history.getVisibility() == View.GONE));
    }

    /** Touches 去授权 on the shown permission prompt that gives the reason, and has the user allow what the system then asks. */
    private static void allowThroughThePrompt(MainActivity main, int reason) {
        Dialog prompt = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView content = shown.isShowing() ? shown.findViewById(R.id.tv_content) : null;
            if (content != null && main.getString(reason).equals(content.getText().toString())) {
                prompt = shown;
            }
        }
        assertNotNull(prompt);
        TextView allow = prompt.findViewById(R.id.tv_positive);
        assertEquals("去授权", allow.getText().toString());
        TestSupport.touch(allow);
        Intent request = Run.started(i -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Grants exactly the permissions the request listed, so later checks on the app see them
        // granted.
        shadowOf(Run.app()).grantPermissions(asked);
        // Hands the result back as the system would; new int[n] is all zeros, and 0 is
        // PERMISSION_GRANTED, so every asked permission reads as allowed.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
    }

    @Test
    public void theBusCircleTabsPublishAsksForLoginThenThePhotoPermissionAndItsScanForTheCamera() throws Exception {
        MainActivity main = Run.main(true, true).get();
        TestSupport.touch(main.findViewById(R.id.cl_tab_bus_circle));
        View tab = main.getSupportFragmentManager().findFragmentByTag(BusCircleFragment.class.getName()).getView();
        // The first camera touch while logged out must ask for login.
        TestSupport.touch(tab.findViewById(R.id.iv_camera));
        assertNotNull(Run.started(i -> "com.fenvolin.hefeibus.login".equals(i.getAction())));
        Run.login(server);
        Thread.sleep(600); // the button takes a second touch only half a second (real time) after the first
        TestSupport.touch(tab.findViewById(R.id.iv_camera));
        // Publishing asks for storage with the bus-circle reason before SubmitArticleActivity
        // starts; scanning then asks with the camera-scan reason before the scanner starts.
        allowThroughThePrompt(main, R.string.privacy_storage_bus_circle);
        assertNotNull(Run.started(SubmitArticleActivity.class));
        TestSupport.touch(tab.findViewById(R.id.iv_scan));
        allowThroughThePrompt(main, R.string.privacy_storage_camera_scan);
        assertNotNull(Run.started(CustomScanActivity.class));
    }

    @Test
    public void theStartKeepsTheLauncherAdAndTheUniappList() {
        MainActivity main = Run.main(true, true).get();
        // Both values arrive from separate loads, so the poll waits for both before the checks.
        assertTrue(TestSupport.await(() -> SpUtils.getObject(main, "launcher_image") != null
                && !UserManager.getUniappList().isEmpty()));
        assertEquals("文明乘车", ((CommonAdModel) SpUtils.getObject(main, "launcher_image")).getTitle());
        assertEquals("__UNI__036138C", UserManager.getUniappList().get(0).getAppId());
    }

    @Test
    public void loggedInTheRideCodeTabAndTheCardsRowDownloadAndOpenTheirListedMiniPrograms() throws Exception {
        Run.login(server);
        // The SDK instance keeps its opened map, so it is cleared first and only launches from
        // this test count.
        DCUniMPSDK.getInstance().opened.clear();
        MainActivity main = Run.main(true, true).get();
        // Waits until the list holds more than one entry, because the mini-program IDs checked
        // below come from it.
        assertTrue(TestSupport.await(() -> UserManager.getUniappList().size() > 1));
        Run.tap(main.findViewById(R.id.cl_tab_qrcode));
        // The ride-code tab must open __UNI__18E2AC2 at its loading redirect path; the cards row
        // on the me tab must open __UNI__XXXXXXX at the myCard path.
        assertTrue(TestSupport.await(() -> DCUniMPSDK.getInstance().opened.containsKey("__UNI__18E2AC2")));
        assertEquals("/pages/loading/loading?action=redirect", DCUniMPSDK.getInstance().opened.get("__UNI__18E2AC2").redirectPath);
        Run.tap(main.findViewById(R.id.cl_tab_me));
        Run.tap(main.findViewById(R.id.ll_package));
        assertTrue(TestSupport.await(() -> DCUniMPSDK.getInstance().opened.containsKey("__UNI__XXXXXXX")));
        assertEquals("subpackages/userCenter/myCard/myCard?action=redirect&auth=1", DCUniMPSDK.getInstance().opened.get("__UNI__XXXXXXX").redirectPath);
    }

    @Test
    public void anEmptyLauncherSectionDropsTheStoredAd() throws Exception {
        // An empty LAUNCHER_AD block must make the start remove a previously stored
        // launcher_image.
        Run.data(server).getAsJsonObject("homeBlocks").add("LAUNCHER_AD", new JsonArray());
        SpUtils.putObject(Run.app(), "launcher_image", new CommonAdModel());
        MainActivity main = Run.main(true, true).get();
        assertTrue(TestSupport.await(() -> SpUtils.getObject(main, "launcher_image") == null));
    }

    @Test
    public void loggingInWithoutAgreementRecordsItAndStartsPush() {
        MainActivity main = Run.main(false, true).get();
        Run.idle(300);
        // No push token is stored before login_suc; after it, the agreement flag is true and a
        // push token exists.
        assertNull(SpUtils.getString(main, "usercenter_push_token"));
        EventBus.getDefault().post(new NamedValue("login_suc"));
        Run.idle(100);
        assertTrue(SpUtils.getBoolean(main, "is_agree_privacy"));
        assertNotNull(SpUtils.getString(main, "usercenter_push_token"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Run.main(true, true).get();
        main.onBackPressed();
        // The first back press only shows the toast; the second finishes the activity.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsLinks() {
        ActivityController<MainActivity> first = Run.main(true, true);
        first.get().onBackPressed();
        first.get().onBackPressed();
        // The first instance is closed with a double back press and destroyed before a second one
        // starts.
        first.pause().stop().destroy();
        Run.main(true, true);
        Run.idle(300);
        EventBus.getDefault().post(new NamedValue("jump_to_bus_circle"));
        assertNotNull(Run.started(BusCircleActivity.class));
        Run.idle(300);
        // Run.none confirms that no second BusCircleActivity was queued, which a first instance
        // still listening for the link would have caused.
        assertTrue(Run.none(BusCircleActivity.class));
    }
}
