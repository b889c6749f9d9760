/*
 * Routes payments to the Alipay or WeChat channel by code or name. It keeps the callback from the
 * latest payWithCallback so that results arriving later as integer codes can be dispatched to it.
 * pay only opens a signed URL and leaves currentCallback untouched.
 */
package com.fenvolin.payment

import android.app.Activity

class PaymentManager private constructor() {

    companion object {
        private const val WECHAT_CODE = "2"
        private const val WECHAT_CHANNEL = "weixin"
        private const val ALIPAY_CODE = "1"
        private const val ALIPAY_CHANNEL = "alipay"
        val INSTANCE: PaymentManager = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = PaymentManager()
    }

    private var currentCallback: PaymentCallback? = null

    /**
     * "1" and "alipay" select Alipay, while "2" and "weixin" select WeChat. Any other value, such
     * as "3", also falls back to Alipay.
     */
    private fun channelFor(channel: String): PaymentChannel {
        return when (channel) {
            ALIPAY_CODE, ALIPAY_CHANNEL -> AlipayPayment.INSTANCE
            WECHAT_CODE, WECHAT_CHANNEL -> WechatPayment.INSTANCE
            else -> AlipayPayment.INSTANCE
        }
    }

    fun payWithCallback(channel: String, payParams: String, activity: Activity?, block: PaymentCallback.() -> Unit) {
        val cb = PaymentCallback().apply(block)
        currentCallback = cb
        channelFor(channel).pay(payParams, activity, cb)
    }

    fun pay(channel: String, payParams: String, activity: Activity?) {
        channelFor(channel).launchSignedUrl(payParams, activity)
    }

    /**
     * Codes matching none of the three PayResultCode values are ignored, so no failure fires from
     * here. Each call goes to the most recently stored callback.
     */
    fun dispatchResult(resultCode: Int) {
        when (resultCode) {
            PayResultCode.success() -> currentCallback?.onSuccess?.invoke()
            PayResultCode.processing() -> currentCallback?.onProcessing?.invoke()
            PayResultCode.cancel() -> currentCallback?.onCancel?.invoke()
        }
    }
}
