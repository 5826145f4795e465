// Stand-in for the Paypal checkout, an outside payment service that can't be had here. It answers
// unpaid: every payment ends in onResult(false), posted on the main looper. Only a test's own call
// approves one: approveNextPayment() makes the next payment of a positive price end paid.
package com.paypal;

import android.os.Handler;
import android.os.Looper;

public final class PaypalCheckout {
    private static boolean approveNext;

    private PaypalCheckout() {
    }

    /** Test hook: the next payment is approved. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    public static void pay(String payerEmail, String productId, String productName, float price,
                           final Callback callback) {
        final boolean paid;
        synchronized (PaypalCheckout.class) {
            paid = approveNext && price > 0;
            approveNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(paid));
    }

    public interface Callback {
        void onResult(boolean paid);
    }
}
