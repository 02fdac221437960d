/*
 * Stand-in for the pay library's PayRequest, which hands the order to Alipay, a payment service
 * that can't be reached here. Nothing is paid: Alipay's answer is always the user's cancel, 6001.
 */
package com.sz.pay.core.pay;

import android.app.Activity;

import com.sz.pay.core.PayRespond;
import com.sz.pay.impl.ali.AliPayCallback;

public class PayRequest {

    private static String resultCode = "6001";

    private AliPayCallback callback;

    public PayRequest(Activity activity, String payInfo) {
    }

    public void setPayType(PayType payType) {
    }

    public void setCallback(AliPayCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        callback.onSucceed(new PayRespond(resultCode));
    }
}
