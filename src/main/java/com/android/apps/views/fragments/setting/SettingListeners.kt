package com.android.apps.views.fragments.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.android.apps.R
import com.android.apps.components.proversion.ProVersionDialog
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.formatDateTime
import com.android.apps.extensions.getLocaleByLanguage
import com.android.apps.extensions.toast
import com.android.apps.model.DataBackup
import com.android.apps.model.MANGA_READER
import com.android.apps.realm.addAllStoryInFavorite
import com.android.apps.realm.addAllStoryInHistory
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.main.MainActivity
import com.apps.android.library.iab.api.model.User
import com.apps.android.library.iab.client.IAPClient
import com.google.gson.GsonBuilder
import io.realm.Realm

// The settings entries' actions (PrefsFragment hands each entry its listener).

/** Seven quick taps on the version show the hidden "clear purchase history" entry. */
fun versionClickListener(f: PrefsFragment): Preference.OnPreferenceClickListener {
    // The tap count and last tap time live in this closure, one pair for each listener built.
    var count = 0
    var last = 0L
    return Preference.OnPreferenceClickListener {
        val now = SystemClock.elapsedRealtime()
        // Each gap is measured from the previous tap: taps 0.9 s apart keep counting, and a 1.2 s
        // pause restarts at 1.
        count = if (now - last < 1000) count + 1 else 1
        last = now
        // Once shown, the entry stays visible; further taps just set it again.
        if (count >= 7) f.findPreference<Preference>("clear_iap")?.isVisible = true
        true
    }
}

/** The store's search for the publisher's apps (query as the config gives it), else its web page. */
fun moreAppClickListener(publisher: String, f: PrefsFragment) = Preference.OnPreferenceClickListener {
    // Without a store app the market uri has no handler, so the same query opens in the browser.
    try {
        f.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=$publisher")))
    } catch (e: ActivityNotFoundException) {
        f.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=$publisher")))
    }
    true
}

fun shareAppClickListener(url: String, f: PrefsFragment) = Preference.OnPreferenceClickListener {
    // The app name and the url are sent as one line of plain text.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "${f.getString(R.string.app_name)} $url")
    // The chooser is shown every time, even if the user picked a default app before.
    f.startActivity(Intent.createChooser(send, f.getString(R.string.text_share_via)))
    true
}

/** Picks a source's language (the home shows that source); the main screen starts again in it. */
fun languageClickListener(lang: String, f: PrefsFragment) = Preference.OnPreferenceClickListener {
    // The offered languages come from the configured sources; without them the dialog lists none.
    val codes = ConfigRepository.getInstance().sources?.map { it.langCode } ?: listOf()
    val names = codes.map { getLocaleByLanguage(it).let { locale -> locale.getDisplayLanguage(locale) } }
    // indexOf gives -1 when the current language is not offered, and then no item starts checked.
    AlertDialog.Builder(f.requireContext())
        .setTitle(R.string.text_language)
        .setSingleChoiceItems(names.toTypedArray(), codes.indexOf(lang)) { dialog, which ->
            dialog.dismiss()
            // Only a different choice is saved and restarts the app.
            if (codes[which] != lang) {
                ChangeLanguage.saveLang(codes[which])
                val activity = f.requireActivity()
                // NEW_TASK with CLEAR_TASK drops every screen of the task, so the whole UI is
                // built again in the new language.
                activity.startActivity(
                    Intent(activity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
        }
        .show()
    true
}

fun upgradeProClickListener(f: PrefsFragment) = Preference.OnPreferenceClickListener {
    // Only a stored PRO_VERSION of 1 skips the offer. An unset value reads as -1.
    if (Preferences.default["PRO_VERSION", -1] != 1) ProVersionDialog.showDialogUpgradeProVersion(f.requireActivity())
    true
}

/**
 * Restores the pro version: where Google billing sells it, the store is asked first; then the
 * licence server is asked for the signed-in account (picked first when there is none).
 */
fun restorePurchaseClickListener(f: PrefsFragment) = Preference.OnPreferenceClickListener {
    // Set on MainActivity before any account is picked: this flow is a restore, not a backup.
    MainActivity.isClickRestore = true
    MainActivity.clickBackupData = false
    val activity = f.requireActivity()
    // Uses the client's saved account if there is one; otherwise it opens the account picker from
    // this fragment.
    val byLicence = {
        val client = IAPClient.getInstance(activity)
        client.email?.let { f.checkPurchase(it) } ?: client.pickAccount(f)
    }
    // Where isPaymentPaypal holds for the device location, the store check is skipped and only the
    // licence check runs.
    if (ConfigRepository.getInstance().isPaymentPaypal(LocationRepository.getInstance(activity).getLocation())) {
        byLicence()
    } else IAPRepository.getInstance(activity).checkPurchase { owned ->
        if (owned) {
            MainActivity.restore = true
            ProVersionDialog.showDialogRestorePurchaseSuccess(activity)
        } else {
            activity.toast(activity.getString(R.string.text_not_purchased))
            // Not owned in the store still falls back to the licence server.
            byLicence()
        }
    }
    // Returns true at once; the checks report their results later.
    true
}

/** The backup reached the user-data server when it answers with what was sent. */
fun backupDataCallback(json: String, email: String, f: PrefsFragment): (User) -> Unit = { user ->
    if (user.email == email && user.data == json) {
        // Stored as text in day/month/year hours:minutes form and shown as is.
        Preferences.default.put("LATEST_BACKUP", formatDateTime("dd/MM/yyyy HH:mm", System.currentTimeMillis()))
        Preferences.default.put("SYNC_DATA", true)
        f.context?.toast(f.getString(R.string.text_backup_done))
    } else {
        f.context?.toast(f.getString(R.string.text_backup_failed))
    }
}

/** Adds the account's backed-up history and favourites (those not kept here already), then runs next. */
internal fun restoreBackupData(f: PrefsFragment, email: String, next: () -> Unit) {
    IAPClient.getInstance(f.requireContext()).getUserData(email, MANGA_READER, { user ->
        val backup = runCatching {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(user.data, DataBackup::class.java)
        }.getOrNull()
        if (backup != null) {
            // The instance is closed after both adds, even if one of them throws.
            Realm.getDefaultInstance().use { realm ->
                backup.listHistory?.let { realm.addAllStoryInHistory(it) }
                backup.listFavorite?.let { realm.addAllStoryInFavorite(it) }
            }
            f.context?.toast(f.getString(R.string.text_restore_done))
        }
        // next runs whether or not anything was restored, and it is also the error callback.
        next()
    }, next)
}
