package com.android.apps.repository.iap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.android.apps.model.DefindKt
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.put
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * The pro version through Google Play Billing: the product is the config's pro-version SKU
 * (`ConfigRepository.getIAPProVersion()`), bought once ("inapp") or as a subscription (`setType("subs")`).
 * Only a purchase the store reports as purchased sets PRO_VERSION to 1.
 */
class IAPRepository private constructor(context: Context) : PurchasesUpdatedListener {

    /**
     * One-time product by default; setType("subs") changes both the details query and the purchase
     * check.
     */
    private var type = BillingClient.SkuType.INAPP
    private var onPurchaseResult: ((Boolean) -> Unit)? = null
    /**
     * Play Billing needs pending purchases enabled to build the client. The listener is this
     * repository, so purchase results arrive in onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /** The product's details from the last query; null until the store answered. */
    var skuDetails: SkuDetails? = null
        private set

    /**
     * Read from the config on each use, so a changed config applies to the next query.
     */
    private val sku: String get() = ConfigRepository.getInstance().getIAPProVersion() ?: ""

    fun setType(type: String) {
        this.type = type
    }

    private fun connect(onReady: () -> Unit) {
        // An already connected client runs onReady at once, with no new connection.
        if (billingClient.isReady) return onReady()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A setup that fails never runs onReady, so the caller's callback is not called.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady()
            }

            // Nothing to do here: the next connect sees isReady false and starts again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /** The pro version's store details (price...), or null when the store has none. */
    fun querySkuDetails(onResult: (SkuDetails?) -> Unit) = connect {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(type).build()
        billingClient.querySkuDetailsAsync(params) { result, list ->
            val details = list?.firstOrNull { it.sku == sku }
                .takeIf { result.responseCode == BillingClient.BillingResponseCode.OK }
            // A failed or empty answer keeps the previous skuDetails.
            if (details != null) {
                skuDetails = details
                DefindKt.setSkuDetails(details)
            }
            onResult(details)
        }
    }

    /** Buys the pro version; onResult(true) only when the store reports it purchased. */
    fun launchPurchaseFlow(activity: Activity, onResult: (Boolean) -> Unit) = querySkuDetails { details ->
        if (details == null) return@querySkuDetails onResult(false)
        // Stored before launching, because the outcome comes later through onPurchasesUpdated.
        onPurchaseResult = onResult
        val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
        // A flow that could not start answers false at once and clears the stored callback.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) finish(false)
    }

    /** Restores: asks the store whether the pro version is owned. */
    fun checkPurchase(onResult: (Boolean) -> Unit) = connect {
        // A null list, or one without the pro version purchased, answers false.
        onResult(handle(billingClient.queryPurchases(type).purchasesList))
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Cancelled, failed or no pro version in the list all answer false.
        finish(billingResult.responseCode == BillingClient.BillingResponseCode.OK && handle(purchases))
    }

    private fun finish(purchased: Boolean) {
        // Cleared before it is invoked, so a second update cannot call it twice and the callback
        // may start another purchase.
        val callback = onPurchaseResult
        onPurchaseResult = null
        callback?.invoke(purchased)
    }

    // true when the list holds the pro version purchased; acknowledges it and sets PRO_VERSION
    private fun handle(purchases: List<Purchase>?): Boolean {
        // Pending purchases are skipped; only PURCHASED counts.
        val purchase = purchases?.firstOrNull {
            it.sku == sku && it.purchaseState == Purchase.PurchaseState.PURCHASED
        } ?: return false
        // Play refunds a purchase that is not acknowledged within three days.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(params) {}
        }
        // Set whatever the acknowledgement's outcome; nothing here ever resets it.
        Preferences.default.put("PRO_VERSION", 1)
        return true
    }

    /** Consumes the owned one-time purchases, so the store sells them again (testing aid). */
    fun clearIapHistory() = connect {
        // Always one-time purchases, whatever type is set.
        billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.forEach {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { _, _ -> }
        }
    }

    companion object {
        /**
         * Only the application context reaches the client, so the static holds no activity.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: IAPRepository? = null

        /**
         * Double-checked locking: only the first caller's context is used.
         */
        fun getInstance(context: Context): IAPRepository =
            instance ?: synchronized(this) { instance ?: IAPRepository(context).also { instance = it } }
    }
}
