/*
 * Builds the settings screen from an XML preference resource and wires each entry to its action:
 * external links, language and theme dialogs, pro upgrade, purchase restore, and backup of reading
 * history and favorites. onCreatePreferences decides which entries are visible from remote config
 * and the stored PRO_VERSION flag, then onViewCreated sets titles, summaries and click listeners.
 * A shared-preferences listener, registered in onViewCreated and removed in onDestroy, retitles
 * the pro and backup entries when PRO_VERSION or SYNC_DATA change. After the account picker
 * returns, onActivityResult reads MainActivity's static flags to resume either a backup or a
 * purchase check.
 */
package com.android.apps.views.fragments.setting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.apps.R
import com.android.apps.components.proversion.ProVersionDialog
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.getLocaleByLanguage
import com.android.apps.model.DataBackup
import com.android.apps.model.MANGA_READER
import com.android.apps.model.RealmListStory
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.views.fragments.dialogfragment.DialogPaypalPayment
import com.android.apps.views.fragments.dialogfragment.DialogTheme
import com.apps.android.library.iab.client.IAPClient
import com.google.gson.GsonBuilder
import io.realm.Realm

class PrefsFragment : PreferenceFragmentCompat() {
    
    private var count = 0
    /**
     * Read once, when the fragment is constructed; it is null when the config has no sources.
     */
    private val langCodes: List<String?>? = ConfigRepository.getInstance().sources?.map { source ->  source.langCode  }
    /**
     * Lazy because getString needs an attached context; the list is indexed by the stored THEME
     * value, so 0 is light and 1 is dark.
     */
    private val themes: List<String?> by lazy { listOf(getString(R.string.text_light), getString(R.string.text_dark)) }
    private val handler = Handler()
    /**
     * Posting this on handler puts count back to 0.
     */
    private val resetCounter = Runnable { count = 0 }
    /**
     * Evaluated on first read: if the fragment has no context at that moment, lazy caches null for
     * the rest of the fragment's life.
     */
    private val iapRepository: IAPRepository? by lazy { context?.let { IAPRepository.getInstance(it) } }
    private val configRepository by lazy { ConfigRepository.getInstance() }
    private val prefs by lazy { Preferences.default }
    private val iapClient by lazy { context?.let { IAPClient.getInstance(it) } }
    /**
     * Opened when the fragment is constructed, so it belongs to that thread; backupData reads it
     * and onDestroy closes it.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * The prefs parameter shadows the field of the same name. Only activation is handled: setting
     * PRO_VERSION back to -1 or SYNC_DATA to false leaves the titles unchanged until the screen is
     * rebuilt.
     */
    private val proVersionChange = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->

        if(key.equals("PRO_VERSION",true)) {
            // -1 is the default for an account that has never been upgraded.
            if(prefs["PRO_VERSION",-1] == 1) {
                findPreference<Preference>("upgrade_pro_version")?.let {
                    it.title = getString(R.string.text_pro_version_is_activated)
                    it.summary = if (iapClient?.email.isNullOrEmpty()) "" else iapClient?.email
                    findPreference<Preference>("restore_puchase")?.isVisible = false
                }
            }
        }

