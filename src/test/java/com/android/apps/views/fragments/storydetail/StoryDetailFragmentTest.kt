/*
 * Tests StoryDetailFragment on a ScreenTest host. open() shows the fragment for a story url and
 * waits until the author and three chapters have loaded. Each test then drives the toolbar menu,
 * the list style button, the read button or the go-to-chapter dialog. Results are checked through
 * Realm for favourites and history, through ShadowToast for messages, and through ScreenTest's
 * shown, drawerLocked and reading() for what the host shows. IS_SUPPORT_COUNTRY_CODE and
 * PRO_VERSION are set before open() in the tests that need the reader or the download entry.
 */
package com.android.apps.views.fragments.storydetail

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.model.Story
import com.android.apps.realm.getRealmListStory
import com.android.apps.realm.getStoryInHistory
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.put
import com.android.apps.views.StoryViewModel
import com.android.apps.views.fragments.ScreenTest
import com.android.apps.views.fragments.dialogfragment.DialogInputChapter
import com.android.apps.views.fragments.downloadchapter.DownloadChapterFragment
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StoryDetailFragmentTest : ScreenTest() {
    private val url = "https://www.nettruyen.com/truyen-tranh/blue-moon-101"
    /**
     * A getter, so each use calls Realm.getDefaultInstance() again.
     */
    private val realm get() = Realm.getDefaultInstance()

    private fun open() {
        show(StoryDetailFragment.getInstance(Story(title = "Blue Moon", url = url)))
        // The author text starts with a space, and the adapter must hold three chapters before the
        // checks begin. idle() then runs the main looper so the rows are bound.
        waitUntil { view<TextView>(R.id.story_author).text == " Aki Sato" && chapters().adapter?.itemCount == 3 }
        idle()
    }

    private fun chapters() = view<RecyclerView>(R.id.list_chapter)
    /**
     * Only rows already laid out have a view holder; the !! fails for a position that isn't bound.
     */
    private fun chapter(i: Int) = chapters().findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Runs a toolbar menu item by id, then idles the looper so its effect is applied.
     */
    private fun menu(id: Int) { view<Toolbar>(R.id.toolbar_story_detail).menu.performIdentifierAction(id, 0); idle() }

    @Test fun detailAndChapters() {
        open()
        assertEquals("Blue Moon", view<TextView>(R.id.story_title).text)
        assertEquals(" Action - Comedy", view<TextView>(R.id.story_category).text)
        assertEquals(View.GONE, view<View>(R.id.loading_story_detail).visibility)
        val tabs = view<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Detail", "Chapters"), (0..1).map { tabs.getTabAt(it)!!.text })
        assertEquals("A courier finds a moon in a box.", view<TextView>(R.id.content_summary).text)
        // Rows 0 and 2 show Chapter 3 and Chapter 1, so the list runs from the newest chapter
        // down.
        assertEquals(listOf("Chapter 3", "Chapter 1"), listOf(0, 2).map { chapter(it).findViewById<TextView>(R.id.chapter_name).text })
        // a value with a percent sign shows as it is
        ViewModelProvider(shown!!)[StoryViewModel::class.java].setStoryData(Story(title = "Blue Moon", url = url).apply { rate = "95%" })
        idle()
        assertEquals(" 95%", view<TextView>(R.id.story_rate).text)
        // back: the screen goes and the drawer opens again
        assertTrue(drawerLocked)
        val toolbar = view<Toolbar>(R.id.toolbar_story_detail)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        assertNull(shown)
        assertFalse(drawerLocked)
    }

    // the stored favourite keeps the details, and takes the newest chapter's date from the favourites check
    @Test fun favouriteAddAndRemove() {
        open()
        menu(R.id.favorite)
        assertEquals(app.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast())
        val favourite = realm.getRealmListStory().realmListFavorite.single()
        // newChapterAt is filled in after the favourite is stored, so the test waits for it
        // instead of reading it at once.
        waitUntil { favourite.newChapterAt == Date.from(Instant.parse("2020-05-03T10:00:00Z")) }
        assertEquals(listOf(url, "Blue Moon", "Aki Sato", "Ongoing", "Action - Comedy", 3),
            favourite.run { listOf(url, name, author, status, category, chapters.size) })
        menu(R.id.favorite)
        assertEquals(app.getString(R.string.remove_from_favorite), ShadowToast.getTextOfLatestToast())
        // A second favourite click removes the story, leaving the list empty.
        assertTrue(realm.getRealmListStory().realmListFavorite.isEmpty())
    }

    @Test fun chapterListStyle() {
        open()
        // The fab switches the chapter grid between 5 spans, whose cells show #-numbers, and 1
        // span, whose rows show chapter names.
        view<View>(R.id.fab_view_type).performClick()
        idle()
        assertEquals(5, (chapters().layoutManager as GridLayoutManager).spanCount)
        assertEquals("#3", chapter(0).findViewById<TextView>(R.id.position_chapter).text)
        view<View>(R.id.fab_view_type).performClick()
        idle()
        assertEquals(1, (chapters().layoutManager as GridLayoutManager).spanCount)
        assertEquals("Chapter 3", chapter(0).findViewById<TextView>(R.id.chapter_name).text)
    }

    // a detail opened over another: a style change there passes the one below (no view), which then switches its own list
    @Test fun stackedDetailsKeepTheirOwnChapterLists() {
        open()
        val first = shown
        // The second detail is shown over the first and loads the chapters of its own url.
        show(StoryDetailFragment.getInstance(Story(title = "Iron Flower", url = "https://www.nettruyen.com/truyen-tranh/iron-flower-102")))
        waitUntil { view<TextView>(R.id.story_author).text == " Ben Park" && chapters().adapter?.itemCount == 3 }
        view<View>(R.id.fab_view_type).performClick()
        idle()
        // Popping the back stack brings back the first detail. One more fab click there must leave
        // it in the one-column list with chapter names.
        activity.supportFragmentManager.popBackStack()
        waitUntil { shown === first && chapters().adapter?.itemCount == 3 }
        view<View>(R.id.fab_view_type).performClick()
        idle()
        assertEquals(1, (chapters().layoutManager as GridLayoutManager).spanCount)
        assertEquals("Chapter 3", chapter(0).findViewById<TextView>(R.id.chapter_name).text)
    }

    // where the country is served (the main screen's flag), the read button and the chapters open the reader
    @Test fun readButtonAndChapters() {
        Preferences.default.put("IS_SUPPORT_COUNTRY_CODE", true)
        open()
        view<View>(R.id.read_story).performClick()
        // Read opens chapter 1 and stores the story in history with its three chapters, newest
        // first.
        assertEquals(listOf(url, 1), reading())
        assertEquals(listOf(3, 2, 1), realm.getStoryInHistory(url)!!.chapters.map { it.index })
        // Row 1 is Chapter 2, because the rows run from the newest chapter down.
        chapter(1).performClick()
        assertEquals(listOf(url, 2), reading())
    }

    @Test fun goToChapter() {
        Preferences.default.put("IS_SUPPORT_COUNTRY_CODE", true)
        open()
        // Opens the dialog from the menu, finds it by its class-name tag, types the number and
        // confirms.
        fun ask(number: String): DialogInputChapter {
            menu(R.id.goto_chapter_sdetail)
            val dialog = activity.supportFragmentManager.findFragmentByTag(DialogInputChapter::class.java.name) as DialogInputChapter
            dialog.requireView().findViewById<EditText>(R.id.input_number).setText(number)
            dialog.requireView().findViewById<View>(R.id.confirm_chapter).performClick()
            idle()
            return dialog
        }
        // empty: the dialog closes
        assertFalse(ask("").isAdded)
        assertNull(reading())
        // past the last chapter: refused, the dialog stays
        val dialog = ask("4")
        assertEquals(app.getString(R.string.chapter_not_exist), ShadowToast.getTextOfLatestToast())
        assertNull(reading())
        dialog.requireView().findViewById<EditText>(R.id.input_number).setText("2")
        dialog.requireView().findViewById<View>(R.id.confirm_chapter).performClick()
        idle()
        assertEquals(listOf(url, 2), reading())
        assertFalse(dialog.isAdded)
    }

    @Test fun downloadEntry() {
        // Download needs PRO_VERSION 1 and the write storage permission before open(); the menu
        // item then shows DownloadChapterFragment.
        Preferences.default.put("PRO_VERSION", 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        menu(R.id.download_chapter)
        waitUntil { shown is DownloadChapterFragment }
    }
}
