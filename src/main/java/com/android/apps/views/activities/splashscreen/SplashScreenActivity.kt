/*
 * Runs the launch screen that prepares app state and then opens the main screen. After applying
 * the stored theme and installing the security provider, it checks the network on an IO thread and
 * zips a config fetch, an IP-based location lookup and a Glide cache clear into one result. On the
 * main thread that result sets up Sentry filtering, missions, the billing type and the trial end
 * time, then either blocks on a force-update dialog or continues to the optional captcha. After
 * the captcha, non-pro users get an interstitial, or a native ad as a fallback, before
 * MainActivity starts. On the first launch the location also decides the saved language.
 */
package com.android.apps.views.activities.splashscreen

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.android.apps.R
import com.android.apps.components.lifecycle.ownRx
import com.android.apps.components.splash.SplashView
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.ClearCacheGlide
import com.android.apps.extensions.goStore
import com.android.apps.extensions.toast
import com.android.apps.repository.config.Config
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.ads.AdmobUtils
import com.android.apps.utils.ads.FANUtils
import com.android.apps.utils.networkAvailable
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.getTrialTime
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.views.application.MainApplication
import com.apps.library.missions.MissionManager
import com.facebook.ads.NativeAdView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import io.sentry.android.core.SentryAndroid
import io.sentry.core.protocol.SentryException
import java.util.Locale

class SplashScreenActivity : AppCompatActivity() {
    /**
     * Looked up again on every access, so it is only usable after setContentView in onCreate.
     */
    private val splash_view get() = findViewById<SplashView>(R.id.splash_view)
    private val preferences by lazy {
        Preferences.default
    }
    private val locationRepository by lazy {
        LocationRepository.getInstance(this)
    }

    private val configRepository by lazy {
        ConfigRepository.getInstance()
    }

    /**
     * zip emits only once all three sources have emitted, and an error in any of them fails the
     * whole result, which ends in the error toast in onCreate. The cache-clear Boolean is
     * discarded. enableRX carries the network check result.
     */
    private fun buildZipFlowable(enableRX: Boolean): Flowable<Pair<Config, String>> {
        return Flowable.zip(
            configRepository.fetchConfig(this, enableRX),
            locationRepository.retrieveDeviceIpLocation(enableRX),
            ClearCacheGlide.INSTANCE.clearCache(this, enableRX)
        ) { config: Config, location: String, _: Boolean ->
            return@zip config to location
        }
    }

