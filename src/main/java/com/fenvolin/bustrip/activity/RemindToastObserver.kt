package com.fenvolin.bustrip.activity

import androidx.lifecycle.Observer

import com.fenvolin.common.utils.ToastUtils

/**
 * true means the remind was switched on, false that it was cancelled.
 */
object RemindToastObserver : Observer<Boolean> {
    override fun onChanged(isOpen: Boolean) {
        if (isOpen) {
            ToastUtils.show("已开启提醒")
        } else {
            ToastUtils.show("已取消提醒")
        }
    }
}
