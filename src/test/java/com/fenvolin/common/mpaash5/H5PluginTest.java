/*
 * Starts the H5 container's service by hand, then drives the mini app plugin it registers with
 * three events while a user is logged in: the login data request, a share request and a close
 * request. The plugin is created by class name through reflection, and answers are collected from
 * the bridge callback in arrival order. The backend is stopped in finally, so a failed assertion
 * does not leave it running.
 */
package com.fenvolin.common.mpaash5;

import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.fenvolin.TestSupport;
import com.fenvolin.common.TestLogin;
import com.fenvolin.common.dialog.ShareDialog;
import com.fenvolin.common.model.LoginInfo;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class H5PluginTest {

    @Test
    public void initServiceRegistersThePluginThatAnswersTheLoginSharesAndClosesThePage() throws Exception {
        StandInServer server = TestSupport.backend();
        try {
            LoginInfo login = TestLogin.login(server);
            // The mPaaS framework creates its external services at start.
            new H5NebulaInitServiceImpl().onCreate(null);
            String plugin = H5MiniAppPlugin.class.getName();
            // Registration is checked by the event names listed for the plugin's class, here
            // userLoginData.
            assertTrue(MPNebula.PLUGINS.get(plugin).contains("userLoginData"));
            H5SimplePlugin handler = (H5SimplePlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
            FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            List<JSONObject> answers = new ArrayList<>();

            // handleEvent returns true for an event it takes. The answer must carry the token
            // saved by the login above.
            assertTrue(handler.handleEvent(new H5Event("userLoginData", new JSONObject(), page), answers::add));
            assertEquals(login.getLoginToken(), answers.get(0).getString("token"));

            JSONObject share = new JSONObject();
            share.put("shareTitle", "活动");
            share.put("shareSubtitle", "乘车有礼");
            share.put("shareUrl", "https://h5.example/event");
            assertTrue(handler.handleEvent(new H5Event("showShareAlert", share, page), answers::add));
            // The share dialog appears through posted main-thread work, so the looper is idled
            // before its fragment is looked for.
            ShadowLooper.idleMainLooper();
            assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof ShareDialog);

            assertTrue(handler.handleEvent(new H5Event("closeCurrentWeb", new JSONObject(), page), answers::add));
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }
}
