/*
 * Drives IAPRepository through BillingClient's setTestPurchase hook. Each callback-style call is
 * turned into a plain return value by answer. The test steps from no purchase, to a pending one,
 * to a purchased one, and checks that only the last writes 1 to the PRO_VERSION preference. The
 * config is fetched offline first, so the product that is queried comes from the asset.
 */
package com.android.apps.repository.iap

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Google billing through the stand-in store: unpaid until the store reports the pro version purchased.
@RunWith(RobolectricTestRunner::class)
class IAPRepositoryTest {
    /**
     * Hands the API a lambda that captures its argument, then drains the main looper so callbacks
     * posted there run before the value is read; value!! fails the test if no callback arrived.
     */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        var value: T? = null
        call { value = it }
        shadowOf(Looper.getMainLooper()).idle()
        return value!!
    }

    /**
     * The purchase JSON carries purchaseState, where this test uses 4 for pending and 0 for
     * bought, with a fixed product and token.
     */
    private fun own(state: Int) = BillingClient.setTestPurchase(BillingClient.SkuType.INAPP,
        Purchase("""{"productId":"pro_version","purchaseToken":"t1","purchaseState":$state}""", ""))

    /**
     * Clearing the class-level test purchase after each test keeps a bought state from reaching
     * later tests.
     */
    @After fun tearDown() = BillingClient.setTestPurchase(BillingClient.SkuType.INAPP, null)

    @Test
    fun unpaidUntilTheStoreReportsThePurchase() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Preferences.init(app)
        ConfigRepository.getInstance().fetchConfig(app, false).blockingFirst() // the asset config: pro_version
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = IAPRepository.getInstance(app)
        // The default of -1 tells an unset key apart from any value the repository writes.
        val pro = { Preferences.default["PRO_VERSION", -1] }

        assertEquals("pro_version", answer<SkuDetails?> { repository.querySkuDetails(it) }?.sku)
        assertFalse(answer { repository.checkPurchase(it) })
        assertFalse(answer { repository.launchPurchaseFlow(activity, it) })
        own(4) // pending: not paid yet
        assertFalse(answer { repository.launchPurchaseFlow(activity, it) })
        // Still -1: neither the refused launch nor the pending purchase wrote the preference.
        assertEquals(-1, pro())

        own(0)
        assertTrue(answer { repository.launchPurchaseFlow(activity, it) })
        assertEquals(1, pro())
        assertTrue(answer { repository.checkPurchase(it) }) // restore
    }
}
