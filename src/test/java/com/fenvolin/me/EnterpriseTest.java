/*
 * Tests of CompanyLoginActivity and CompanyModifyPwdActivity type into fields and tap through the
 * Ui helpers. They start the server with TestSupport.backend directly. A successful login is
 * checked with UserManager.isUserTypeOne, and failures by the latest toast text. The change test
 * logs in with the new password against the same server, so the server has to keep the change for
 * the rest of the test.
 */
package com.fenvolin.me;

import static com.fenvolin.me.Ui.tap;
import static com.fenvolin.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.activity.CompanyLoginActivity;
import com.fenvolin.me.activity.CompanyModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Enterprise accounts: login (AES password) and password change. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {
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
     * Types the account and password, ticks the agreement and taps login. Returns without waiting,
     * so callers await the outcome themselves.
     */
    private static CompanyLoginActivity login(String pwd) {
        CompanyLoginActivity a = Ui.open(CompanyLoginActivity.class);
        type(a, R.id.edt_login_name, "ent001");
        type(a, R.id.edt_password, pwd);
        tap(a, R.id.iv_user_agreement_selector);
        tap(a, R.id.btn_login);
        return a;
    }

    @Test
    public void enterpriseLogin() {
        // Login is asynchronous. The test waits for the enterprise user type, then checks the
        // screen closed.
        CompanyLoginActivity a = login("Ent12345");
        assertTrue(TestSupport.await(UserManager::isUserTypeOne));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheError() {
        // A wrong password yields the error toast. The user stays logged out and the screen stays
        // open for another try.
        CompanyLoginActivity a = login("Ent99999");
        assertTrue(TestSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserManager.isLoggedIn());
        assertFalse(a.isFinishing());
    }

    /**
     * Fills the account, the old password and the new one twice, then waits for the success toast.
     * Logging in with the new password proves the server stored it.
     */
    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        CompanyModifyPwdActivity a = Ui.open(CompanyModifyPwdActivity.class);
        type(a, R.id.edt_login_name, "ent001");
        type(a, R.id.edt_password, "Ent12345");
        type(a, R.id.edt_new_password, "New12345");
        type(a, R.id.edt_confirm_password, "New12345");
        tap(a, R.id.btn_confirm);
        assertTrue(TestSupport.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.isFinishing());
        login("New12345");
        assertTrue(TestSupport.await(UserManager::isUserTypeOne));
    }

    /**
     * A confirmation that differs is reported by toast after Ui.settle, and the screen stays open.
     */
    @Test
    public void changeRejectsMismatchedPasswords() {
        CompanyModifyPwdActivity a = Ui.open(CompanyModifyPwdActivity.class);
        type(a, R.id.edt_login_name, "ent001");
        type(a, R.id.edt_password, "Ent12345");
        type(a, R.id.edt_new_password, "New12345");
        type(a, R.id.edt_confirm_password, "New54321");
        tap(a, R.id.btn_confirm);
        Ui.settle();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
