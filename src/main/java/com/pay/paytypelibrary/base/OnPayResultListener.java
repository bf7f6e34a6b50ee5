/*
 * Receives the outcome of a payment attempt: either the filled-in order or an error text.
 */
package com.pay.paytypelibrary.base;

public interface OnPayResultListener {
    void onSuccess(OrderInfo orderInfo);

    void onError(String message);
}
