package com.fenvolin.payment;

import kotlin.m;
import kotlin.r.b.a;
import kotlin.r.b.l;

/**
 * Holds four optional handlers. Each is null until its setter is called, so callers must
 * null-check before invoking.
 */
public final class PaymentCallback {
    public PaymentCallback() {
    }

    public final l<String, m> getOnError() {
        // The cast narrows the stored wildcard type back to the getter's declared type.
        return (l<String, m>) this.onError;
    }

    public final void setOnError(l<? super String, m> onError) {
        this.onError = onError;
    }

    public final a<m> getOnDismiss() {
        return this.onDismiss;
    }

    public final void setOnDismiss(a<m> onDismiss) {
        this.onDismiss = onDismiss;
    }

    public final a<m> getOnCancel() {
        return this.onCancel;
    }

    public final void setOnCancel(a<m> onCancel) {
        this.onCancel = onCancel;
    }

    public final a<m> getOnSuccess() {
        return this.onSuccess;
    }

    public final void setOnSuccess(a<m> onSuccess) {
        this.onSuccess = onSuccess;
    }

    private l<? super String, m> onError;
    private a<m> onDismiss;
    private a<m> onCancel;
    private a<m> onSuccess;
}
