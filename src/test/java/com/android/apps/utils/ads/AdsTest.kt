package com.android.apps.utils.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.android.apps.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The ad stand-ins never fill: every load must end in the fallback its caller takes.
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Ad results are posted to the main looper; idling runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun failedInterstitialEndsInTheFallback() {
        // the splash screen: AdMob interstitial fails -> FAN native fails -> main screen
        val events = mutableListOf<Any>()
        AdmobUtils.rxLoadInterstitial(context, context.getString(R.string.admob_interstitial))
            .subscribe({ events += "shown" }, { admob ->
                events += admob
                FANUtils.rxLoadNativeAd(context, context.getString(R.string.fan_native_splash))
                    .subscribe({ events += "native" }, { events += it })
            }, { events += "closed" })
        idle()
        // Exactly two events: after a failure neither the success nor the "closed" callback fires.
        assertEquals(2, events.size)
        assertTrue(events[0] is AdmobUtils.AdmobAdLoadFailedException)
        assertTrue(events[1] is FANUtils.AdFANLoadFailedException)

        // the other screens: nothing loaded, so showAd hands control back at once
        AdsUtils.loadInterstitialAd(context)
        idle()
        var closed = 0
        // With nothing loaded, showAd runs the close action at once, exactly once.
        AdsUtils.showAd { closed++ }
        assertEquals(1, closed)
    }

    @Test
    fun failedNativeHidesTheSlot() {
        val layout = FrameLayout(context)
        val loading = ImageView(context)
        layout.addView(loading)
        var closed = 0
        AdsUtils.loadNative(layout, loading, context) { closed++ } // FAN, then AdMob
        var handed: View? = null
        AdsUtils.loadNativeAd(context) { handed = it } // the image reader's AdMob slot
        // a banner loading meanwhile (the list screen's) runs its own action, and leaves the native's
        val banner = FrameLayout(context).apply { addView(ImageView(context)) }
        var bannerClosed = 0
        AdsUtils.loadBanner(banner, banner.getChildAt(0) as ImageView, context) { bannerClosed++ }
        idle()
        // Both networks failed, so the native slot is hidden.
        assertEquals(View.GONE, layout.visibility)
        // Only the loading view remains; no ad view was added.
        assertEquals(1, layout.childCount)
        assertEquals(listOf(1, 1), listOf(closed, bannerClosed))
        // No ad view is handed to the reader's slot.
        assertEquals(null, handed)
    }
}
