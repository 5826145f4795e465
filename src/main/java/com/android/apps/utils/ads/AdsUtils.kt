/*
 * Loads and shows ads, trying the Audience Network unit first and falling back to AdMob. For each
 * ad type, the configured Audience Network id is tested: if the part before the first underscore
 * does not parse as an integer, the Audience Network step is skipped and only AdMob is used.
 * Interstitials are cached in companion fields. showAd stores the caller's callback in the shared
 * onClose, and the dismiss listeners set at load time invoke it, reload, and clear it. Banner and
 * native loaders add their view to a FrameLayout only while it holds at most one child, and hide
 * the layout when AdMob also fails.
 */
package com.android.apps.utils.ads

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.apps.R
import com.android.apps.extensions.getPx
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAdView
import com.google.android.ads.nativetemplates.TemplateView

class AdsUtils {
    /**
     * All fields live in the companion, so every caller shares the same two interstitials and one
     * pending close callback.
     */
    companion object {
        // InterstitialAd
        var interstitialAd: com.google.android.gms.ads.InterstitialAd? = null
        /**
         * Set only by showAd when an ad is actually shown. Listeners invoke it once and then null
         * it, so a later dismissal never reruns an older callback.
         */
        private var onClose: (() -> Unit)? = null
        fun loadInterstitialAd(context : Context) {
            // admob
            val loadAdMob: (Context) -> Unit = { context ->
                if (interstitialAd == null) {
                    // The instance is built only once, so its listener keeps the context from the
                    // first call. Later calls only issue a new load on the existing instance.
                    interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
                    interstitialAd?.adUnitId = context.getString(R.string.admob_interstitial)
                    interstitialAd?.adListener = object : com.google.android.gms.ads.AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            // Invoking before reloading lets the caller continue at once. Clearing
                            // after keeps the callback from firing again on the next dismissal.
                            onClose?.invoke()
                            loadInterstitialAd(context)
                            onClose = null
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            Log.d(
                                "AdmobAdLoadFailed",
                                "Failed to load ad: ErrorCode=$errorCode;Message=${AdmobUtils.getMessageByErrorCode(errorCode)}"
                            )
                            // A failed load clears any pending callback.
                            onClose = null
                        }
                    }
                }
                interstitialAd?.loadAd(AdmobUtils.createAdRequest())
            }
            val fanId = context.getString(R.string.fan_inters)
            // An id like "123_456" yields 123 and takes the Audience Network path. An id whose
            // first segment is not digits yields null and goes straight to AdMob.
            val index = fanId.split("_")[0].toIntOrNull()
            if (index == null) {
                loadAdMob(
                    context
                )
                return
            }
            // Created once and reused. Each call builds a fresh load config with a new listener.
            if (fanInterstitial == null) {
                fanInterstitial = InterstitialAd(context, context.getString(R.string.fan_inters))
            }
            fanInterstitial?.loadAd(
                fanInterstitial?.buildLoadAdConfig()
                    ?.withAdListener(object : FANUtils.SimpleInterstitialAdListener() {
                        // Every Audience Network load error starts an AdMob load, so both
                        // interstitials can end up loaded. showAd then prefers the Audience
                        // Network one.
                        override fun onError(ad: Ad, adError: AdError) {
                            // 执行下一个广告
                            loadAdMob(
                                context
                            )
                            Log.d(
                                "FanAdLoadFailed",
                                "AdFailedToLoad:Code=${adError.errorCode},Message=${adError.errorMessage}"
                            )
                        }

                        // Mirrors the AdMob close handling: callback, reload, then clear.
                        override fun onInterstitialDismissed(ad: Ad) {
                            super.onInterstitialDismissed(ad)
                            onClose?.invoke()
                            loadInterstitialAd(context)
                            onClose = null
                        }
                    })
                    ?.build()
            )
        }

        var fanInterstitial: InterstitialAd? = null
        var count = 1
        /**
         * If neither interstitial is loaded, the callback runs immediately so the caller's flow is
         * never blocked waiting for an ad.
         */
        fun showAd(onClose: () -> Unit) {
            //  fan
            if (fanInterstitial?.isAdLoaded == true) {
                // Stored in the companion because the listeners registered at load time read it
                // from there, not from this parameter.
                AdsUtils.onClose = onClose
                fanInterstitial?.show()
            } else if (interstitialAd?.isLoaded == true) {
                // or admob
                AdsUtils.onClose = onClose
                interstitialAd?.show()
            } else {
                onClose.invoke()
            }
        }


        fun loadBanner(
            layout: FrameLayout,
            loadingBanner: ImageView,
            context: Context,
            onCloseAction: (() -> Unit)? = null
        ) {
            // The action runs once when loading fails; the interstitial's pending onClose is not
            // touched.
            val loadAdmobBanner: (Context) -> Unit = {
                AdmobUtils.rxLoadBanner(it, it.getString(R.string.admob_banner))
                    .subscribe({
                        // Adds the banner only while the layout has at most one child, such as the
                        // loading image. Once an ad view makes two children, repeated loads do not
                        // stack banners.
                        if (layout.childCount <= 1) {
                            loadingBanner.visibility = View.GONE
                            layout.addView(it)
                        }
                    }) {
                        // On the final failure the container is hidden and the action runs once.
                        layout.visibility = View.GONE
                        onCloseAction?.invoke()
                        Log.d("AdmobAdLoadFailed", "Failed to load banner")
                    }
            }
            val fanId = context.getString(R.string.fan_banner)
            val index = fanId.split("_")[0].toIntOrNull()
            if (index == null) {
                loadAdmobBanner(
                    context
                )
                return
            }
            // Skips starting a request when an ad is already present. The same check is repeated
            // on success because another load may have filled the layout in the meantime.
            if (layout.childCount <= 1) {
                FANUtils.rxLoadBanner(
                    context,
                    context.getString(R.string.fan_banner)
                )
                    .subscribe({
                        if (layout.childCount <= 1) {
                            loadingBanner.visibility = View.GONE
                            layout.addView(it)
                        }
                    }, {
                        // An Audience Network banner failure falls through to AdMob, which then
                        // decides whether the layout is hidden.
                        loadAdmobBanner(
                            context
                        )
                        Log.d(
                            "FanAdLoadFailed",
                            "Failed to load banner"
                        )
                    })
            }

        }

        fun loadNative(
            layout: FrameLayout,
            loadingNative: ImageView,
            context: Context,
            onCloseAction: (() -> Unit)? = null
        ) {
            val loadAdmobNative: (Context) -> Unit = { context ->
                AdmobUtils.rxLoadNativeAdvance(context, context.getString(R.string.admob_native_advanced))
                    .subscribe({
                        if (layout.childCount <= 1) {
                            loadingNative.visibility = View.GONE
                            // Inflating with the layout as root attaches the template directly, so
                            // findViewById on the layout can reach my_template.
                            View.inflate(context, R.layout.native_admob, layout)
                            val myTemplate = layout.findViewById<TemplateView>(R.id.my_template)
                            myTemplate.setNativeAd(it)
                        }
                    }) {
                        // Same final-failure handling as the banner: hide the container and run
                        // the action once.
                        layout.visibility = View.GONE
                        onCloseAction?.invoke()
                        Log.d("AdmobAdLoadFailed", "Failed to load native")
                    }
            }
            val fanId = context.getString(R.string.fan_native)
            val index = fanId.split("_")[0].toIntOrNull()
            if (index == null) {
                loadAdmobNative(
                    context
                )
                return
            }
            if (layout.childCount <= 1) {
                FANUtils.rxLoadNativeAd(
                    context,
                    context.getString(R.string.fan_native)
                )
                    .subscribe({
                        if (layout.childCount <= 1) {
                            loadingNative.visibility = View.GONE
                            val nativeAdView =
                                NativeAdView.render(
                                    context,
                                    it
                                )
                            layout.addView(nativeAdView)
                            // The cast holds because addView on a FrameLayout gives the child
                            // FrameLayout.LayoutParams.
                            val layoutParams = nativeAdView.layoutParams as FrameLayout.LayoutParams
                            // The height is fixed at 300 converted through getPx instead of
                            // wrapping content.
                            layoutParams.height = 300.getPx().toInt()
                            nativeAdView.layoutParams = layoutParams
                        }
                    }) {
                        loadAdmobNative(
                            context
                        )
                        Log.d("FanAdLoadFailed", "Failed to load native")
                    }
            }


        }

        /**
         * Loads the AdMob native ad into a native_admob template and hands the view to onLoaded; a
         * failed load hands nothing.
         */
        fun loadNativeAd(context: Context, onLoaded: (View) -> Unit) {
            AdmobUtils.rxLoadNativeAdvance(context, context.getString(R.string.admob_native_advanced))
                .subscribe({
                    // Inflated with a null parent, so the caller decides where the view is
                    // attached.
                    val adView = View.inflate(context, R.layout.native_admob, null)
                    adView.findViewById<TemplateView>(R.id.my_template).setNativeAd(it)
                    onLoaded(adView)
                }) {
                    Log.d("AdmobAdLoadFailed", "Failed to load native")
                }
        }

        fun release() {
            // Drops only the pending callback, so a later dismissal will not call into a released
            // caller. Loaded interstitials stay cached.
            onClose = null
        }
    }
}
