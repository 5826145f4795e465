// Stand-in for the Google Mobile Ads SDK (AdMob) ad listener. With the stand-ins no ad ever fills:
// every load ends in onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    /** Posts the no-fill answer of a load to this listener (none when null). */
    static void postNoFill(final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
