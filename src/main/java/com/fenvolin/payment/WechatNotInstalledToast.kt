/*
 * Toast that WechatPayment posts on the UI thread when WeChat is not installed.
 */
package com.fenvolin.payment

import com.fenvolin.common.utils.ToastUtils2

internal object WechatNotInstalledToast : Runnable {
    override fun run() {
        ToastUtils2.showShort("未安装微信App，请先安装微信App")
    }
}
