/* Stand-in for the pay library's PayType: which payment service takes the order. */
package com.sz.pay.core.pay;

public enum PayType {
    ALI
}
