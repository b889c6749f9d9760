/*
 * Checks that payment results reach the right PaymentCallback handler: WeChat codes sent through
 * PaymentManager.dispatchResult or WXPayEntryActivity, Alipay resultStatus values through
 * AlipayResultConsumer, the toasts when a signing page's app is absent, and an Alipay call that
 * fails before it answers. listen wires all four handlers into the results list, so each test
 * asserts on the order of outcomes.
 */
package com.fenvolin.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import com.fenvolin.TestSupport;
import com.fenvolin.hefeibus.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final List<String> results = new ArrayList<>();
    /**
     * A single shared PaymentManager instance; payWithCallback registers the callback that later
     * dispatchResult and onResp calls report to.
     */
    private final PaymentManager payments = PaymentManager.Companion.getINSTANCE();

    private Unit listen(PaymentCallback cb) {
        cb.setOnSuccess(() -> add("success"));
        cb.setOnProcessing(() -> add("processing"));
        cb.setOnCancel(() -> add("cancel"));
        cb.setOnFailure(this::add);
        return Unit.INSTANCE;
    }

    private Unit add(String result) {
        results.add(result);
        return Unit.INSTANCE;
    }

    @Test
    public void wechatResultCodesReachTheMatchingCallback() {
        payments.payWithCallback("weixin", "{\"prepayid\":\"wx1\",\"packageValue\":\"Sign=WXPay\"}", null, this::listen);
        // Code 7 is none of the three known codes, so it adds nothing to the results.
        for (int code : new int[]{PayResultCode.success(), PayResultCode.processing(), PayResultCode.cancel(), 7}) {
            payments.dispatchResult(code);
        }
        assertEquals(Arrays.asList("success", "processing", "cancel"), results);
    }

    @Test
    public void wechatPayEntryHandsTheAnswerToTheCallback() {
        payments.payWithCallback("weixin", "{\"prepayid\":\"wx1\",\"packageValue\":\"Sign=WXPay\"}", null, this::listen);
        // errCode 0 maps to success and -2 to cancel, and each entry activity finishes after
        // onResp.
        for (int errCode : new int[]{0, -2}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
        assertEquals(Arrays.asList("success", "cancel"), results);
    }

    @Test
    public void alipayStatusesMapToTheCallbacks() {
        PaymentCallback callback = new PaymentCallback();
        listen(callback);
        // 9000, 8000 and 6001 map to success, processing and cancel; 4000 goes to onFailure with
        // the whole result as text, missing fields shown as null.
        for (String status : new String[]{"9000", "8000", "6001", "4000"}) {
            new AlipayResultConsumer(callback).accept(Collections.singletonMap("resultStatus", status));
        }
        assertEquals(Arrays.asList("success", "processing", "cancel", "resultStatus={4000};memo={null};result={null}"), results);
    }

    @Test
    public void signingPagesSayWhenTheirAppIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both an alipays URL and a pre-entrust value show a missing-app toast, and neither starts
        // an activity.
        payments.pay("1", "alipays://platformapi/startapp?appId=60000157", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装支付宝App，请先安装支付宝App", ShadowToast.getTextOfLatestToast());
        payments.pay("2", "pre-entrust-1", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信App，请先安装微信App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayThatFailsBeforeItAnswersReportsAFailure() {
        payments.payWithCallback("alipay", "order", null, this::listen);
        // The failure arrives in the background, so the test waits for it; its text starts with a
        // java.lang exception class name.
        assertTrue(TestSupport.await(() -> !results.isEmpty()));
        assertTrue(results.get(0), results.get(0).startsWith("java.lang."));
    }
}
