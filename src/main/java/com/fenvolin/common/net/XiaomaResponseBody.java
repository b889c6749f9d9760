package com.fenvolin.common.net;

// Envelope of the app server's answers: success flag, data, and msg {code, message}.
public class XiaomaResponseBody<T> {
    /**
     * Fields are filled from the server's JSON and have no setters. msg may be absent.
     */
    private boolean success;
    private T data;
    private Msg msg;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public Msg getMsg() {
        return msg;
    }

    public static class Msg {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
