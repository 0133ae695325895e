/*
 * Payment channels, each carrying a lowercase name returned by getString.
 */
package com.picfun.paymediation;

public enum PayType {
    WECHAT("wechat"),
    ALIPAY("alipay");

    private final String string;

    PayType(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
