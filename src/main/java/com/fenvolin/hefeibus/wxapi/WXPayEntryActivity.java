/*
 * Receives the OpenSDK callback Intent both when the activity is created and when it is reused,
 * hands it to a newly created WeChat API object, and gets onReq or onResp back on this activity.
 * Only pay responses reach PaymentManager, and every callback closes the page.
 */
package com.fenvolin.hefeibus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.payment.PayResultCode;
import com.fenvolin.payment.PaymentManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pay callback entry for WeChat OpenSDK: hands the payment's result to PaymentManager.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns the callback now being handled, not the one the
        // activity was started with.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK and ERR_USER_CANCEL map to PayResultCode's own codes. Any other WeChat code,
            // for example ERR_COMM, is passed through unchanged.
            int code = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? PayResultCode.success()
                    : baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayResultCode.cancel() : baseResp.errCode;
            PaymentManager.Companion.getINSTANCE().dispatchResult(code);
        }
        finish();
    }
}
