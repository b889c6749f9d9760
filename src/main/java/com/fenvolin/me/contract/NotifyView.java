package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

/**
 * Base view contract that receives a notify on/off state and starts a resend countdown.
 */
public interface NotifyView extends IBaseView {
    void setNotifyOn(boolean notifyOn);
    void startCountdown(int seconds);
}
