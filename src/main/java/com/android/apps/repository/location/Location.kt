package com.android.apps.repository.location

/** What ip-api.com answers, as far as the app reads it. */
data class Location(val countryCode: String = "")
