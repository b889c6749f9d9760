package com.fenvolin.payment

import android.app.Activity
import com.alipay.sdk.app.PayTask
import io.reactivex.functions.Function
import org.json.JSONObject

internal class AlipayPayFunction(private val activity: Activity?) : Function<String, Map<String, String>> {
    override fun apply(str: String): Map<String, String>? {
        val alipay = PayTask(activity)
        // Params may be a JSON wrapper holding the order string under "tn"; otherwise they are the order string itself
        return try {
            // A non-JSON string makes JSONObject throw, which falls through to paying with the raw
            // string.
            alipay.payV2(JSONObject(str).optString("tn"), true)
        } catch (e: Exception) {
            alipay.payV2(str, true)
        }
    }
}
