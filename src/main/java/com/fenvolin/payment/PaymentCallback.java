/*
 * Bundles Kotlin function handlers for success, processing, cancel, dismiss and failure into one
 * object of the type that PaymentChannel.pay receives. Only the failure handler takes an argument,
 * a String; the other four take none.
 */
package com.fenvolin.payment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds five optional handlers. Each is null until its setter is called, so callers must
 * null-check before invoking.
 */
public final class PaymentCallback {
    public PaymentCallback() {
    }

    /**
     * Narrows the stored handler, which may accept any supertype of String, to Function1<String,
     * Unit>. Calling it with a String stays valid because the setter only admits handlers that can
     * take a String.
     */
    public final Function1<String, Unit> getOnFailure() {
        return (Function1<String, Unit>) this.onFailure;
    }

    public final void setOnFailure(Function1<? super String, Unit> onFailure) {
        this.onFailure = onFailure;
    }

    public final Function0<Unit> getOnProcessing() {
        return this.onProcessing;
    }

    public final void setOnProcessing(Function0<Unit> onProcessing) {
        this.onProcessing = onProcessing;
    }

    public final Function0<Unit> getOnDismiss() {
        return this.onDismiss;
    }

    public final void setOnDismiss(Function0<Unit> onDismiss) {
        this.onDismiss = onDismiss;
    }

    public final Function0<Unit> getOnCancel() {
        return this.onCancel;
    }

    public final void setOnCancel(Function0<Unit> onCancel) {
        this.onCancel = onCancel;
    }

    public final Function0<Unit> getOnSuccess() {
        return this.onSuccess;
    }

    public final void setOnSuccess(Function0<Unit> onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * The wildcard lets a handler typed on a wider input, such as Object, be stored here.
     */
    private Function1<? super String, Unit> onFailure;
    private Function0<Unit> onProcessing;
    private Function0<Unit> onDismiss;
    private Function0<Unit> onCancel;
    private Function0<Unit> onSuccess;
}
