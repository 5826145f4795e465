/*
 * Keeps the country code in shared preferences plus an in-memory copy and resolves it as a
 * Flowable. A stored value wins. Otherwise the code comes from an IP lookup over HTTP when online,
 * or from the device locale offline. Results pass through CountryCodeMapper, so subscribers get
 * lowercase codes.
 */
package com.android.apps.repository.location

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.prefs
import com.android.apps.utils.prefs.put
import com.github.kittinunf.fuel.httpGet
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

class LocationRepository(private val prefs: SharedPreferences) {

    /**
     * Seeded from preferences at construction; the setter persists every non-null value, even an
     * unchanged one, while null only clears the in-memory copy.
     */
    private var location: String? = prefs.get(KEY_LOCATION, null)
        set(location) {
            if (field != location) {
                field = location
            }
            if (location != null) {
                prefs.put(KEY_LOCATION, location)
            }
        }

    /**
     * True once any value has been stored, whether from a lookup or updateLocation, since only the
     * setter writes this key.
     */
    fun isDetectedIpLocation(): Boolean {
        return prefs.contains(KEY_LOCATION)
    }

    fun getLocation(): String {
        // With nothing stored and a device locale country of "US", this returns "us" without
        // saving it.
        return location ?: Locale.getDefault().country.lowercase(Locale.ROOT)
    }

    /**
     * Emits the stored country code, or looks it up by IP when online,
     * falling back to the device locale's country when offline.
     */
    fun retrieveDeviceIpLocation(isNetworkAvailable: Boolean): Flowable<String> {

        return Flowable
                .fromCallable {
                    if (location != null) {
                        Location(location!!)
                    } else if (isNetworkAvailable) {
                        URL
                                .httpGet()
                                .timeout(DEFAULT_TIMEOUT)
                                .responseObject(LocationDeserializer(Gson()))
                                .third
                                .fold({ model ->
                                    Log.w("Location", "Retrieved:Location=" + model.countryCode)
                                    // Stored lowercased so later subscriptions take the first
                                    // branch and skip the network.
                                    location = model.countryCode.lowercase(Locale.ROOT)
                                    return@fold model
                                }, { error ->
                                    Log.w("Location", "Failed Retrieved Location")
                                    // A failed request stores nothing, so the next call tries
                                    // again; the mapper turns this into an empty code.
                                    return@fold Location("")
                                })
                    } else {
                        Location(Locale.getDefault().country)
                    }
                }
                .subscribeOn(Schedulers.computation())
                .map(CountryCodeMapper)
                .onBackpressureLatest()
    }

    fun updateLocation(location: String) {
        this.location = location
    }

    companion object {

        private const val URL = "http://ip-api.com/json"
        /**
         * Request timeout in milliseconds, seven seconds.
         */
        private const val DEFAULT_TIMEOUT = 7000

        private const val KEY_LOCATION = "location"

        private var INSTANCE: LocationRepository? = null

        fun getInstance(context: Context): LocationRepository {
            // The outer check avoids locking once the instance exists; the inner one stops two
            // racing callers from each building one.
            if (INSTANCE == null) {
                synchronized(LocationRepository::class.java) {
                    if (INSTANCE == null) {
                        val prefs = context.prefs(KEY_LOCATION)
                        INSTANCE = LocationRepository(prefs)
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
