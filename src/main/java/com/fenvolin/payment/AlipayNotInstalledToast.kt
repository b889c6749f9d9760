/*
 * Toast that AlipayPayment posts on the UI thread when no Alipay app is found.
 */
package com.fenvolin.payment

import com.fenvolin.common.utils.ToastUtils2

internal object AlipayNotInstalledToast : Runnable {
    override fun run() {
        ToastUtils2.showShort("未安装支付宝App，请先安装支付宝App")
    }
}
