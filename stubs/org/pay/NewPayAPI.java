// Stand-in for the billing API. It answers unpaid: no subscription is found, and every purchase
// fails, unless a test asks it to answer paid.
package org.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.Constants;
import org.interfaces.PayListener;

public class NewPayAPI {

    /**
     * The type passed to onPayFailed: the purchase was not made (cancelled or not paid).
     */
    public static final int PAY_NOT_PAID = 1;

    private static NewPayAPI instance;

    private PayListener payListener;
    private String lastProductId;
    private boolean answerPaid = false;
    private int orderCount = 0;

    private NewPayAPI() {
    }

    public static NewPayAPI getInstance() {
        if (instance == null) {
            instance = new NewPayAPI();
        }
        return instance;
    }

    /**
     * Finds no subscription, so the user is not VIP.
     */
    public void init(Application application) {
        Constants.isVip = false;
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    /**
     * Records the product and answers the listener, posted on the main looper: onPayFailed
     * (PAY_NOT_PAID), or onPaySuccess if a test called setAnswerPaid(true).
     */
    public void doPay(Activity activity, final String productId) {
        lastProductId = productId;
        final boolean paid = answerPaid;
        final String orderId = paid ? "order-" + (++orderCount) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayListener listener = payListener;
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onPaySuccess(orderId, productId);
                } else {
                    listener.onPayFailed(PAY_NOT_PAID);
                }
            }
        });
    }

    /**
     * The product id of the last doPay call, or null if there was none.
     */
    public String getLastProductId() {
        return lastProductId;
    }

    /**
     * Only tests call this: true makes later doPay calls answer onPaySuccess.
     */
    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }
}
