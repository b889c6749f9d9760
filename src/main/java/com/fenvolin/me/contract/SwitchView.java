/*
 * Base view contract that sets a switch state and shows a nickname string.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

public interface SwitchView extends IBaseView {
    void setSwitchOn(boolean switchOn);
    void showNickname(String logInfo);
}
