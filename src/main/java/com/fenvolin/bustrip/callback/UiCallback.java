package com.fenvolin.bustrip.callback;

/**
 * UI回调
 */
public interface UiCallback {
}
