/*
 * Runs the real SplashScreenActivity and MainActivity under Robolectric on a tall screen, polling
 * with waitFor, which returns the first non-null value, and reading on-screen text with
 * visibleTexts. Each test prepares preferences, language or Realm favourites, starts the splash
 * (sometimes with a story deep link), and follows it into the main screen. Other tests check that
 * the splash stops for a force update, testing mode or a captcha. The offline helper removes the
 * active network and seeds or clears the cached config; string replacements on the asset
 * config.json switch on one flag at a time. The language is set with ChangeLanguage.saveLang
 * before the main screen is built.
 */
package com.android.apps.views.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.apps.App
import com.android.apps.AppLauncher.Companion.startMain
import com.android.apps.AppLauncher.Companion.startedBy
import com.android.apps.AppLauncher.Companion.visibleTexts
import com.android.apps.AppLauncher.Companion.waitFor
import com.android.apps.R
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.readAssets
import com.android.apps.model.Story
import com.android.apps.realm.addFavorite
import com.android.apps.realm.getChapterCountFavorite
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.views.activities.splashscreen.SplashScreenActivity
import com.android.apps.views.fragments.liststory.ListStoryFragment
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import com.google.android.material.navigation.NavigationView
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandIn

/** From the launcher activity to the home screen, and the splash's other ways. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the home's first blocks to be laid out
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        /**
         * Same preference key that ConfigRepository caches its config JSON under.
         */
        const val CONFIG = "com.android.apps.utils.default.UIConfig.data"
    }

    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Defaults to a launcher-style ACTION_MAIN intent; setup() takes the activity through create,
     * start and resume before it is returned.
     */
    private fun splash(intent: Intent = Intent(Intent.ACTION_MAIN)): Activity =
        Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()

    /** No network: the config comes from the cache (config, when given), else from the asset. */
    private fun offline(config: String? = null) {
        // A null active network makes the device look disconnected, so the splash reads its config
        // without going online.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Null clears the cached config, which leaves the asset as the only source.
        Preferences.default.put(CONFIG, config)
    }

    @Test fun startShowsTheHomeOfTheSourceFromTheStandInSite() {
        val splash = splash()
        val main = startMain(splash)
        assertTrue(splash.isFinishing)
        // the remote config (trialTime 86400) and the first open: language from the source of the country (us)
        assertEquals(listOf("en", true, 1), listOf(Preferences.default["LANGUAGE", ""], Preferences.default["FIRST_OPEN_APP", false], Preferences.default["OPEN_APP_TIMES", 0]))
        assertTrue(Preferences.default["IS_SUPPORT_COUNTRY_CODE", false])
        val texts = visibleTexts(main.findViewById<RecyclerView>(R.id.list_home))
        assertTrue(texts.toString(), texts.containsAll(listOf("POPULAR MANGA", "LATEST MANGA RELEASES", "Blue Moon", "Iron Flower")))
        // a free user with IAP on gets the pro offer, ending with the store's price
        val offer = Regex(Regex.escape(app.getString(R.string.text_upgrade_to_pro_version_with_price)) + " \\$\\d+\\.\\d\\d")
        waitFor { visibleTexts(main.findViewById(R.id.list_home)).singleOrNull { offer.matches(it) } }
    }

    // a rebuilt main screen (a theme change) shows the home it has, once, and nothing fails on the main looper
    @Test fun rebuiltMainScreenShowsItsHomeOnce() {
        val errors = mutableListOf<Throwable>()
        // Collects Rx errors that reach the global handler instead of letting them be thrown, so
        // the test can assert that none occurred.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            // startedBy(splash()) supplies the intent the splash starts MainActivity with.
            val controller = Robolectric.buildActivity(MainActivity::class.java, startedBy(splash())).setup()
            waitFor { visibleTexts(controller.get().findViewById(R.id.list_home)).takeIf { "Blue Moon" in it } }
            controller.recreate()
            // About a second in all (50 rounds of idling plus a 20 ms sleep) lets any repeated
            // background load post its result before the texts are read.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // time for a second load to arrive
            val texts = visibleTexts(controller.get().findViewById(R.id.list_home))
            assertTrue(texts.toString(), texts.containsAll(listOf("POPULAR MANGA", "LATEST MANGA RELEASES", "Blue Moon")))
            // Counting rows that start with the offer prefix catches a home rendered twice after
            // the rebuild.
            assertEquals(1, texts.count { it.startsWith(app.getString(R.string.text_upgrade_to_pro_version)) })
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            // Reset in finally so the capturing handler never outlives this test.
            RxJavaPlugins.reset()
        }
    }

    // the Japanese source's genres are groups that are pages of their own: drawer items opening their lists
    @Test fun drawerOpensAGenreOfTheJapaneseSource() {
        // Saving the language before MainActivity is built makes it start on the Japanese source
        // without running the splash.
        ChangeLanguage.saveLang("ja")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<NavigationView>(R.id.navigation_main).menu
        // The drawer menu is filled after its source loads, so the genre item is polled for by its
        // title.
        val drama = waitFor { (0 until menu.size()).map(menu::getItem).firstOrNull { it.title == "Drama" } }
        menu.performIdentifierAction(drama.itemId, 0)
        val list = waitFor { main.supportFragmentManager.findFragmentById(R.id.main) as? ListStoryFragment }
        val names = waitFor { list.view?.let { visibleTexts(it.findViewById(R.id.list_story)) }?.takeIf { "Iron Flower" in it } }
        // Blue Moon's absence shows the list is limited to the genre rather than being a general
        // listing.
        assertFalse(names.toString(), "Blue Moon" in names)
    }

    // a favourite keeps the chapter count its detail showed; the next start's row lists only one whose site has more
    @Test fun favouritesWithNewChaptersGetARowOnTheHome() {
        val silentRiver = "https://mangakakalot.com/manga/silent-river"
        // The deep link carries the story address, URI-encoded, as its url query parameter.
        val main = startMain(splash(Intent(Intent.ACTION_VIEW, Uri.parse("manga://story?url=" + Uri.encode(silentRiver)))))
        val detail = waitFor { main.supportFragmentManager.findFragmentById(R.id.main) as? StoryDetailFragment }
        // Waiting until the adapter holds all three chapters makes sure the favourite action
        // records 3.
        waitFor { detail.view?.findViewById<RecyclerView>(R.id.list_chapter)?.adapter?.itemCount?.takeIf { it == 3 } }
        detail.requireView().findViewById<Toolbar>(R.id.toolbar_story_detail).menu.performIdentifierAction(R.id.favorite, 0)
        val realm = Realm.getDefaultInstance()
        assertEquals(3, realm.getChapterCountFavorite(silentRiver))
        // kept when its site had 2 chapters: the check (api.example) reports 3 now
        realm.addFavorite(Story("Iron Flower", url = "https://mangakakalot.com/manga/iron-flower", chaptersCount = 2))
        val next = startMain(splash())
        val row = waitFor { next.findViewById<RecyclerView>(R.id.favorites_new_update)?.takeIf { it.childCount > 0 } }
        // Silent River, stored at its current three chapters, is left out; only the favourite
        // whose count is behind appears.
        assertEquals(listOf("Iron Flower"), visibleTexts(row))
        assertTrue(visibleTexts(next.findViewById(R.id.list_home)).contains(app.getString(R.string.text_favorites_new_update)))
    }

    // a home without a popular block (the Japanese source's) gets the new-chapters row at its top
    @Test fun homeWithoutAPopularBlockGetsTheNewChaptersRow() {
        Preferences.default.put("FIRST_OPEN_APP", true)
        ChangeLanguage.saveLang("ja")
        // The favourite is stored with two chapters, fewer than its site reports, so it qualifies
        // for the row.
        Realm.getDefaultInstance().addFavorite(Story("Iron Flower", url = "https://loveheaven.net/manga-iron-flower.html", chaptersCount = 2))
        val main = startMain(splash())
        val row = waitFor { main.findViewById<RecyclerView>(R.id.favorites_new_update)?.takeIf { it.childCount > 0 } }
        assertEquals(listOf("Iron Flower"), visibleTexts(row))
    }

    @Test fun forceUpdateShowsItsDialogAndNoMainScreen() {
        // The replacement applies only if the asset holds this exact text; otherwise the config
        // stays unchanged and the dialog wait times out.
        offline(readAssets(app, "config.json").replace("\"forceUpdate\": {\"enable\": false, \"packageID\": \"\"}",
            "\"forceUpdate\": {\"enable\": true, \"packageID\": \"com.example.newer\"}"))
        val splash = splash()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        assertEquals(app.getString(R.string.force_update), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button opens the store page built from the config's packageID.
        assertEquals(Uri.parse("market://details?id=com.example.newer"), shadowOf(splash).nextStartedActivity.data)
        assertTrue(splash.isFinishing)
        // nextStartedActivity consumes each intent it returns, so null here proves nothing else,
        // the main screen included, was started.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test fun testingModeStaysOnTheSplash() {
        offline(readAssets(app, "config.json").replace("\"testing\": 0", "\"testing\": 1"))
        val splash = splash()
        // Waits until the splash has written FIRST_OPEN_APP, then sleeps and drains the looper so
        // a delayed start would already have shown up.
        waitFor { Preferences.default["FIRST_OPEN_APP", false].takeIf { it } }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertFalse(splash.isFinishing)
        // Zero, against the 1 that a normal start records: the open is not counted.
        assertEquals(0, Preferences.default.getInt("OPEN_APP_TIMES", 0))
    }

    @Test fun captchaLetsTheStartGoOnOnceAnswered() {
        offline(readAssets(app, "config.json").replace("\"captcha\": false", "\"captcha\": true"))
        val splash = splash()
        val question = waitFor { splash.findViewById<TextView>(R.id.splash_captcha_question).takeIf { it.isShown } }
        val answer = splash.findViewById<EditText>(R.id.splash_captcha_answer)
        answer.setText("0") // wrong: another sum is asked
        splash.findViewById<Button>(R.id.splash_captcha_confirm).performClick()
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // The question is split on spaces and tokens 0 and 2 are added; for example, 12 + 5 gives
        // 17.
        answer.setText(question.text.split(" ").let { it[0].toInt() + it[2].toInt() }.toString())
        splash.findViewById<Button>(R.id.splash_captcha_confirm).performClick()
        assertEquals(MainActivity::class.java.name, startedBy(splash).component!!.className)
    }

    @Test fun offlineStartUsesTheAssetConfig() {
        offline()
        val intent = startedBy(splash())
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The offline start stores the asset text as the cache, unchanged.
        assertEquals(readAssets(app, "config.json"), Preferences.default[CONFIG, ""])
        // the asset's trialTime is 0: no trial is granted
        assertFalse(Preferences.default.contains("trial_time"))
    }

    @Test fun storyLinkReachesTheStoryDetail() {
        val link = Uri.parse("manga://story?url=" + Uri.encode("https://mangakakalot.com/manga/iron-flower"))
        val main = startMain(splash(Intent(Intent.ACTION_VIEW, link)))
        // MainActivity receives the deep link unchanged.
        assertEquals(link, main.intent.data)
        val detail = waitFor { main.supportFragmentManager.findFragmentById(R.id.main) as? StoryDetailFragment }
        // the link names the story by its address only: the detail loads the rest from the site
        val author = waitFor { detail.view?.findViewById<TextView>(R.id.story_author)?.text?.toString()?.takeIf { it.isNotBlank() } }
        assertEquals("Ben Park", author.trim())
    }
}