    /**
     * Sentry is set up first so that later failures are filtered. When testing is on and no force
     * update applies, the captcha, ad and MainActivity steps are not reached from here.
     */
    private fun checkConfig(config: Config) {

        //Start enable sentry
        filterSentry(configRepository.enableSentry())

        //Mission
        configRepository.getMissions(locationRepository.getLocation())?.let {
            MissionManager.data = it
        }

        //Set in app AppBilling type is Subs
        if (configRepository.isEnableSubscription) {
            IAPRepository.getInstance(this).setType("subs")
        }

        val trialTime = configRepository.trialTime
        //Set trial time
        if (preferences.getTrialTime() == null && trialTime > 0) {
            preferences.put("trial_time", System.currentTimeMillis().plus(trialTime * 1000L))
        }

        //Check for update
        if (config.forceUpdate.enable && preferences["PRO_VERSION", -1] == -1) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.force_update))
                .setPositiveButton(getString(R.string.install_now)) { dialog, _ ->
                    goStore(config.forceUpdate.packageID)
                    dialog.dismiss()
                    finish()
                }.setCancelable(false).create().show()
        } else if (!configRepository.isTesting) {
            initCaptcha()
        }
    }

    private fun closeCaptchaView() {
        // Closes the keyboard the captcha input may have left open.
        val inputMethod = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethod.hideSoftInputFromWindow(splash_view.windowToken, 0)
        // Counts each pass through this step; e.g. a stored 2 becomes 3, and a missing value
        // becomes 1.
        preferences.put("OPEN_APP_TIMES", preferences["OPEN_APP_TIMES", 0] + 1)
        loadAd()
    }

    /**
     * Returning null from beforeSend drops the event. When enable is false, every event is
     * dropped.
     */
    private fun filterSentry(enable: Boolean) {
        SentryAndroid.init(applicationContext) { options ->

            options.setBeforeSend { event, _ ->
                if (!enable)
                    return@setBeforeSend null

                // A return@setBeforeSend inside forEach leaves the whole callback. One matching
                // exception is enough to drop the entire event.
                event.exceptions.forEach {
                    if (it.type == null || it.value == null)
                        return@setBeforeSend null

                    // The check is whether the reported type contains the class's simple name,
                    // ignoring case, so both a simple and a fully qualified type name match.
                    if (it.type.contains(AdmobUtils.AdmobAdLoadFailedException::class.java.simpleName, true)) {
                        return@setBeforeSend null
                    }

                    if (it.type.contains(FANUtils.AdFANLoadFailedException::class.java.simpleName, true)) {
                        return@setBeforeSend null
                    }

                    if (filterSentry(it))
                        return@setBeforeSend null
                }

                return@setBeforeSend event
            }
        }
    }

    /**
     * With captcha on, closeCaptchaView runs later as the captcha's callback instead of right
     * away.
     */
    private fun initCaptcha() {
        if (configRepository.captcha) {
            splash_view.showCaptchaView({ closeCaptchaView() })
        } else {
            closeCaptchaView()
        }
    }

    /**
     * For non-pro users, a successful load shows the ad and the completion callback starts
     * MainActivity. On an error, control passes to the native-ad fallback instead.
     */
    private fun loadAd() {
        if (Preferences.default["PRO_VERSION", -1] == -1) {
            ownRx(
                AdmobUtils.rxLoadInterstitial(this, getString(R.string.admob_interstitial))
                    .subscribe({
                        it.show()
                    }, {
                        Log.d("AdmobAdLoadFailed", "Failed to load interstitial")
                        rxLoadFanNative()
                    }, {
                        startMainActivity()
                    })
            )
        } else {
            startMainActivity()
        }
    }

    private fun rxLoadFanNative() {
        // On success the splash waits for the skip button, and the ad is destroyed before leaving.
        // On failure MainActivity starts at once.
        ownRx(FANUtils.rxLoadNativeAd(this, getString(R.string.fan_native_splash)).subscribe({ ad ->
            val nativeAd = NativeAdView.render(this, ad)
            splash_view.replaceViewToBottomLayout(nativeAd)
            splash_view.showBottomLayout()
            splash_view.setOnSkipButtonPressed {
                ad.destroy()
                startMainActivity()
            }
        }, {
            startMainActivity()
            Log.d("FanAdLoadFailed", "Failed to load native")
        }))

    }

    /**
     * Picks the language from the location string, falling back through the device language.
     * Setting FIRST_OPEN_APP keeps onCreate from repeating this on later launches.
     */
    private fun saveSources(sources: String) {
        ChangeLanguage.saveLang(
            ConfigRepository.getInstance().getLanguageFromSources(sources, Locale.getDefault().language)
        )
        preferences.put("FIRST_OPEN_APP", true)
    }


    internal fun startMainActivity() {
        preferences.put("REFRESH_LAYOUT", false)
        val intent = Intent(this, MainActivity::class.java)
        // A deep link is forwarded only for ACTION_VIEW with data. Clearing this intent's data
        // afterwards stops it from being handled twice.
        if (this.intent.action == Intent.ACTION_VIEW && this.intent.data != null) {
            intent.data = this.intent.data
        }
        this.intent.data = null
        startActivity(intent)
        finish()
    }

    /**
     * Both failures are absorbed: a repairable one shows the Play Services dialog, and a missing
     * one is only logged. Startup continues either way.
     */
    private fun updateAndroidSecurityProvider(activity: Activity) {
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            GooglePlayServicesUtil.getErrorDialog(e.connectionStatusCode, activity, 0)?.show()
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.d("SecurityException", "Google Play Services not available.")
        }
    }

    @Suppress("DEPRECATION")
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Applies the saved locale to the override configuration only on API 21–25, and only when
        // one is given.
        if (android.os.Build.VERSION.SDK_INT in 21..25 && overrideConfiguration != null) {
            ChangeLanguage.setLocaleAPIBove23(overrideConfiguration)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context in the saved locale. On API 21–25, the override path above
        // reapplies it from newBase's configuration.
        super.attachBaseContext(ChangeLanguage.getLocaleContext(newBase))
        if (android.os.Build.VERSION.SDK_INT in 21..25) {
            applyOverrideConfiguration(newBase.resources.configuration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored THEME 0 selects the light theme and any other value the dark one. It must be set
        // before setContentView inflates the layout.
        if (preferences["THEME", 0] == 0) {
            setTheme(R.style.AppTheme)
        } else {
            setTheme(R.style.DarkTheme)
        }

        setContentView(R.layout.activity_splash_screen)

        if (preferences["THEME", 0] == 0) {
            splash_view.setRootViewBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccent
                )
            )
        } else {
            splash_view.setRootViewBackgroundColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.background_dark
                )
            )
        }
        splash_view.setContentTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        splash_view.setImageIcon(R.mipmap.ic_launcher)

        updateAndroidSecurityProvider(this)

        // The network check runs on the IO scheduler, feeds its Boolean into the zip, and results
        // are handled on the main thread.
        ownRx(
            Flowable.fromCallable { networkAvailable() }
                .subscribeOn(Schedulers.io())
                .flatMap(this::buildZipFlowable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    checkConfig(it.first)

                    // Only on the first launch, an empty location is replaced by the config's
                    // default country code before the language is saved.
                    if (!preferences["FIRST_OPEN_APP", false]) {
                        if (it.second.isEmpty()) {
                            locationRepository.updateLocation(configRepository.defaultCountryCode)
                        }

                        //Save language
                        saveSources(it.second)
                    }
                }, {
                    // Any failure in the chain only shows a toast, and the splash does not move on
                    // to MainActivity.
                    toast(getString(R.string.error))
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns true when the exception's type or value contains the first or second string of any
     * configured pair, ignoring case.
     */
    private fun filterSentry(e: SentryException): Boolean {
        MainApplication.eventToFiltered.forEach {
            if (e.type.contains(it.first, true) || e.value.contains(it.second, true)) {
                return true
            }
        }

        return false
    }
}
