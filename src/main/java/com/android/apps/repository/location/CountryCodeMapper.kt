/*
 * Lowercases a Location's country code with the root locale, giving an empty string when absent.
 */
package com.android.apps.repository.location

import io.reactivex.rxjava3.functions.Function

import java.util.Locale

internal object CountryCodeMapper : Function<Location, String> {

    override fun apply(location: Location): String {
        return location?.countryCode?.lowercase(Locale.ROOT) ?: ""
    }

}
