/*
 * Base view contract told, as a boolean, whether unregistering succeeded.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.IBaseView;

public interface UnregisterView extends IBaseView {
    void onUnregistered(boolean result);
}
