/*
 * Wraps the map returned by an Alipay payV2 call in PayResult and routes its resultStatus to the
 * matching PaymentCallback handler.
 */
package com.fenvolin.payment

import android.text.TextUtils
import io.reactivex.functions.Consumer

internal class AlipayResultConsumer(private val callback: PaymentCallback?) : Consumer<Map<String, String>> {
    override fun accept(objects: Map<String, String>) {
        val payResult = PayResult(objects)
        // Any status other than 9000, 6001 or 8000 is reported as a failure carrying PayResult's
        // string form.
        val resultStatus = payResult.resultStatus!!
        when {
            TextUtils.equals(resultStatus, "9000") -> callback?.onSuccess?.invoke()
            TextUtils.equals(resultStatus, "6001") -> callback?.onCancel?.invoke()
            TextUtils.equals(resultStatus, "8000") -> callback?.onProcessing?.invoke()
            else -> callback?.onFailure?.invoke(payResult.toString())
        }
    }
}
