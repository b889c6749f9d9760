package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

/**
 * Base view contract that also starts a resend countdown.
 */
public interface ProgressView extends IBaseView {
    void startCountdown(int seconds);
}
