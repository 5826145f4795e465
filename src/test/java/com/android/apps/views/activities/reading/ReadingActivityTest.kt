/*
 * Tests ReadingActivity under Robolectric with one story stored in history. Before each test,
 * ROOT_PATH points at a fresh temporary folder, ReadingActivity.second is set to 1, and
 * Kit.storyInHistory stores the story. open builds the reader for a chapter and advances the
 * looper 2100 ms, so the reader's 2 s wait has already passed. The tests cover the chapter URL and
 * request interception, a downloaded chapter rendered as HTML from its folder, the next and
 * previous buttons at the ends of the story, the chapter sheet and the go-to dialog, and the
 * history values the reader writes back.
 */
package com.android.apps.views.activities.reading

import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.android.apps.R
import com.android.apps.extensions.md5
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.Story
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.put
import com.android.apps.views.activities.reading.Kit.assertStarted
import com.android.apps.views.activities.reading.Kit.idle
import com.android.apps.views.fragments.bottomsheet.BottomSheetChapter
import com.android.apps.views.fragments.dialogfragment.DialogInputChapter
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import java.io.File
import java.util.Date

/** The web reader (a loveheaven story: the config gives its language no image reader). */
@RunWith(RobolectricTestRunner::class)
class ReadingActivityTest {
    companion object {
        /**
         * Runs once for the class, before any setUp.
         */
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        const val URL = "https://loveheaven.net/manga-blue-moon.html"
    }

    /**
     * Each test gets an empty root, so chapter folders written by one test are not seen by the
     * next.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * Kept so the history test can read currentChapter and recentlyRead after the reader has
     * written them.
     */
    private lateinit var story: Story

    @Before fun setUp() {
        // ROOT_PATH is global and is set before any activity is built, so the reader looks for
        // downloaded chapters under this test's folder.
        ROOT_PATH = folder.root.path
        ReadingActivity.second = 1
        story = Kit.storyInHistory(URL)
    }

    /** Chapter [n] open, past the reader's 2 s wait. */
    private fun open(n: Int) = Kit.read(n, URL, ReadingActivity::class.java).also { idle(2100) }

    /**
     * Flags 0 run the item as a tap would, and idle commits any fragment the item adds before the
     * test looks it up.
     */
    private fun menu(reading: ReadingActivity, id: Int) = reading.toolbar_reading.menu.performIdentifierAction(id, 0).also { idle() }

    @Test fun readsAChapterOnlineWithAdRequestsAnsweredEmpty() {
        val reading = open(2)
        val web = shadowOf(reading.web_reading)
        // Opening chapter 2 of the story page loads this chapter page, not the story URL itself.
        assertEquals("https://loveheaven.net/read-blue-moon-chapter-2.html", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, reading.web_reading.visibility)
        val client = web.webViewClient
        // A null result lets the WebView fetch the page's own image itself. The script from
        // another host gets a non-null response whose data is null, so it is answered with no
        // content.
        assertNull(client.shouldInterceptRequest(reading.web_reading, "https://loveheaven.net/img/blue-moon-2-1.png"))
        assertNull(client.shouldInterceptRequest(reading.web_reading, "https://rompuwit.net/pop.js")!!.data)
        // Finishing the page makes the reader load scriptRemoveInLoveHeaven, which the shadow
        // records as the last loaded URL, and hide the loading screen.
        client.onPageFinished(reading.web_reading, web.lastLoadedUrl)
        assertEquals(reading.scriptRemoveInLoveHeaven, web.lastLoadedUrl)
        assertEquals(View.GONE, reading.loading_reading_screen.visibility)
        idle(500)
        assertEquals(View.GONE, reading.native_reading_screen.visibility) // no ad fills: the area goes
    }

    @Test fun readsADownloadedChapterFromItsFolderInPageOrder() {
        // A chapter on disk lives at ROOT_PATH/md5(URL)/chapter_n, the same layout the download
        // worker writes.
        val chapter = File(folder.root, "${md5(URL)}/chapter_1").apply { mkdirs() }
        // Pages are named 0http to 10http. Writing them in shuffled order means creation order
        // cannot produce the expected order by chance.
        val pages = (0..10).map { File(chapter, "${it}http") }
        pages.shuffled().forEach { it.writeText(it.name) }
        // An offline chapter is shown with loadDataWithBaseURL, not loadUrl, so its HTML is read
        // from the shadow.
        val page = shadowOf(open(1).web_reading).lastLoadDataWithBaseURL.data
        val images = pages.joinToString("") { "<div class=\"imgwraper\"><img src=\"${Uri.fromFile(it)}\"></div>" }
        assertTrue(page.startsWith("<!DOCTYPE html>") && page.contains("<body>\n$images\n</body>"))
    }

    @Test fun nextAndPreviousAreHiddenAtTheEnds() {
        // The story has three chapters, so chapter 3 is the last one: next is hidden and previous
        // is shown.
        val last = open(3)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(last.next_chapter.visibility, last.prev_chapter.visibility))
        last.prev_chapter.performClick()
        assertStarted(last, ReadingActivity::class.java, 2)
        val first = open(1)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(first.next_chapter.visibility, first.prev_chapter.visibility))
        first.next_chapter.performClick()
        // Both ends lead to chapter 2: previous from 3 and next from 1.
        assertStarted(first, ReadingActivity::class.java, 2)
    }

    @Test fun chapterSheetOpensThePickedChapter() {
        val reading = open(2)
        menu(reading, R.id.menu_chapter)
        val list = reading.supportFragmentManager.fragments.filterIsInstance<BottomSheetChapter>().single().requireView() as ListView
        // The sheet lists chapters newest first, so position 2 is Chapter 1.
        assertEquals(listOf("Chapter 3", "Chapter 2", "Chapter 1"), (0 until list.count).map { list.getItemAtPosition(it) })
        list.performItemClick(list, 2, 0)
        assertStarted(reading, ReadingActivity::class.java, 1)
    }

    @Test fun goToChapterOpensTheNumberGivenAndRefusesOnePastTheLast() {
        Preferences.default.put("IS_SUPPORT_COUNTRY_CODE", true)
        val reading = open(1)
        fun goTo(number: String) {
            menu(reading, R.id.goto_chapter)
            val dialog = reading.supportFragmentManager.fragments.filterIsInstance<DialogInputChapter>().last().requireView()
            dialog.findViewById<EditText>(R.id.input_number).setText(number)
            dialog.findViewById<View>(R.id.confirm_chapter).performClick()
            idle()
        }
        // "4" is one past chapter 3: the reader shows the chapter_not_exist toast and starts
        // nothing. A valid number then starts the reader at that chapter.
        goTo("4")
        assertEquals(reading.getString(R.string.chapter_not_exist), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(reading).nextStartedActivity)
        goTo("3")
        assertStarted(reading, ReadingActivity::class.java, 3)
    }

    @Test fun historyKeepsTheChapterReadAndTheReadingTime() {
        // Recording Date(0) inside a transaction means the later check time > 0 can only pass if
        // opening the chapter stored a new reading time.
        Realm.getDefaultInstance().executeTransaction { story.recentlyRead = Date(0) }
        open(3)
        assertEquals(3, story.currentChapter)
        assertTrue(story.recentlyRead.time > 0)
    }
}
