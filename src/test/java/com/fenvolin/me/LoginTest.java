/*
 * Tests cover LoginActivity: code login, a wrong code, password login through Ui.login, the
 * phone-number and agreement checks, and WeChat login that first needs a phone to be bound.
 * Verification codes are read back from the server with lastCode after the app has requested them.
 * Events records the keys of NamedValue events posted on the default EventBus. wechatLogin sends
 * the local broadcast that WXEntryActivity sends on a WeChat answer.
 */
package com.fenvolin.me;

import static com.fenvolin.me.Ui.tap;
import static com.fenvolin.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.TestSupport;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.activity.LoginActivity;
import com.fenvolin.me.activity.ThirdAuthBindPhoneActivity;
import com.fenvolin.me.presenter.LoginPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Login by code or password, its checks, and WeChat login with phone binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String TEL = "13900000001";
    private StandInServer server;

    /**
     * Public class and method so EventBus can find and call the subscriber. The keys are collected
     * in order of arrival.
     */
    public static class Events {
        public final List<String> keys = new ArrayList<>();

        @Subscribe
        public void on(NamedValue e) {
            keys.add(e.getKey());
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        Ui.stop(server);
    }

    /**
     * Types the number, ticks the agreement, switches to code login and requests a code. Returns
     * at once, so the code may not exist yet.
     */
    private LoginActivity codeScreen(String tel) {
        LoginActivity a = Ui.loginScreen();
        type(a, R.id.edt_login_tel, tel);
        tap(a, R.id.iv_user_agreement_selector);
        tap(a, R.id.tv_type_login);
        tap(a, R.id.tv_get_verify_code_login);
        return a;
    }

    @Test
    public void loginByCode() {
        // Checks that the implicit action resolves to LoginActivity, so other screens can open
        // login by action alone.
        Intent intent = new Intent("com.fenvolin.hefeibus.login");
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity a = codeScreen(TEL);
        TextView label = a.findViewById(R.id.tv_get_verify_code_login);
        // Waits until the request has come back and the code button's label shows 60, so lastCode
        // is set before it is read.
        assertTrue(TestSupport.await(() -> label.getText().toString().contains("60")));
        type(a, R.id.edt_verify_code_login, server.lastCode(TEL));
        tap(a, R.id.btn_login);
        assertTrue(TestSupport.await(UserManager::isLoggedIn));
        assertTrue(a.isFinishing());
        assertEquals(TEL, UserManager.getLoginName2());
        assertTrue(events.keys.contains("login_suc"));
        // Unregisters because the default bus outlives the test. A left-over subscriber would keep
        // receiving events in later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void wrongCodeIsRejected() {
        LoginActivity a = codeScreen(TEL);
        assertTrue(TestSupport.await(() -> server.lastCode(TEL) != null));
        // Types a code that is sure to differ: 111111 if the server's code is 000000, otherwise
        // 000000.
        type(a, R.id.edt_verify_code_login, "000000".equals(server.lastCode(TEL)) ? "111111" : "000000");
        tap(a, R.id.btn_login);
        assertTrue(TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserManager.isLoggedIn());
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginByPassword() {
        // Ui.login returns the login screen, which must be finishing. The nickname comes from the
        // seeded account.
        assertTrue(Ui.login().isFinishing());
        assertEquals("乘客0000", UserManager.getNickName2());
    }

    /**
     * With no number typed, both requesting a code and logging in with one give the same
     * phone-number toast.
     */
    @Test
    public void emptyPhoneIsRejected() {
        LoginActivity a = Ui.loginScreen();
        tap(a, R.id.iv_user_agreement_selector);
        tap(a, R.id.tv_type_login);
        tap(a, R.id.tv_get_verify_code_login);
        Ui.settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_verify_code_login, "123456");
        tap(a, R.id.btn_login);
        Ui.settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLoggedIn());
    }

    /**
     * Without the agreement ticked, the code button only shows a toast, and the server never
     * records a code for the number.
     */
    @Test
    public void codeNeedsTheAgreement() {
        LoginActivity a = Ui.loginScreen();
        type(a, R.id.edt_login_tel, TEL);
        tap(a, R.id.tv_type_login);
        tap(a, R.id.tv_get_verify_code_login);
        Ui.settle();
        assertEquals("请同意示例出行app用户使用协议", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode(TEL));
    }

    /**
     * Calls onRechargeStart on a new LoginPresenter for the screen, then sends the WeChat
     * broadcast with the given code and error code 0. Waits until the user is logged in or an
     * activity is started. Returns that intent, or null when the login succeeded directly.
     */
    private static Intent wechatLogin(String code) {
        LoginActivity a = Ui.loginScreen();
        new LoginPresenter(a).onRechargeStart();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("WX_AUTH_ACTION")
                .putExtra("WX_AUTH_CODE", code).putExtra("WX_AUTH_ERROR_CODE", 0));
        Intent[] next = new Intent[1];
        TestSupport.await(() -> UserManager.isLoggedIn()
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(a.isFinishing());
        return next[0];
    }

    /**
     * The first WeChat login with this code leads to the bind screen instead of a login. Binding
     * the number with its code logs in under that number.
     */
    @Test
    public void wechatAccountBindsAPhoneThenLogsInDirectly() {
        Intent bind = wechatLogin("wx-auth-1");
        assertEquals(ThirdAuthBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(UserManager.isLoggedIn());
        ThirdAuthBindPhoneActivity b = Ui.open(ThirdAuthBindPhoneActivity.class, bind);
        type(b, R.id.edt_bind_tel, TEL);
        tap(b, R.id.tv_get_verify_code_bind);
        assertTrue(TestSupport.await(() -> server.lastCode(TEL) != null));
        type(b, R.id.edt_verify_code_bind, server.lastCode(TEL));
        tap(b, R.id.btn_bind);
        assertTrue(TestSupport.await(UserManager::isLoggedIn));
        assertTrue(b.isFinishing());
        assertEquals(TEL, UserManager.getLoginName2());

        // After logout, the same WeChat code logs in directly, with no bind screen and under the
        // bound number.
        UserManager.logout();
        assertNull(wechatLogin("wx-auth-1"));
        assertEquals(TEL, UserManager.getLoginName2());
    }
}
