// Stand-in for the Google Mobile Ads SDK (AdMob) native ad type. No instance is ever made: native
// loads never fill (see AdLoader).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
