/*
 * The purchase outcome: an order id and data on success, or an int failure type.
 */
package org.interfaces;

public interface PayListener {
    void onPaySuccess(String orderId, String data);

    void onPayFailed(int type);
}
