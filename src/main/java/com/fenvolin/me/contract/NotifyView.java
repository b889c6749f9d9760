package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

/**
 * Base view contract that receives a notify on/off state and a badge count.
 */
public interface NotifyView extends IBaseView {
    void setNotifyOn(boolean notifyOn);
    void setBadgeCount(int count);
}
