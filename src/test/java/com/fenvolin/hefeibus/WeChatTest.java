/*
 * Tests feed WXEntryActivity.onResp a SendAuth.Resp built by hand. answer registers a local
 * receiver for "WX_AUTH_ACTION" that keeps the delivered intent in received, then opens the entry
 * screen and passes the response with the given state. Only the "wechat_sdk" state leads to a
 * broadcast carrying the code. In both cases the entry screen finishes.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.hefeibus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answer to a login request: the code goes on to the login screen in a local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Stays null unless the broadcast arrives. JUnit creates a new instance for each test, so no
     * value carries over.
     */
    private Intent received;

    private WXEntryActivity answer(String state) {
        LocalBroadcastManager.getInstance(Run.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received = intent;
            }
        }, new IntentFilter("WX_AUTH_ACTION"));
        WXEntryActivity entry = Run.open(WXEntryActivity.class, new Intent(Run.app(), WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        // LocalBroadcastManager delivers through the main looper, so the receiver only runs after
        // this idle.
        Run.idle(0);
        return entry;
    }

    @Test
    public void anAuthAnswerBroadcastsTheCode() {
        WXEntryActivity entry = answer("wechat_sdk");
        assertEquals("wx-code-1", received.getStringExtra("WX_AUTH_CODE"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anAnswerToAnotherRequestIsDropped() {
        // A response whose state differs is finished without any broadcast.
        WXEntryActivity entry = answer("SDK_sendauth");
        assertNull(received);
        assertTrue(entry.isFinishing());
    }
}
