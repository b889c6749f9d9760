/*
 * Tests host MeFragment in a plain AppCompatActivity and open EditUserInfoActivity,
 * UnregisterActivity and SettingActivity directly. Dialogs are reached by fragment tag, through a
 * child fragment manager, through ShadowAlertDialog, or by searching the window's view tree with
 * find. The main looper is idled after dialog clicks, so the work they post runs before the
 * assertions.
 */
package com.fenvolin.me;

import static com.fenvolin.me.Ui.tap;
import static com.fenvolin.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.activity.EditUserInfoActivity;
import com.fenvolin.me.activity.SettingActivity;
import com.fenvolin.me.activity.UnregisterActivity;
import com.fenvolin.me.fragment.MeFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

import standin.server.StandInServer;

/** The me page, profile, settings and account removal. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        Ui.stop(server);
    }

    /**
     * commitNow attaches the fragment's views synchronously, so findViewById on the host finds
     * them as soon as this returns.
     */
    private static AppCompatActivity meFragmentHost() {
        AppCompatActivity host = Ui.open(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        return host;
    }

    @Test
    public void mePageShowsTheUserAndScoreAndLogsOut() {
        Ui.login();
        AppCompatActivity host = meFragmentHost();
        // The score comes from the server asynchronously, so the test waits for it. The user name
        // is already shown by then.
        assertTrue(TestSupport.await(() -> "120".equals(((TextView) host.findViewById(R.id.tv_score_value)).getText().toString())));
        assertEquals("乘客0000", ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString());
        tap(host, R.id.tv_log_out);
        // The logout confirmation is found by its fragment tag. Its positive button is clicked,
        // then the looper is idled before the logged-out name is checked.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CommonAlertDialog");
        assertTrue(dialog.getDialog().findViewById(R.id.tv_positive).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLoggedIn());
        assertEquals("未登录", ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void shareFromTheMePageSendsTheAppPageToWeChatAndCloses() {
        // Registers a package under WeChat's package name with the shadow package manager, so that
        // a check for installed WeChat passes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AppCompatActivity host = meFragmentHost();
        tap(host, R.id.ll_share_friend);
        // The share dialog is a child fragment of the first fragment in the host. After the WeChat
        // icon is clicked and the looper idled, it has been removed.
        FragmentManager dialogs = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        DialogFragment share = (DialogFragment) dialogs.getFragments().get(0);
        assertTrue(share.getDialog().findViewById(R.id.iv_wechat).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogs.getFragments().isEmpty());
        // The share leaves as an activity start aimed at WeChat's package. Its extras carry the
        // page URL and the chat-session scene.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("https://h.busapp.example/1D3996263F62B957/share.html", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void editProfileSavesNicknameAndGender() {
        Ui.login();
        EditUserInfoActivity a = Ui.open(EditUserInfoActivity.class);
        type(a, R.id.et_nickname, "小周");
        // Choosing female and saving stores gender "2" and the typed nickname once the screen
        // finishes.
        tap(a, R.id.cl_female);
        tap(a, R.id.btn_save);
        assertTrue(TestSupport.await(a::isFinishing));
        assertEquals("小周", UserManager.getNickName2());
        assertEquals("2", UserManager.getGender2());
    }

    @Test
    public void unregisterLogsOut() {
        Ui.login();
        UnregisterActivity a = Ui.open(UnregisterActivity.class);
        tap(a, R.id.tv_unregister);
        // The second button of the latest alert dialog confirms the removal. The test then waits
        // for logout and the screen closing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_btn_2).performClick());
        assertTrue(TestSupport.await(() -> !UserManager.isLoggedIn()));
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null. The loop stops at once when v itself matches, so a matching root is returned without
     * visiting its children.
     */
    private static View find(View v, Predicate<View> match) {
        for (int i = 0; !match.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(v) ? v : null;
    }

    @Test
    public void settingsStoreTheRefreshInterval() {
        SettingActivity a = Ui.open(SettingActivity.class);
        // No one is logged in, so the account-removal entry stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_unregister).getVisibility());
        tap(a, R.id.ll_refresh_frequency);
        // The picker and its OK button are found by searching the view tree from the activity
        // window's decor view. Picking value 2 and confirming stores a 30-second interval and
        // updates the label.
        View root = a.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class::isInstance)).setValue(2);
        String ok = a.getString(android.R.string.ok);
        assertTrue(find(root, v -> v instanceof TextView && ok.equals(((TextView) v).getText().toString())).performClick());
        assertEquals(30, AppSettingsUtils.getUserCenterRefresh(a));
        assertEquals("自动刷新（30秒）", ((TextView) a.findViewById(R.id.tv_refresh_frequency)).getText().toString());
    }
}
