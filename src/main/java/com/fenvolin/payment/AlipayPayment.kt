/*
 * Implements the Alipay PaymentChannel as a lazily created singleton held by the private Holder
 * object. pay passes the order string through AlipayPayFunction and hands the result map to
 * AlipayResultConsumer. launchSignedUrl opens a signed URL, but only after checking that some app
 * handles the alipays scheme.
 */
package com.fenvolin.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AlipayPayment private constructor() : PaymentChannel {

    companion object {
        val INSTANCE: AlipayPayment = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = AlipayPayment()
    }

    /**
     * Looks for any activity that resolves the alipays scheme URI; a null resolution makes
     * launchSignedUrl show the toast instead of launching.
     */
    private fun isAlipayInstalled(activity: Activity): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return intent.resolveActivity(activity.packageManager) != null
    }

    /**
     * The SDK call blocks, so it runs on the io scheduler while the callback is delivered on the
     * main thread. An error in the chain is reported as a failure.
     */
    override fun pay(payParams: String?, activity: Activity?, callback: PaymentCallback?) {
        Observable.just<String>(payParams)
            .map(AlipayPayFunction(activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AlipayResultConsumer(callback), { callback?.onFailure?.invoke(it.toString()) })
    }

    override fun launchSignedUrl(signParams: String, activity: Activity?) {
        // The activity must be non-null, since the !! dereference is what both the install check
        // and the launch rely on.
        if (!isAlipayInstalled(activity!!)) {
            activity.runOnUiThread(AlipayNotInstalledToast)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(signParams))
        // Starts the resolved target in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
