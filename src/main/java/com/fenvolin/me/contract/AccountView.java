/*
 * View callbacks for a loaded phone and bind status, plus toasts.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.ViewTag;

public interface AccountView extends ViewTag {
    void onAccountLoaded(String phone, String bindStatus);
    void showToast(String msg);
}
