/*
 * Pay-mode page view, told to redraw its authorisation button after changes.
 */
package com.fenvolin.qrcode.contract;

import com.fenvolin.common.app.IBaseView;

public interface PayModeView extends IBaseView {
    void refreshAuthButton();
}
