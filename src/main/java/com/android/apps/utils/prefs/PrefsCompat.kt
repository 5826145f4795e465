package com.android.apps.utils.prefs

import android.content.SharedPreferences

/** get in the plain form some Kotlin callers use: get(Preferences.default, key, defaultValue). */
fun <T> get(prefs: SharedPreferences, key: String, defaultValue: T): T = prefs.get(key, defaultValue)
