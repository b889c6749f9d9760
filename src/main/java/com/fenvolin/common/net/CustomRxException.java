/*
 * Runtime exception carrying a string code beside its message; RxNetObservable hands both to
 * handleErr.
 */
package com.fenvolin.common.net;

public class CustomRxException extends RuntimeException {
    private final String code;

    public CustomRxException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
