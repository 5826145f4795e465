package com.android.apps.repository.config

import com.android.apps.model.Item
import com.android.library.force.action.models.ForceActionModel
import com.apps.library.missions.model.MissionInfo

/** The app's remote config (app_config.json; asset config.json offline). A key left out keeps its default. */
class Config(
    val sentry: Boolean? = null,
    val forceUpdate: ForceUpdate = ForceUpdate(),
    val ads: Ads = Ads(),
    val captcha: Boolean = false,
    /** Countries where reading is open; "all" for every one. */
    val countries: List<String> = listOf(),
    val defaultCountryCode: String = "",
    val email: String = "",
    val website: String = "",
    val moreApps: String = "",
    val imgHeaderLeftMenu: String = "",
    val iapProVersion: String = "",
    val enableIAP: Boolean? = null,
    val showNewUpdate: Boolean? = null,
    val forceActions: List<ForceActionModel>? = null,
    val internalAd: InternalAd = InternalAd(),
    val sources: List<Sources>? = null,
    val maxHeight: Int? = null,
    /** Seconds. */
    val trialTime: Int? = null,
    /** By country code, or "default". */
    val missions: Map<String, MissionInfo>? = null,
    val missionCountries: List<String>? = null,
    /** "subscription" sells the pro version as a subscription. */
    val paymentMethod: String? = null,
    val paypalIAPCountries: List<String> = listOf(),
    /** Indexes 1 (a year) and 2 (for ever) are the Paypal prices. */
    val paypalIAPPrice: List<Float> = listOf(),
    val rateAtStartup: Int = 0,
    val slackWebHook: String? = null,
    val slackWebHookDebug: String? = null,
    val subscriptionSku: String? = null,
    /** By source language. */
    val zoomScript: Map<String, String> = mapOf(),
    /** 1: test mode. */
    val testing: Int = 0
) {
    class ForceUpdate(val enable: Boolean = false, val packageID: String = "")

    class Ads(val backFromReading: Boolean = false, val search: Boolean = false)

    /** The app's own ad, by country code or "default". */
    class InternalAd(val enable: Boolean = false, val ads: Map<String, DataAds> = mapOf()) {
        /**
         * Extends Item so that an ad can be a row of the home list.
         */
        class DataAds(val title: String = "", val link: String? = null) : Item()
    }

    /** A site language: the countries it is for, and which reader it uses ("" the web reader). */
    class Sources(
        val codes: List<String>? = null,
        val langCode: String = "",
        val isDefault: Boolean = false,
        val readingView: String? = null
    )

    companion object {
        /**
         * A getter, so each read builds a new Config with every default.
         */
        val empty: Config
            get() = Config()
    }
}
