/* Stand-in for the pay library's PayRespond: the result code that Alipay answers. */
package com.sz.pay.core;

public class PayRespond {

    private final String resultCode;

    public PayRespond(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
