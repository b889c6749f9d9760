/*
 * A single-method callback with no arguments and no result.
 */
package com.fenvolin.buscircle.dialog;

public interface DialogAction {

    void onAction();
}
