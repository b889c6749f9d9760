/*
 * Shows a toast saying the stop reminder was turned on or cancelled for each Boolean it observes.
 */
package com.fenvolin.bustrip.activity

import androidx.lifecycle.Observer

import com.fenvolin.common.utils.ToastUtils2

object RemindToastObserver : Observer<Boolean> {
    override fun onChanged(isOpen: Boolean) {
        if (isOpen) {
            ToastUtils2.showShort("已开启提醒")
        } else {
            ToastUtils2.showShort("已取消提醒")
        }
    }
}
