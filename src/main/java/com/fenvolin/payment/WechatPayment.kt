/*
 * Implements the WeChat PaymentChannel on the WeChat open SDK as a lazily created singleton. One
 * IWXAPI is created from the application context and registered once in init. pay sends a PayReq
 * built from a JSON string, and launchSignedUrl sends a business webview request.
 */
package com.fenvolin.payment

import android.app.Activity
import com.fenvolin.common.app.BaseApp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class WechatPayment private constructor() : PaymentChannel {

    companion object {
        val INSTANCE: WechatPayment = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = WechatPayment()
    }

    private val api: IWXAPI = WXAPIFactory.createWXAPI(
        BaseApp.getBaseApp(), "YOUR_WECHAT_APP_ID", false
    )

    init {
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun pay(payParams: String?, activity: Activity?, callback: PaymentCallback?) {
        val request = PayReq()
        // payParams must be a JSON object string, because malformed input makes JSONObject throw.
        // Missing keys become empty strings through optString.
        val jsonObject = JSONObject(payParams)
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = jsonObject.optString("partnerid")
        request.prepayId = jsonObject.optString("prepayid")
        request.nonceStr = jsonObject.optString("noncestr")
        request.timeStamp = jsonObject.optString("timestamp")
        request.packageValue = jsonObject.optString("packageValue")
        request.sign = jsonObject.optString("sign")
        api.sendReq(request)
    }

    override fun launchSignedUrl(signParams: String, activity: Activity?) {
        // Without WeChat installed only a toast is posted, and even that is skipped when activity
        // is null.
        if (!api.isWXAppInstalled) {
            activity?.runOnUiThread(WechatNotInstalledToast)
            return
        }
        val businessReq = WXOpenBusinessWebview.Req()
        businessReq.businessType = 12
        val queryInfo = HashMap<String, String>()
        queryInfo["pre_entrustweb_id"] = signParams
        businessReq.queryInfo = queryInfo
        api.sendReq(businessReq)
    }
}
