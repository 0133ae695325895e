/*
 * Receives the single integer result code of one payment attempt.
 */
package com.picfun.paymediation;

public interface OnPayResult {
    void onPayResultListener(int code);
}
