/*
 * Sends the push vendors' broadcasts (Xiaomi, Huawei, Meizu, JPush) to the app's own package and
 * checks which token lands in shared preferences. Each registration stores its token under its own
 * key. A Mi registration with a nonzero result code stores none, and an empty JPush id leaves the
 * saved token as it was. An opened JPush notification whose extra holds a detail link starts the
 * page that link names.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fenvolin.buscircle.activity.BusCircleActivity;
import com.fenvolin.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StandInServer;

/** The push vendors' broadcasts: each keeps its token, and an opened notification leads to its page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String send(Intent intent, String key) {
        // setPackage makes the broadcast go only to the app's own receivers.
        Run.app().sendBroadcast(intent.setPackage(Run.app().getPackageName()));
        Run.idle(0);
        // The key is read after Run.idle(0); it returns null when the receiver never wrote it.
        return SpUtils.getString(Run.app(), key);
    }

    @Test
    public void eachVendorsRegistrationKeepsItsToken() {
        // Mi sends its token as the first command argument of a register command, not as a named
        // extra.
        assertEquals("mi-1", send(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register")
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Arrays.asList("mi-1"))), "sp_key_third_mi_push_token"));
        assertEquals("hw-1", send(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-1"),
                "sp_key_third_huawei_push_token"));
        assertEquals("mz-1", send(new Intent("com.meizu.flyme.push.intent.REGISTER.FEEDBACK").putExtra("push_id", "mz-1"),
                "sp_key_third_meizu_push_token"));
        assertEquals("jp-1", send(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "jp-1"),
                "usercenter_push_token"));
    }

    @Test
    public void aFailedMiRegistrationKeepsNoToken() {
        // The same register command with a nonzero result_code must leave the Mi key unset.
        assertNull(send(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register").putExtra("result_code", 70000004L)
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Arrays.asList("mi-2"))), "sp_key_third_mi_push_token"));
    }

    @Test
    public void anEmptyJPushIdKeepsTheSavedToken() {
        // Seeds a saved token so the test can show that an empty id does not overwrite it.
        SpUtils.putString2(Run.app(), "usercenter_push_token", "jp-0");
        assertEquals("jp-0", send(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", ""),
                "usercenter_push_token"));
    }

    @Test
    public void anOpenedNotificationOpensItsPage() {
        Run.main(true, true);
        Run.idle(300);
        // The empty key only satisfies send; the check is the started BusCircleActivity, reached
        // from the busCircle link in detailUrl.
        send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"detailUrl\":\"hefeibus://start/native/busCircle\",\"subwayTag\":1}"), "");
        assertNotNull(Run.started(BusCircleActivity.class));
    }
}
