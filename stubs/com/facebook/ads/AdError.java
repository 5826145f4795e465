// Stand-in for the Facebook Audience Network SDK error. With the stand-ins every load ends in
// AdListener.onError(ad, NO_FILL), posted on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Posts the no-fill answer of a load of ad to listener (none when null). */
    static void postNoFill(final Ad ad, final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, NO_FILL);
            }
        });
    }
}
