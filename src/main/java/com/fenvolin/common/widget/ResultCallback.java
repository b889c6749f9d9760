/*
 * Generic callback for an operation that delivers typed data on success, or a message and body
 * text on failure.
 */
package com.fenvolin.common.widget;

public interface ResultCallback<T> {
        void onSuccess(T data);
        void onFailure(String msg, String body);
    }
