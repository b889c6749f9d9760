package com.fenvolin.me.contract;

import com.fenvolin.common.app.ViewTag;

/**
 * View contract that receives the payment result fields and sends a verification code.
 */
public interface PayResultView extends ViewTag {
    void onPayResult(String out_trade_no, String openId, String deposit_amount, String order_amount);

    void getVerificationCode(String phone);
}
