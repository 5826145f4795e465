package com.android.apps.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/** The app's settings: one store, the default shared preferences, shared with the settings screen. */
object Preferences {
    /**
     * Reading a setting before init throws UninitializedPropertyAccessException.
     */
    lateinit var default: SharedPreferences

    /** Called once by the application class, before anything reads a setting. */
    fun init(context: Context) {
        // The application context, so the store holds no activity.
        default = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)
    }
}

/** The stored value of key, read with the type of defaultValue (a String when it is null). */
@Suppress("UNCHECKED_CAST")
operator fun <T> SharedPreferences.get(key: String, defaultValue: T): T = when (defaultValue) {
    is Int -> getInt(key, defaultValue)
    is Boolean -> getBoolean(key, defaultValue)
    is Long -> getLong(key, defaultValue)
    is Float -> getFloat(key, defaultValue)
    else -> getString(key, defaultValue as String?)
} as T

fun <T> SharedPreferences.put(key: String, value: T) {
    val editor = edit()
    when (value) {
        // null removes the key, so a later get returns its default.
        null -> editor.remove(key)
        is Int -> editor.putInt(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value.toString())
    }
    // apply changes the value in memory at once and writes to disk later.
    editor.apply()
}

/** The app's settings, or the named preferences file. */
fun Context.prefs(name: String? = null): SharedPreferences =
    if (name == null) PreferenceManager.getDefaultSharedPreferences(this) else getSharedPreferences(name, Context.MODE_PRIVATE)

/** When the trial ends (epoch ms), null while none was granted. */
fun SharedPreferences.getTrialTime(): Long? = if (contains(TRIAL_TIME)) getLong(TRIAL_TIME, 0L) else null

private const val TRIAL_TIME = "trial_time"
