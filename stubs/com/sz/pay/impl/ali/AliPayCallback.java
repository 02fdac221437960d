/* Stand-in for the pay library's AliPayCallback: how Alipay's answer comes back. */
package com.sz.pay.impl.ali;

import com.sz.pay.core.PayRespond;

public interface AliPayCallback {

    void onSucceed(PayRespond payRespond);

    void onFailure(Exception e);
}
