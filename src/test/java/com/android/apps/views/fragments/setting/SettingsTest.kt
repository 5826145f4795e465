/*
 * Drives the settings screen of a real MainActivity under Robolectric and checks its entries,
 * backup and restore through the user data server, the pro upgrade through the store, the licence
 * server and Paypal, and the trial time written by the splash screen. settings() fetches the
 * config, builds the main activity, opens the settings item from the drawer menu and waits for
 * PrefsFragment. The tests then click entries and wait on dialogs, toasts, started activities and
 * preferences through waitFor. StandIn is started once for the class. resetSingletons clears three
 * singletons and two MainActivity flags before and after each test, so no test sees another's
 * state.
 */
package com.android.apps.views.fragments.setting

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import com.android.apps.App
import com.android.apps.AppLauncher.Companion.startedBy
import com.android.apps.AppLauncher.Companion.waitFor
import com.android.apps.R
import com.android.apps.model.MANGA_READER
import com.android.apps.model.Story
import com.android.apps.realm.addFavorite
import com.android.apps.realm.addHistory
import com.android.apps.realm.deleteHistory
import com.android.apps.realm.deleteStoryInFavorite
import com.android.apps.realm.isExistsStoryInFavorite
import com.android.apps.realm.isExistsStoryInHistory
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.getTrialTime
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.views.activities.splashscreen.SplashScreenActivity
import com.android.apps.views.fragments.dialogfragment.DialogPaypalPayment
import com.apps.android.library.iab.api.model.User
import com.apps.android.library.iab.client.IAPClient
import com.apps.android.library.iab.view.PaymentBottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.paypal.PaypalCheckout
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/** The settings entries, backup and restore, the pro version (refused, and a Paypal sale), the trial. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * StandIn.start() runs once before any test of the class. EMAIL is the account that each
     * account pick answers with, and STORY is the url saved locally and then looked for in the
     * backup.
     */
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        const val EMAIL = "reader@mail.example"
        const val STORY = "https://mangakakalot.com/manga/iron-flower"
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Set by settings() each time it builds a MainActivity. started(), pickAccount() and
     * payWithPaypal read from the latest one, so they must run after settings().
     */
    private lateinit var main: MainActivity

    // the singletons keep the first test's settings store: each test starts them afresh
    @Before @After fun resetSingletons() {
        // Each pair is a class and the name of its static singleton field. Setting that field to
        // null through reflection makes the next getInstance build a new object. IAPRepository's
        // field is the lowercase instance.
        for ((type, field) in listOf(IAPClient::class.java to "INSTANCE", LocationRepository::class.java to "INSTANCE", IAPRepository::class.java to "instance"))
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        // These MainActivity flags are static, so they are reset along with the singletons.
        MainActivity.isClickRestore = false
        MainActivity.clickBackupData = false
    }

    /** The settings screen, opened from the main screen's drawer, with the remote config (or the asset's). */
    private fun settings(online: Boolean = true): PrefsFragment {
        // Offline, the shadow ConnectivityManager reports no active network and the cached UI
        // config is cleared, so fetchConfig falls back to the asset config.
        if (!online) {
            shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
            Preferences.default.put("com.android.apps.utils.default.UIConfig.data", null) // no cached config
        }
        // blockingFirst waits for the first emission, so the config is in place before
        // MainActivity is built.
        ConfigRepository.getInstance().fetchConfig(app, online).blockingFirst()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<NavigationView>(R.id.navigation_main).menu
        // The settings item is found by its title, not its id. first throws NoSuchElementException
        // if no drawer item has the settings text.
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == app.getString(R.string.text_settings) }
        menu.performIdentifierAction(item.itemId, 0)
        // The as? cast gives null until the R.id.main container holds a PrefsFragment, and waitFor
        // keeps polling while it is null.
        return waitFor { main.supportFragmentManager.findFragmentById(R.id.main) as? PrefsFragment }
    }

    /**
     * The !! throws NullPointerException for a key the preference screen lacks.
     */
    private fun PrefsFragment.entry(key: String) = findPreference<Preference>(key)!!

    /**
     * Takes the latest dialog once it is an AlertDialog, then resets ShadowDialog so a later call
     * can't return the same dialog.
     */
    private fun dialog() = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }.also { ShadowDialog.reset() }

    /**
     * Clicks a row as a user would. The adapter builds the row view, and performItemClick passes
     * it with the position as the id, so the dialog's item listener fires.
     */
    private fun choose(dialog: AlertDialog, position: Int) =
        dialog.listView.performItemClick(dialog.listView.adapter.getView(position, null, dialog.listView), position, position.toLong())

    /**
     * Each call takes the next activity started by main, so the checks below read the intents in
     * the order the entries started them.
     */
    private fun started() = shadowOf(main).nextStartedActivity

    /** The Google account picker the entry opened, answered with EMAIL. */
    private fun pickAccount() {
        // The entry starts the account picker for a result. receiveResult answers it with
        // RESULT_OK and EMAIL under KEY_ACCOUNT_NAME.
        val pick = waitFor { shadowOf(main).nextStartedActivityForResult }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL))
    }

    /**
     * Waits until the latest toast text equals the string resource; an older toast with other text
     * keeps it waiting.
     */
    private fun toast(text: Int) = waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(text) } }

    /**
     * Every entry except clear_iap starts visible. Summaries and intents carry the values of the
     * online config.
     */
    @Test fun entriesFollowTheConfigAndDoTheirJobs() {
        val f = settings()
        val keys = listOf("version", "more_app", "share_app", "language", "theme", "upgrade_pro_version", "restore_puchase", "clear_iap", "website", "backup_restore", "contact_support")
        assertEquals(keys.map { it != "clear_iap" }, keys.map { f.entry(it).isVisible })
        assertEquals(listOf("1.0.0", "English", "Light", "https://config.example/", "support@config.example"),
            listOf("version", "language", "theme", "website", "contact_support").map { f.entry(it).summary.toString() })
        f.entry("share_app").performClick()
        // Share wraps its send intent in a chooser, so the text is read from the intent inside
        // EXTRA_INTENT.
        assertEquals("Manga Reader https://config.example/", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        f.entry("more_app").performClick()
        assertEquals(Uri.parse("market://search?q=Manga Apps"), started().data)
        f.entry("website").performClick()
        assertEquals(Uri.parse("https://config.example/"), started().data)
        f.entry("contact_support").performClick()
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto: support@config.example"), started().let { listOf(it.action, it.data.toString()) })
        // Seven clicks on version are what make the hidden clear_iap entry visible.
        repeat(7) { f.entry("version").performClick() }
        assertTrue(f.entry("clear_iap").isVisible)
        // language: another source's language, the main screen starts again in it
        f.entry("language").performClick()
        // Row 1 of the language list is stored as vi under LANGUAGE, and MainActivity is started
        // again.
        choose(dialog(), 1)
        assertEquals("vi", Preferences.default["LANGUAGE", ""])
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        // theme: dark, kept and applied by rebuilding the screen
        f.entry("theme").performClick()
        choose(dialog(), 1)
        // Choosing row 1 stores 1 under THEME.
        assertEquals(1, Preferences.default.getInt("THEME", 0))
        // the asset config has no more apps, website or support address (and three sources: a language to pick)
        val offline = settings(online = false)
        assertEquals(listOf(false, false, false, true), listOf("more_app", "website", "contact_support", "language").map { offline.entry(it).isVisible })
    }

    /**
     * History and favourites are backed up under EMAIL after the account pick. Both are then
     * erased along with the stored account, and a fresh pick restores them.
     */
    @Test fun backupGoesToTheUserDataServerAfterAnAccountIsPickedAndComesBackOnANewSignIn() {
        val f = settings()
        // use closes the Realm instance after the writes.
        Realm.getDefaultInstance().use {
            it.addHistory(Story("Iron Flower", url = STORY))
            it.addFavorite(Story("Iron Flower", url = STORY))
        }
        assertEquals(app.getString(R.string.text_backup_restore), f.entry("backup_restore").title)
        f.entry("backup_restore").performClick()
        pickAccount()
        // SYNC_DATA turns true once the backup has gone through. takeIf turns false into null, so
        // waitFor keeps polling.
        waitFor { Preferences.default["SYNC_DATA", false].takeIf { it } }
        assertEquals(app.getString(R.string.text_backup_data, EMAIL), f.entry("backup_restore").title)
        assertTrue(Preferences.default["LATEST_BACKUP", ""].isNotEmpty())
        var saved: User? = null
        // The stored User is read back through IAPClient. Its data must contain STORY, since both
        // the history and the favourite carry that url.
        IAPClient.getInstance(app).getUserData(EMAIL, MANGA_READER, { saved = it })
        assertTrue(waitFor { saved }.data.contains(STORY))

        // a new device: nothing kept and no account; signing in for a backup brings both back
        Realm.getDefaultInstance().use { it.deleteHistory(); it.deleteStoryInFavorite(STORY) }
        // Clearing the IAP client's shared preferences drops the stored account, so the next click
        // has to pick an account again.
        app.getSharedPreferences("com.apps.android.library.iab.client.IAP_PREFS", Context.MODE_PRIVATE).edit().clear().commit()
        f.entry("backup_restore").performClick()
        pickAccount()
        // With the local data gone, the same entry restores from the server, which the restore
        // toast confirms.
        toast(R.string.text_restore_done)
        Realm.getDefaultInstance().use { assertTrue(it.isExistsStoryInHistory(STORY) && it.isExistsStoryInFavorite(STORY)) }
    }

    @Test fun restoreAndUpgradeLeaveTheAppFreeWhenTheStoreAndTheLicenceServerRefuse() {
        val f = settings() // the stand-in's country (us) buys through Google billing
        f.entry("restore_puchase").performClick()
        toast(R.string.text_not_purchased) // the store owns no purchase; then the licence server is asked
        pickAccount()
        val offer = dialog() // it refuses too: the upgrade offer
        assertEquals(app.getString(R.string.text_remove_ads_dark_zoom_download), offer.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The earlier not-purchased toast is cleared, so the wait below matches only a new one.
        ShadowToast.reset()
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toast(R.string.text_not_purchased) // the purchase flow ends unpaid
        // a Paypal country: the upgrade entry offers the Paypal plans; the licence server and Paypal refuse
        LocationRepository.getInstance(app).updateLocation("vn")
        payWithPaypal(f, R.id.block_year)
        // PRO_VERSION stays unset and reads as the -1 default. The entry keeps its upgrade title,
        // and no Slack message names the year plan.
        assertEquals(-1, Preferences.default.getInt("PRO_VERSION", -1))
        assertEquals(app.getString(R.string.text_upgrade_to_pro_version), f.entry("upgrade_pro_version").title)
        assertTrue(StandIn.slackMessages().none { it.contains("Pro Version - 1 Year") })
    }

    @Test fun aPaypalSaleMakesTheAppProAndTellsSlack() {
        val f = settings()
        LocationRepository.getInstance(app).updateLocation("vn")
        // The account is set directly on IAPClient instead of through the picker, so the licence
        // check has an email to send.
        IAPClient.getInstance(app).onAccountPickResult(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL))
        PaypalCheckout.approveNextPayment() // the buyer pays on Paypal's side
        payWithPaypal(f, R.id.block_forever)
        // PRO_VERSION becomes 1 once the approved Paypal payment is taken.
        waitFor { Preferences.default["PRO_VERSION", -1].takeIf { it == 1 } }
        val message = waitFor { StandIn.slackMessages().lastOrNull { it.contains("Pro Version - Forever") } }
        // The message must give the price, Paypal and the country vn. It is also passed as the
        // assertion message, so a failure prints it.
        assertTrue(message, message.contains("Price: 9.99$ (Paypal - vn)"))
        assertEquals(app.getString(R.string.text_pro_version_is_activated), f.entry("upgrade_pro_version").title)
        // Once the app is pro, restore purchase is hidden.
        assertFalse(f.entry("restore_puchase").isVisible)
    }

    // upgrade entry -> offer -> the Paypal plans -> plan -> the licence check (refused) -> the Paypal sheet -> pay
    private fun payWithPaypal(f: PrefsFragment, plan: Int) {
        // plan is the id of the plan block to click. Each step waits for its view: the offer
        // dialog, then the DialogPaypalPayment fragment's view, then the
        // PaymentBottomSheetDialogFragment's view.
        f.entry("upgrade_pro_version").performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val plans = waitFor { main.supportFragmentManager.fragments.filterIsInstance<DialogPaypalPayment>().firstOrNull()?.view }
        plans.findViewById<View>(plan).performClick()
        val sheet = waitFor { main.supportFragmentManager.fragments.filterIsInstance<PaymentBottomSheetDialogFragment>().firstOrNull()?.view }
        sheet.findViewById<Button>(com.apps.android.library.iab.R.id.iab_pay_button).performClick()
        // Returns once the sheet fragment is gone, whether or not the payment went through; the
        // caller checks the outcome.
        waitFor { main.supportFragmentManager.fragments.none { it is PaymentBottomSheetDialogFragment }.takeIf { it } }
    }

    /**
     * The first splash screen start writes a trial time one day (86,400,000 ms) ahead. A second
     * start 20 ms later leaves it unchanged.
     */
    @Test fun trialTimeIsWrittenOnceAndNeverExtended() {
        val before = System.currentTimeMillis()
        startedBy(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
        val trial = Preferences.default.getTrialTime()!!
        // The bounds are the test's start time and the current time, each plus one day. For
        // example, a start at 1,000 ms puts the trial at or after 86,401,000 ms.
        assertTrue(trial in before + 86_400_000L..System.currentTimeMillis() + 86_400_000L)
        // The sleep makes sure a rewritten trial time would differ from the first one.
        Thread.sleep(20)
        startedBy(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
        assertEquals(trial, Preferences.default.getTrialTime())
        assertEquals(-1, Preferences.default.getInt("PRO_VERSION", -1)) // a trial grants nothing
    }
}
