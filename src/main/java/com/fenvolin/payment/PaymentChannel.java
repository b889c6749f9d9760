/*
 * Contract for a payment provider: pay takes a JSON string, an Activity and a PaymentCallback, and
 * may throw JSONException.
 */
package com.fenvolin.payment;

import android.app.Activity;

import org.json.JSONException;

public interface PaymentChannel {

	void pay(String jsonString, Activity activity, PaymentCallback callback) throws JSONException;

	void launchSignedUrl(String jsonString,Activity activity);
}
