package com.android.apps.extensions

import android.content.Context
import android.content.res.Configuration
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put
import java.util.Locale

/** The app's language (a source's langCode), kept in the settings and applied to each screen's context. */
object ChangeLanguage {
    private const val KEY_LANGUAGE = "LANGUAGE"

    /** The saved language, else the device's. */
    val lang: String
        get() = Preferences.default[KEY_LANGUAGE, Locale.getDefault().language]

    /**
     * Takes effect only for contexts made afterwards through getLocaleContext. Screens already
     * open keep their language.
     */
    fun saveLang(lang: String) = Preferences.default.put(KEY_LANGUAGE, lang)

    fun getLocaleContext(base: Context): Context {
        // A copy, so the base context's own configuration stays unchanged.
        val configuration = Configuration(base.resources.configuration)
        setLocaleAPIBove23(configuration)
        return base.createConfigurationContext(configuration)
    }

    fun setLocaleAPIBove23(configuration: Configuration) {
        // lang is read on every call, so the latest saved language applies.
        configuration.setLocale(getLocaleByLanguage(lang))
    }
}
