/*
 * View callbacks that display name, phone and avatar, or a toast.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.ViewTag;

public interface InfoView extends ViewTag {
    void showInfo(String name, String phone, String avatar);
    void showToast(String message);
}
