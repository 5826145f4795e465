/*
 * Wraps a small HTTP API reached through one base URL, using Fuel to send requests and Gson to
 * turn each JSON response into a model object. Clients come only from the companion build, since
 * the constructor is private, and the base URL is the only state they keep. Each method appends a
 * fixed path to that URL, sends one request and passes Fuel's request, response and result
 * straight to the caller's callback.
 */
package com.apps.android.library.iab.api

import com.apps.android.library.iab.api.model.LicenseResponse
import com.apps.android.library.iab.api.model.Purchase
import com.apps.android.library.iab.api.model.User
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.gson.jsonBody
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class APIClient private constructor(
    private val baseURL: String
) {

    /**
     * Posts the email to the user-licenses endpoint. The handle callback gets a result holding
     * either the parsed LicenseResponse or the FuelError.
     */
    fun checkPurchase(
        email: String,
        handle: (request: Request, response: Response, result: Result<LicenseResponse, FuelError>) -> Unit
    ) {
        val url = "$baseURL/user-licenses"
        // For a POST, Fuel sends these pairs form-encoded in the request body, not as JSON.
        val parameters: List<Pair<String, Any?>>? = listOf(
            "email" to email
        )

        Fuel.post(url, parameters)
                .responseObject(object : ResponseDeserializable<LicenseResponse> {
                    override fun deserialize(reader: Reader): LicenseResponse? {
                        // The TypeToken gives Gson the target type. A new Gson is built for each
                        // response.
                        val type = object : TypeToken<LicenseResponse>() {}.type
                        return Gson().fromJson(reader, type)
                    }
                }, handle )
    }

    /**
     * Fetches a user record keyed by email and source, using POST rather than GET.
     */
    fun getUserData(
        email: String,
        source: String,
        handle: (request: Request, response: Response, result: Result<User, FuelError>) -> Unit
    ) {
        val url = "$baseURL/user"
        val parameters: List<Pair<String, Any?>>? = listOf(
            "email" to email,
            "source" to source
        )

        Fuel.post(url, parameters)
                .responseObject(object : ResponseDeserializable<User> {
                    override fun deserialize(reader: Reader): User? {
                        val type = object : TypeToken<User>() {}.type
                        return Gson().fromJson(reader, type)
                    }
                }, handle)
    }

    fun updateUserData(
        email: String,
        source: String,
        data: String,
        handle: (request: Request, response: Response, result: Result<User, FuelError>) -> Unit
    ) {
        val url = "$baseURL/user"
        // The whole User is the request body, serialized to JSON by jsonBody. The other methods
        // send form fields instead.
        val requestBodyObject = User(email, source, data)

        Fuel.put(url)
                .jsonBody(requestBodyObject)
                .responseObject(object : ResponseDeserializable<User> {
                    override fun deserialize(reader: Reader): User? {
                        val type = object : TypeToken<User>() {}.type
                        return Gson().fromJson(reader, type)
                    }
                }, handle)
    }

    /**
     * This overload differs by the extra productId. It calls a different endpoint and yields a
     * Purchase instead of a LicenseResponse.
     */
    fun checkPurchase(
        email: String,
        productId: String,
        handle: (request: Request, response: Response, result: Result<Purchase, FuelError>) -> Unit
    ) {
        val url = "$baseURL/check-purchase"
        val parameters: List<Pair<String, Any?>>? = listOf(
            "email" to email,
            "productId" to productId
        )

        Fuel.post(url, parameters)
                .responseObject(object : ResponseDeserializable<Purchase> {
                    override fun deserialize(reader: Reader): Purchase? {
                        val type = object : TypeToken<Purchase>() {}.type
                        return Gson().fromJson(reader, type)
                    }
                }, handle )
    }

    companion object {

        /**
         * The URL is stored as given, so paths are joined to it with a single slash.
         */
        fun build(baseUrl: String): APIClient {
            return APIClient(baseUrl)
        }
    }
}
