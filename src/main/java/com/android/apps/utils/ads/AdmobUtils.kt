/*
 * Wraps AdMob's callback-based loads of interstitial, banner and native ads into RxJava sources.
 * Each source builds its ad and starts the load only when subscribed, so every subscription makes
 * a fresh ad, and the ad's listener then drives the stream to its end. A failed load becomes
 * AdmobAdLoadFailedException, whose message names the code through getMessageByErrorCode. Every
 * load uses the plain request from createAdRequest.
 */
package com.android.apps.utils.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** AdMob loads as Rx sources; a failed load ends in [AdmobAdLoadFailedException]. */
object AdmobUtils {

    /**
     * Keeps the numeric code so callers can branch on it; the readable message is built once, when
     * the exception is constructed.
     */
    class AdmobAdLoadFailedException(val errorCode: Int) :
        Throwable("Failed to load ad: ErrorCode=$errorCode;Message=${getMessageByErrorCode(errorCode)}")

    /**
     * Any code other than these four AdRequest constants maps to "Unknown error".
     */
    fun getMessageByErrorCode(errorCode: Int): String = when (errorCode) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> "Internal error"
        AdRequest.ERROR_CODE_INVALID_REQUEST -> "Invalid request"
        AdRequest.ERROR_CODE_NETWORK_ERROR -> "Network error"
        AdRequest.ERROR_CODE_NO_FILL -> "No fill"
        else -> "Unknown error"
    }

    fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    /** Emits the loaded interstitial (the subscriber shows it) and completes when it is closed. */
    fun rxLoadInterstitial(context: Context, adUnitId: String): Observable<InterstitialAd> =
        Observable.create { emitter ->
            val interstitialAd = InterstitialAd(context)
            interstitialAd.adUnitId = adUnitId
            // This one listener drives the whole stream: one item when the ad loads, completion
            // when the user closes it, an error when the load fails.
            interstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    emitter.onNext(interstitialAd)
                }

                override fun onAdClosed() {
                    emitter.onComplete()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // tryOnError, unlike onError, does not pass the error to RxJava's global
                    // handler when the subscriber has already gone.
                    emitter.tryOnError(AdmobAdLoadFailedException(errorCode))
                }
            }
            interstitialAd.loadAd(createAdRequest())
        }

    fun rxLoadBanner(context: Context, adUnitId: String): Single<View> = Single.create { emitter ->
        val adView = AdView(context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = adUnitId
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                emitter.onSuccess(adView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // No subscriber will receive this view, so it is destroyed before the error goes
                // out; on success the subscriber owns the view.
                adView.destroy()
                emitter.tryOnError(AdmobAdLoadFailedException(errorCode))
            }
        }
        adView.loadAd(createAdRequest())
    }

    fun rxLoadNativeAdvance(context: Context, adUnitId: String): Single<UnifiedNativeAd> = Single.create { emitter ->
        AdLoader.Builder(context, adUnitId)
            .forUnifiedNativeAd { emitter.onSuccess(it) }
            .withAdListener(object : AdListener() {
                // Only the failure callback is used here; success arrives through
                // forUnifiedNativeAd.
                override fun onAdFailedToLoad(errorCode: Int) {
                    emitter.tryOnError(AdmobAdLoadFailedException(errorCode))
                }
            })
            .build()
            .loadAd(createAdRequest())
    }
}
