/*
 * Turns RxJava Singles and Observables of XiaomaResponseBody into plain callbacks. The Observable
 * variants split each emitted body on isSuccess. A success passes its data on; a failure passes
 * its msg code and message, with empty strings for missing values. Stream errors reach the same
 * failure callback with an empty code. Variants that take a BaseViewModel give the Disposable to
 * addSubscribe when the subscription starts. The subscribeResponse, subscribeResponseObserver and
 * subscribeSingle functions are thin wrappers that pick the overload and its defaults.
 */
package com.fenvolin.common.extension

import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.net.XiaomaResponseBody
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * Subscribes to a [Single] and registers the subscription with [model] so it is disposed with it.
 */
fun <T> Single<T>.subscribeData(
    model: BaseViewModel? = null,
    onSuccess: ((T) -> Unit)? = null,
    onFailure: ((String) -> Unit)? = null
): SingleObserver<T> = subscribeWith(object : SingleObserver<T> {
    // The T & Any type holds because RxJava never delivers null to onSuccess.
    override fun onSuccess(data: T & Any) {
        onSuccess?.invoke(data)
    }

    override fun onSubscribe(d: Disposable) {
        // Runs once at subscription, before onSuccess or onError.
        model?.addSubscribe(d)
    }

    override fun onError(e: Throwable) {
        // A throwable without a message gives an empty string.
        onFailure?.invoke(e.message ?: "")
        e.printStackTrace()
    }
})

/**
 * <p>根据XiaomaResponseBody的success字段来做出不同的响应，如果success,会调用onSuccess,
 * 否则调用onFailure
</p> */
fun <T> Observable<XiaomaResponseBody<T>>.subscribeData(
    onSuccess: ((data: T) -> Unit)? = null,
    onFailure: ((String, String) -> Unit)? = null
) = subscribe(
    { t: XiaomaResponseBody<T> ->
        if (t.isSuccess) {
            onSuccess?.invoke(t.data)
        } else {
            // A null msg or null fields become empty strings; for example, a missing msg gives
            // ("", "").
            onFailure?.invoke(t.msg?.code ?: "", t.msg?.message ?: "")
        }
    }, { e: Throwable ->
        onFailure?.invoke("", e.message ?: "")
    }
)

/**
 * Returns the DisposableSingleObserver so the caller can dispose it. Both callbacks must be passed
 * here, because they take the place of the model parameter of the first Single overload.
 */
fun <T> Single<T>.subscribeData(
    onSuccess: ((data: T) -> Unit)?,
    onFailure: ((error: String) -> Unit)?
): DisposableSingleObserver<T> = subscribeWith(object : DisposableSingleObserver<T>() {
    override fun onSuccess(data: T & Any) {
        onSuccess?.invoke(data)
    }

    // Unlike the first Single overload, this does not print the stack trace.
    override fun onError(e: Throwable) {
        onFailure?.invoke(e.message ?: "")
    }
})

/**
 * Returns Unit, so the Disposable can be reached only through model.
 */
fun <T> Observable<XiaomaResponseBody<T>>.subscribeData(
    model: BaseViewModel? = null,
    onSuccess: ((data: T) -> Unit)? = null,
    onFailure: ((String, String) -> Unit)? = null
) {
    subscribe(object : Observer<XiaomaResponseBody<T>> {
        override fun onSubscribe(d: Disposable) {
            model?.addSubscribe(d)
        }

        override fun onNext(t: XiaomaResponseBody<T>) {
            if (t.isSuccess) {
                onSuccess?.invoke(t.data)
            } else {
                onFailure?.invoke(t.msg?.code ?: "", t.msg?.message ?: "")
            }
        }

        // Left empty because results are handled in onNext and errors in onError.
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            // Passes an empty code, because stream errors carry only a message.
            onFailure?.invoke("", e.message ?: "")
        }
    })
}

/**
 * Resolves to the model-taking overload with no model and no failure callback, so failures are
 * dropped.
 */
fun <T> Observable<XiaomaResponseBody<T>>.subscribeResponse(onSuccess: (T) -> Unit) =
    subscribeData(null, onSuccess, null)

fun <T> Observable<XiaomaResponseBody<T>>.subscribeResponse(
    onSuccess: (T) -> Unit,
    onFailed: (String, String) -> Unit
) = subscribeData(null, onSuccess, onFailed)

/**
 * The default onFailed ignores failures.
 */
fun <T> Observable<XiaomaResponseBody<T>>.subscribeResponseObserver(
    model: BaseViewModel?,
    onSuccess: (T) -> Unit,
    onFailed: (String, String) -> Unit = { _, _ -> }
) = subscribeData(model, onSuccess, onFailed)

/**
 * The JVM name keeps this function apart from the extension of the same name, which compiles to a
 * static method with the same parameter types.
 */
@JvmName("subscribeResponseObserverOf")
fun <T> subscribeResponseObserver(
    observable: Observable<XiaomaResponseBody<T>>,
    model: BaseViewModel?,
    success: (T) -> Unit,
    error: (String, String) -> Unit = { _, _ -> }
) = observable.subscribeData(model, success, error)

/**
 * Resolves to the first Single overload, so errors are also printed.
 */
fun <T> Single<T>.subscribeSingleData(
    model: BaseViewModel?,
    onSuccess: (T) -> Unit,
    onError: (String) -> Unit = {}
) = subscribeData(model, onSuccess, onError)

/**
 * Uses the overload without a model and returns its DisposableSingleObserver.
 */
fun <T> subscribeSingleSimple(single: Single<T>, success: (T) -> Unit, error: (String) -> Unit) =
    single.subscribeData(success, error)
