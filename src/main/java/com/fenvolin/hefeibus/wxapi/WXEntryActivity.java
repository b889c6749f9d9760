/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the current intent to the SDK,
 * which calls back onReq or onResp, and the activity finishes after either one. A sign-in response
 * with state "wechat_sdk" and type 1 is forwarded through a local broadcast; every other response
 * is dropped.
 */
package com.fenvolin.hefeibus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI wxApi;

    private Bundle extras;

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for this action,
     * and the code and error code travel as extras under fixed keys, so a receiver must read those
     * same key names.
     */
    private void broadcastAuthResult(String code, int errCode) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent();
        intent.setAction("WX_AUTH_ACTION");
        intent.putExtra("WX_AUTH_CODE", code);
        intent.putExtra("WX_AUTH_ERROR_CODE", errCode);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extras are read from it rather
        // than from the intent that first started the activity.
        setIntent(intent);
        extras = getIntent().getExtras();
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.getType();
        SendAuth.Resp resp = baseResp instanceof SendAuth.Resp ? (SendAuth.Resp) baseResp : null;
        String state = resp != null ? resp.state : null;
        if ("SDK_sendauth".equals(state) && result == 25 && baseResp instanceof SendAuth.Resp) {
            // nothing to forward for this response
        } else if ("wechat_sdk".equals(state) && result == 1 && baseResp instanceof SendAuth.Resp) {
            broadcastAuthResult(((SendAuth.Resp) resp).code, resp.errCode);
        }
        finish();
    }
}
