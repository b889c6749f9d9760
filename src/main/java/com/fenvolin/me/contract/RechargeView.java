/*
 * View callbacks for a recharge flow: start, result with trade number and amount, created order
 * details, payment info and errors.
 */
package com.fenvolin.me.contract;

import com.fenvolin.common.app.ViewTag;

public interface RechargeView extends ViewTag {
    void onRechargeStart();
    void onRechargeResult(String out_trade_no, String msg, String amount);
    void showError(String message);
    void onOrderCreated(String channelType, String deposit, String individualCheckout, Integer deadline, String orderKey);
    void onPaymentInfo(String outTradeNo, String amount);
}
