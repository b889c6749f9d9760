package com.fenvolin.payment;

/**
 * Payment status values: idle (cancel) 0, processing 1, done (success) 2, exposed only through getters.
 */
public final class PayResultCode {
    private static final int statusIdle = 0;
    private static final int statusProcessing = 1;
    private static final int statusDone = 2;


    public static final int success() {
        return statusDone;
    }

    public static final int processing() {
        return statusProcessing;
    }

    public static final int cancel() {
        return statusIdle;
    }
}
