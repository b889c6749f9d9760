/*
 * Lets a component say whether it consumed a back press.
 */
package com.fenvolin.common.core;

public interface BackPressedHandler {
    boolean onBackPressed();
}
