/*
 * Base view contract extended with a call that sets a countdown in seconds.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

public interface LoadingView extends IBaseView {
    void setCountdown(int seconds);
}
