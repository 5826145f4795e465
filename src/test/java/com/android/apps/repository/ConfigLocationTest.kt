/*
 * Checks how ConfigRepository and LocationRepository get their values online and offline. StandIn
 * is started once for the class, and Preferences is initialised before each test. An online config
 * fetch fills the repository's accessors and stores the JSON text under CACHE. Offline fetches
 * read that cached text first; once it is cleared, they read the bundled config.json, which is
 * then cached in turn. An online location lookup is kept in the location prefs for a new
 * repository to read, while the offline answer comes from the default locale's country and is not
 * marked as detected.
 */
package com.android.apps.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.android.apps.extensions.readAssets
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.prefs
import com.android.apps.utils.prefs.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ConfigLocationTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        /**
         * Preference key whose value is the whole config JSON as one string; the tests read and
         * overwrite it directly.
         */
        const val CACHE = "com.android.apps.utils.default.UIConfig.data"
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val config = ConfigRepository.getInstance()

    @Before fun setUp() {
        Preferences.init(app)
    }

    @Test fun configOnlineIsFetchedAndCached() {
        val fetched = config.fetchConfig(app, true).blockingFirst()
        assertEquals("https://hooks.slack.example/services/standin", fetched.slackWebHook)
        assertEquals(listOf(true, "en", "vi"), listOf(config.isNewReadingView("https://mangakakalot.com/manga/x"),
            config.sourceDefault, config.getLanguageFromSources("vn", "fr")))
        assertTrue(Preferences.default[CACHE, ""].contains("hooks.slack.example"))
    }

    @Test fun configOfflineComesFromTheCacheThenTheAsset() {
        // A cached JSON with only these two fields is enough for the offline fetch to parse, and
        // isPaymentPaypal then answers from its country list.
        Preferences.default.put(CACHE, """{"defaultCountryCode":"vn","paypalIAPCountries":["vn"]}""")
        assertEquals("vn", config.fetchConfig(app, false).blockingFirst().defaultCountryCode)
        assertTrue(config.isPaymentPaypal("vn"))
        // Putting null removes the cached text, so the next offline fetch has only the asset to
        // read.
        Preferences.default.put(CACHE, null)
        val asset = config.fetchConfig(app, false).blockingFirst()
        // The asset gives country us, an empty webhook and three paypalPrice entries.
        assertEquals(listOf("us", "", 3), listOf(asset.defaultCountryCode, config.slackWebHook, config.paypalPrice.size))
        assertEquals(readAssets(app, "config.json"), Preferences.default[CACHE, ""])
    }

    @Test fun locationOnlineIsLookedUpAndKept() {
        StandIn.setCountry("VN")
        try {
            val location = LocationRepository(app.prefs("location"))
            assertFalse(location.isDetectedIpLocation())
            assertEquals("vn", location.retrieveDeviceIpLocation(true).blockingFirst())
            // A second repository on the same prefs file reads vn back, which shows the online
            // result was stored.
            assertEquals("vn", LocationRepository(app.prefs("location")).getLocation())
        } finally {
            // Restored in finally so later tests see US even when an assertion above fails.
            StandIn.setCountry("US")
        }
    }

    @Test fun locationOfflineIsTheLocaleNotKept() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale("ja", "JP"))
        try {
            val location = LocationRepository(app.prefs("location"))
            assertEquals("jp", location.retrieveDeviceIpLocation(false).blockingFirst())
            // The locale's country comes back lower-cased, JP to jp, and getLocation still reports
            // it although nothing was detected.
            assertEquals(listOf(false, "jp"), listOf(location.isDetectedIpLocation(), location.getLocation()))
        } finally {
            Locale.setDefault(before)
        }
    }
}
