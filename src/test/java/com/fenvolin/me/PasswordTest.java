/*
 * Tests register a number, reset a forgotten password and change the password of a logged-in user.
 * The code helper taps a code button and waits until the server holds a code for the number. Each
 * successful flow ends with Ui.login using the new password, which proves the server stored it.
 * The register tests use numbers of their own, apart from TEL, the account that is reset and
 * changed.
 */
package com.fenvolin.me;

import static com.fenvolin.me.Ui.tap;
import static com.fenvolin.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.activity.ChangePasswordActivity;
import com.fenvolin.me.activity.ModifyPwdActivity;
import com.fenvolin.me.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Register, reset password (forgotten) and change password (logged in). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private static final String TEL = "13800000000";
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
     * Taps first, then polls the server, since lastCode is null until the request arrives. Returns
     * the code the server issued.
     */
    private String code(Activity a, int button, String tel) {
        tap(a, button);
        assertTrue(TestSupport.await(() -> server.lastCode(tel) != null));
        return server.lastCode(tel);
    }

    /**
     * Registration logs the user in at once. Logging out and in again with the chosen password
     * checks it was saved with the account.
     */
    @Test
    public void registerLogsIn() {
        String tel = "13900000002";
        RegisterActivity a = Ui.open(RegisterActivity.class);
        type(a, R.id.edt_register_tel, tel);
        tap(a, R.id.iv_user_agreement_selector);
        type(a, R.id.edt_verify_code_register, code(a, R.id.tv_get_verify_code_register, tel));
        type(a, R.id.edt_register_pwd, "pass1234");
        tap(a, R.id.btn_register);
        assertTrue(TestSupport.await(UserManager::isLoggedIn));
        assertEquals(tel, UserManager.getLoginName2());
        UserManager.logout();
        Ui.login(tel, "pass1234");
    }

    /**
     * The code is valid, so the rejection comes from the digits-only password. The toast names the
     * rule and no login happens.
     */
    @Test
    public void registerRejectsAWeakPassword() {
        String tel = "13900000003";
        RegisterActivity a = Ui.open(RegisterActivity.class);
        type(a, R.id.edt_register_tel, tel);
        tap(a, R.id.iv_user_agreement_selector);
        type(a, R.id.edt_verify_code_register, code(a, R.id.tv_get_verify_code_register, tel));
        type(a, R.id.edt_register_pwd, "12345678");
        tap(a, R.id.btn_register);
        Ui.settle();
        assertEquals("请设置6-12位包含字母数字的登录密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLoggedIn());
    }

    /**
     * Fills in the number, a fresh code and the password twice, then taps confirm. Returns without
     * waiting for the result.
     */
    private ModifyPwdActivity resetScreen(String pwd, String again) {
        ModifyPwdActivity a = Ui.open(ModifyPwdActivity.class);
        type(a, R.id.edt_tel_modify_pwd, TEL);
        type(a, R.id.edt_verify_code_register, code(a, R.id.tv_get_verify_code_register, TEL));
        type(a, R.id.edt_input_pwd_modify_pwd, pwd);
        type(a, R.id.edt_ensure_input_pwd_modify_pwd, again);
        tap(a, R.id.btn_ensure_modify);
        return a;
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() {
        // Waits for the success toast and the screen closing, then logs in with the new password.
        ModifyPwdActivity a = resetScreen("new12345", "new12345");
        assertTrue(TestSupport.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.isFinishing());
        Ui.login(TEL, "new12345");
    }

    @Test
    public void resetRejectsMismatchedPasswords() {
        // Passwords that differ are refused by toast, and the screen stays open.
        ModifyPwdActivity a = resetScreen("new12345", "new12346");
        Ui.settle();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void changePasswordOfTheLoggedInUser() {
        // Logs in first because no number is typed on this screen. The code is still expected for
        // TEL.
        Ui.login();
        ChangePasswordActivity a = Ui.open(ChangePasswordActivity.class);
        type(a, R.id.edt_verify_code_register, code(a, R.id.tv_get_verify_code_register, TEL));
        type(a, R.id.edt_input_pwd_modify_pwd, "chg12345");
        type(a, R.id.edt_ensure_input_pwd_modify_pwd, "chg12345");
        tap(a, R.id.btn_ensure_modify);
        assertTrue(TestSupport.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.isFinishing());
        UserManager.logout();
        // The old session is dropped so that the changed password has to work for a fresh login.
        Ui.login(TEL, "chg12345");
    }

    /**
     * Without a login, asking for a code only shows the login prompt toast.
     */
    @Test
    public void changePasswordAsksToLogInFirst() {
        ChangePasswordActivity a = Ui.open(ChangePasswordActivity.class);
        tap(a, R.id.tv_get_verify_code_register);
        Ui.settle();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }
}