        if(key.equals("SYNC_DATA",true)) {
            if(prefs["SYNC_DATA",false]) {
                findPreference<Preference>("backup_restore")?.let {
                    it.title = String.format(getString(R.string.text_backup_data), iapClient?.email)
                    it.summary = ""
                }
            }
        }
    }

    /**
     * Does nothing without an account email or when no RealmListStory row exists. Both lists are
     * copied out of Realm, so Gson serializes plain detached objects, and only fields marked with
     * Expose go into the JSON uploaded under the MANGA_READER key.
     */
    private fun backupData() {
        val email = iapClient?.email
        if(!email.isNullOrEmpty() ) {
            realm.where(RealmListStory::class.java).findFirst()?.let {
                val listHistory = realm.copyFromRealm(it.realmListHistory)
                val listFavorite = realm.copyFromRealm(it.realmListFavorite)
                val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(DataBackup(listHistory, listFavorite))
                email?.let { email ->
                    iapClient?.updateUserData(email, MANGA_READER, json, backupDataCallback(json,email,this@PrefsFragment))
                }
            }
        }
    }

    /**
     * Returns at once when email is null. A purchase found stores PRO_VERSION = 1, which also
     * fires proVersionChange to retitle the pro entry. With no purchase, a restore click offers
     * the upgrade dialog, choosing the client or the repository by location; any other path opens
     * the Paypal dialog.
     */
    internal fun checkPurchase(email: String?) {
        iapClient?.checkPurchase(email ?: return, configRepository.iapProVersionSKU) { isPurchase ->
            if (isPurchase) {
                MainActivity.restore = true
                prefs.put("PRO_VERSION", 1)
                ProVersionDialog.showDialogRestorePurchaseSuccess(requireActivity())
            } else {
                if (MainActivity.isClickRestore) {
                    context?.let { context ->
                        if (configRepository.isPaymentPaypal(LocationRepository.getInstance(context).getLocation())) {
                            ProVersionDialog.showDialogUpgradeProVersion(client = iapClient, activity = requireActivity())
                        } else {
                            ProVersionDialog.showDialogUpgradeProVersion(repository = iapRepository, activity = requireActivity())
                        }
                    }
                } else {
                    context?.let {
                        // Assumes the host activity is an AppCompatActivity.
                        DialogPaypalPayment().show((it as AppCompatActivity).supportFragmentManager, DialogPaypalPayment::class.java.name)
                    }
                }
            }
        }
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // This must run first; every findPreference below returns null until the resource is
        // inflated.
        setPreferencesFromResource(R.xml.setting_pref, rootKey)
        /**Hide the purchase reset entry**/
        findPreference<Preference>("clear_iap")?.isVisible = false
        findPreference<Preference>("more_app")?.isVisible = configRepository.getMoreAppPublisher().isNullOrEmpty().not()
        // Restore is offered only while the user is not pro and in-app purchases are enabled.
        findPreference<Preference>("restore_puchase")?.isVisible = prefs["PRO_VERSION",-1] != 1 && configRepository.enableIAP
        findPreference<Preference>("upgrade_pro_version")?.isVisible = configRepository.enableIAP
        // The elvis binds tighter than the comparison, so null sources count as 0 and the entry
        // needs at least two sources.
        findPreference<Preference>("language")?.isVisible = configRepository.sources?.size ?: 0 > 1
        findPreference<Preference>("website")?.isVisible = configRepository.getWebsite().isNullOrEmpty().not()
        findPreference<Preference>("contact_support")?.isVisible = configRepository.getEmail().isNullOrEmpty().not()

    }

    /** The account picked for a backup or a restore: the step it interrupted goes on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful account-picker result continues; any other request code or a cancel
        // stops here.
        if (requestCode != IAPClient.ACCOUNT_PICKER_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        iapClient?.onAccountPickResult(data)
        // The email is read back from the client after it has handled the result; with no email,
        // nothing resumes.
        val email = iapClient?.email ?: return
        // Backup is checked first, so if both flags are set, the backup runs and the purchase
        // check does not.
        if (MainActivity.clickBackupData) {
            // a first sign-in brings back what this account backed up before, then backs up the whole
            restoreBackupData(this, email) { backupData() }
        } else if (MainActivity.isClickRestore) {
            checkPurchase(email)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered before the Realm is closed, so a late preference change cannot reach this
        // fragment.
        prefs.unregisterOnSharedPreferenceChangeListener(proVersionChange)
        realm.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        prefs.registerOnSharedPreferenceChangeListener(proVersionChange)
        findPreference<Preference>("version")?.let {
            it.summary = "1.0.0"
            it.onPreferenceClickListener = versionClickListener(this)
        }

        findPreference<Preference>("more_app")?.let {
            // Falls back to a fixed publisher string when the config has none.
            it.onPreferenceClickListener = moreAppClickListener(ConfigRepository.getInstance().getMoreAppPublisher() ?: "pub:Example+Publisher",this)
        }

        findPreference<Preference>("share_app")?.let {
            // Shares the configured website, or a fixed app link when no website is set.
            it.onPreferenceClickListener = shareAppClickListener(if (configRepository.getWebsite().isNullOrEmpty())  "https://play.google.com/store/apps/details?id=com.example.app" else  configRepository.getWebsite(),this)
        }

        findPreference<Preference>("language")?.let {
            val lang = ChangeLanguage.lang
            val locale = getLocaleByLanguage(lang)
            // The language name is shown in that language itself; for example, a German locale
            // reads "Deutsch".
            it.summary = locale.getDisplayLanguage(locale)
            it.onPreferenceClickListener = languageClickListener(lang,this)
        }

        findPreference<Preference>("theme")?.let {
            val theme = Preferences.default["THEME", 0]
            // THEME must be 0 or 1; any other stored value throws an index error here.
            it.summary = themes[theme]
            it.setOnPreferenceClickListener {
                DialogTheme().show((context as AppCompatActivity).supportFragmentManager,DialogTheme::class.java.name)
                true
            }
        }

        //upgrace to pro version
        findPreference<Preference>("upgrade_pro_version")?.let {
            it.title = getString(if(prefs["PRO_VERSION", -1] == 1) R.string.text_pro_version_is_activated else R.string.text_upgrade_to_pro_version)
            // A pro user sees the account email, or an empty summary without one; everyone else
            // sees the feature description.
            it.summary = if(prefs["PRO_VERSION", -1] == 1) if (iapClient?.email.isNullOrEmpty()) "" else iapClient?.email else getString(R.string.text_remove_ads_dark_zoom_download)
            it.onPreferenceClickListener = upgradeProClickListener(this)
        }
        //restore purchase
        findPreference<Preference>("restore_puchase")?.onPreferenceClickListener = restorePurchaseClickListener(this)
        /**Reset the purchase history**/
        findPreference<Preference>("clear_iap")?.setOnPreferenceClickListener {
            // The entry is hidden in onCreatePreferences, so this only runs if it is made visible.
            // Setting -1 does not retitle the entries, because proVersionChange only reacts to 1.
            iapRepository?.clearIapHistory()
            prefs.put("PRO_VERSION", -1)
            true
        }
        //website
        findPreference<Preference>("website")?.let {
            it.summary = configRepository.getWebsite()
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The entry is visible only when a website is configured, so the URI is never
                // parsed from an empty value.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(configRepository.getWebsite()))
                startActivity(intent)
                true
            }
        }
        //backup
        findPreference<Preference>("backup_restore")?.let {
            if (!iapClient?.email.isNullOrEmpty()) {
                it.title = String.format(getString(R.string.text_backup_data), iapClient?.email)
                // The last-backup time is shown only when LATEST_BACKUP holds a value.
                it.summary = if (!prefs["LATEST_BACKUP", ""].isNullOrEmpty()) getString(R.string.text_last_backup) + " " + prefs["LATEST_BACKUP", ""]  else ""
            } else {
                it.title = getString(R.string.text_backup_restore)
                it.summary = getString(R.string.text_login_to_backup_restore_data)
            }
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Set before either branch so that onActivityResult, after an account is picked,
                // resumes the backup; nothing here clears it.
                MainActivity.clickBackupData = true
                if (!iapClient?.email.isNullOrEmpty()) {
                    backupData()
                } else {
                    // The chosen account is handled in onActivityResult.
                    iapClient?.pickAccount(this)
                }
                true
            }
        }
        //contact support
        findPreference<Preference>("contact_support")?.let {
            it.summary = configRepository.getEmail()
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    // A mailto URI with ACTION_SENDTO limits the targets to mail apps.
                    intent.data = Uri.parse("mailto: " + configRepository.getEmail())
                    intent.putExtra(Intent.EXTRA_EMAIL, "")
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // no mail app installed
                }
                // The click counts as handled even when no mail app was found.
                true
            }
        }
    }
}
