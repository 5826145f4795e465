/*
 * Builds a three-line sale report of app, in-app purchase and price with payment method and
 * location. It wraps the report in MessageSlack, serializes it to JSON with Gson and posts it to
 * the webhook URL read from ConfigRepository. The shorter overload passes no SkuDetails, so the
 * price text comes from the given Float. Nothing is posted when the configured URL is empty, and
 * the post's outcome is only logged in the asynchronous response callback.
 */
package com.android.apps.extensions

import android.util.Log
import com.android.apps.repository.config.ConfigRepository
import com.android.billingclient.api.SkuDetails
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.google.gson.Gson

object Slack {

    /**
     * Read from ConfigRepository on every access, so a changed config takes effect on the next
     * send.
     */
    private val URL: String
        get() = ConfigRepository.getInstance().slackWekHookURL

    /** A sale, as the Paypal dialog reports it. */
    fun sendMessage(
        price: Float?,
        productName: String?,
        productId: String,
        appName: String,
        paymentMethod: ConfigRepository.PaymentMethod,
        location: String
    ) = sendMessage(null, price, productName, productId, appName, paymentMethod, location)

    fun sendMessage(
        skuDetails: SkuDetails? = null,
        price: Float? = null,
        iapTitle: String? = null,
        sku: String,
        appName: String,
        type: ConfigRepository.PaymentMethod,
        location: String
    ) {

        val iap = iapTitle ?: ConfigRepository.getInstance().iapProVersion
        // The store price string wins; otherwise the Float gets a trailing dollar sign, so 4.99
        // becomes "4.99$".
        val priceText = skuDetails?.price ?: "$price$"


        val method = if (type == ConfigRepository.PaymentMethod.GOOGLE) "Google" else "Paypal"

        val data = "App: $appName (com.manga.fox.reader)\n" +
                "IAP: $iap ($sku)\n" +
                "Price: $priceText ($method - $location)"

        val message = MessageSlack(data)
        val gson = Gson()
        val dataJson = gson.toJson(message)

        Log.d("data", dataJson)
        // no webhook in the config: nothing to send to
        if (URL.isEmpty()) return

        "$URL".httpPost()
            .header("Content-type", "application/json").body(dataJson)
            .response { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                        // Failures are only logged; the message is not retried.
                        Log.e("SlackWebHook", "Failed to push notification", result.error)
                    }

                    is Result.Success -> {
                        Log.d("SlackWebHook", "Success")
                    }
                }
            }
    }

}

/** The body of a Slack webhook post. */
data class MessageSlack(val text: String)
