/*
 * Wraps Facebook Audience Network native and banner loads into RxJava Singles, and offers an
 * interstitial listener whose callbacks all do nothing. Each Single creates and loads its ad on
 * subscription. The listener in the load config emits the ad once it loads, or destroys it and
 * fails with AdFANLoadFailedException, which carries the SDK's code and message.
 */
package com.android.apps.utils.ads

import android.content.Context
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import io.reactivex.rxjava3.core.Single

/** Facebook Audience Network loads as Rx sources; a failed load ends in [AdFANLoadFailedException]. */
object FANUtils {

    /**
     * errorMessage only goes into the message text; errorCode is the one value kept as a property.
     */
    class AdFANLoadFailedException(val errorCode: Int, errorMessage: String?) :
        Throwable("AdFailedToLoad:Code=$errorCode,Message=$errorMessage")

    /** An interstitial listener doing nothing; override what is needed. */
    open class SimpleInterstitialAdListener : InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad) {}
        override fun onInterstitialDismissed(ad: Ad) {}
        override fun onError(ad: Ad, adError: AdError) {}
        override fun onAdLoaded(ad: Ad) {}
        override fun onAdClicked(ad: Ad) {}
        override fun onLoggingImpression(ad: Ad) {}
    }

    /**
     * Shared by both loaders, so their errors have the same form.
     */
    private fun failure(adError: AdError) = AdFANLoadFailedException(adError.errorCode, adError.errorMessage)

    fun rxLoadNativeAd(context: Context, placementId: String): Single<NativeAd> = Single.create { emitter ->
        val nativeAd = NativeAd(context, placementId)
        // The listener is attached through the load config; the callbacks not needed here are left
        // empty.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                emitter.onSuccess(nativeAd)
            }

            override fun onError(ad: Ad, adError: AdError) {
                // No subscriber receives a failed ad, so it is destroyed before the error goes
                // out.
                nativeAd.destroy()
                emitter.tryOnError(failure(adError))
            }

            override fun onMediaDownloaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }).build())
    }

    /**
     * The banner uses the 50-high size; once loaded, the view is emitted for the caller to place.
     */
    fun rxLoadBanner(context: Context, placementId: String): Single<View> = Single.create { emitter ->
        val adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(object : com.facebook.ads.AdListener {
            override fun onAdLoaded(ad: Ad) {
                emitter.onSuccess(adView)
            }

            override fun onError(ad: Ad, adError: AdError) {
                adView.destroy()
                emitter.tryOnError(failure(adError))
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }).build())
    }
}
