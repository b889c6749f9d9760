/*
 * Actions the pay-mode page asks for: starting or revoking Alipay authorisation.
 */
package com.fenvolin.qrcode.contract;

import com.fenvolin.common.app.ViewTag;

public interface PayModePresenter extends ViewTag {
    void startAlipayAuth();

    void cancelAlipayAuth(String userId, String authToken);
}
