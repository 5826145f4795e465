/*
 * Tests ListStoryFragment through ScreenTest. open pushes the fragment for a Category with a title
 * and URL. The tests read the adapter's private listStory by reflection, so they see exactly the
 * rows the adapter holds, including a loading row. Category and search URLs exercise paging and
 * search against the StandIn sites. With an empty URL, the recently_read and favorite titles open
 * lists the tests first fill through Realm. Menus, dialogs and row clicks drive the screen, and
 * Realm or Preferences are checked afterward.
 */
package com.android.apps.views.fragments.liststory

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.ListStoryAdapter
import com.android.apps.model.Category
import com.android.apps.model.Chapter
import com.android.apps.model.Story
import com.android.apps.realm.addFavorite
import com.android.apps.realm.addHistory
import com.android.apps.realm.getRealmListStory
import com.android.apps.realm.getStoryInHistory
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.fragments.ScreenTest
import com.android.apps.views.fragments.dialogfragment.DialogSortStories
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ListStoryFragmentTest : ScreenTest() {
    private val kakalot = "https://mangakakalot.com/"
    private val realm get() = Realm.getDefaultInstance()
    private val list get() = shown as ListStoryFragment
    @Suppress("UNCHECKED_CAST")
    private val stories get() = ListStoryAdapter::class.java.getDeclaredField("listStory")
        .apply { isAccessible = true }.get(list.listStoryAdapter) as List<Story>
    private val names get() = stories.map { it.name } // the loading row is named "loading"
    private fun open(title: String, url: String = "") = show(ListStoryFragment.getInstance(Category(title, url), listOf()))
    private fun menu(id: Int) { view<Toolbar>(R.id.toolbar_list_story).menu.performIdentifierAction(id, 0); idle() }
    /**
     * The position counts adapter rows. !! fails if the row is not laid out.
     */
    private fun row(i: Int) = view<RecyclerView>(R.id.list_story).findViewHolderForAdapterPosition(i)!!.itemView

    // a category's pages load as the list reaches its end; after the last one no loading row is left
    @Test fun categoryPagesUntilTheLast() {
        open("Latest", "${kakalot}manga_list?type=latest&category=all&state=all&page=1")
        // Three names and an empty nextPage mean the last page has loaded.
        waitUntil { names.size == 3 && list.nextPage.isEmpty() }
        // a scroll at the end finds no next page: the loading row goes again
        view<RecyclerView>(R.id.list_story).layoutParams = LinearLayout.LayoutParams(-1, 60)
        idle()
        view<RecyclerView>(R.id.list_story).scrollBy(0, 30)
        idle()
        assertEquals(listOf("Blue Moon", "Iron Flower", "Silent River"), names)
        assertEquals(View.GONE, view<View>(R.id.loading_list_story).visibility)
        assertTrue(drawerLocked)
    }

    @Test fun searchResults() {
        open("moon", "https://loveheaven.net/app/manga/controllers/search.single.php?q=moon")
        waitUntil { names.isNotEmpty() }
        assertEquals(listOf("Blue Moon"), names)
        assertEquals("https://loveheaven.net/manga-blue-moon.html", stories[0].url)
        // Search results hide the top banner.
        assertEquals(View.GONE, view<View>(R.id.layout_banner_top).visibility)
        open("river", "${kakalot}search/story/river")
        waitUntil { names.isNotEmpty() }
        assertEquals(listOf("Silent River"), names)
    }

    // a free user opens a story at the 1st opening, when an interstitial is due: none fills, the story opens
    @Test fun openingAStoryFromAList() {
        // With count at 1, opening a story raises it to 2.
        AdsUtils.count = 1
        open("Action", "${kakalot}manga_list?type=latest&category=action&state=all&page=1")
        waitUntil { names.size == 2 }
        row(1).performClick()
        waitUntil { shown is StoryDetailFragment }
        assertEquals(2, AdsUtils.count)
        // back: the list is built again once, without the pages it showed before
        activity.supportFragmentManager.popBackStack()
        waitUntil { shown is ListStoryFragment && names.isNotEmpty() }
        // The real-time sleep gives any late page load time to arrive, so the check below would
        // see extra rows.
        Thread.sleep(500)
        idle()
        assertEquals(listOf("Blue Moon", "Silent River"), names)
    }

    @Test fun historyContinuesReading() {
        val url = "${kakalot}manga/iron-flower"
        // This story has chapters 3 down to 1, is at chapter 2, and was read at time 1. Iron
        // Flower, read at time 2, is newer.
        realm.addHistory(Story(title = "Read", url = "${kakalot}manga/blue-moon").apply {
            (3 downTo 1).forEach { chapters.add(Chapter(it, "Chapter $it", "c$it", "", false)) }
            currentChapter = 2
            recentlyRead = Date(1)
        })
        realm.addHistory(Story(title = "Iron Flower", url = url).apply { recentlyRead = Date(2) })
        open(app.getString(R.string.recently_read))
        // History is ordered by recentlyRead, newest first: Date(2) comes before Date(1).
        assertEquals(listOf("Iron Flower", "Read"), names)
        // with chapters: the reader opens at the chapter read last, the detail comes under it
        row(1).performClick()
        // The reader intent carries the story URL and its current chapter, 2.
        assertEquals(listOf("${kakalot}manga/blue-moon", 2), reading())
        // 600 ms later the detail screen is shown under the reader.
        idle(600)
        assertTrue(shown is StoryDetailFragment)
        activity.supportFragmentManager.popBackStack()
        idle()
        // without chapters: they are loaded and stored, then the detail opens
        row(0).performClick()
        waitUntil { shown is StoryDetailFragment }
        // The loaded chapters are stored newest first.
        assertEquals(listOf(3, 2, 1), realm.getStoryInHistory(url)!!.chapters.map { it.index })
    }

    @Test fun historyDeletesSelectedThenAll() {
        // a, b and c are read at times 1, 2 and 3, so the list shows c, b, a and row 0 is c.
        listOf("a", "b", "c").forEachIndexed { i, it -> realm.addHistory(Story(title = it, url = it).apply { recentlyRead = Date(i + 1L) }) }
        open(app.getString(R.string.recently_read))
        // a long press selects; delete asks, then deletes only the selected
        row(0).performLongClick()
        idle()
        menu(R.id.delete_history)
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("b", "a"), names)
        // Only c is deleted. Realm keeps the remaining rows in insertion order, a then b, while
        // the screen shows newest first.
        assertEquals(listOf("a", "b"), realm.getRealmListStory().realmListHistory.map { it.url })
        assertEquals(app.getString(R.string.text_delete_successfully), ShadowToast.getTextOfLatestToast())
        // nothing selected: the whole history goes
        menu(R.id.delete_history)
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf<String>(), names)
        assertTrue(realm.getRealmListStory().realmListHistory.isEmpty())
    }

    @Test fun favouritesSortAndSearch() {
        // The lowercase "iron" checks that A-Z ignores case: it falls between Blue and Silent,
        // whereas a code-point sort would put it last.
        listOf("iron Flower" to 1L, "Silent River" to 3L, "Blue Moon" to 2L).forEach { (name, at) ->
            realm.addFavorite(Story(title = name, url = name, udpateAt = Date(at)))
        }
        open(app.getString(R.string.favorite))
        // The default order is newest update first: dates 3, 2, 1.
        assertEquals(listOf("Silent River", "Blue Moon", "iron Flower"), names)
        assertEquals("sort by new chapter", view<TextView>(R.id.sort_by).text)
        val orders = mapOf(
            R.id.sort_a_z to listOf("Blue Moon", "iron Flower", "Silent River"),
            R.id.sort_z_a to listOf("Silent River", "iron Flower", "Blue Moon"),
            R.id.sort_recently_added to listOf("Blue Moon", "Silent River", "iron Flower"),
            R.id.sort_new_chapter to listOf("Silent River", "Blue Moon", "iron Flower"))
        orders.forEach { (option, order) ->
            menu(R.id.sort_favorites)
            val dialog = list.childFragmentManager.findFragmentByTag(DialogSortStories::class.java.name)!!.requireView()
            dialog.findViewById<RadioButton>(option).isChecked = true
            dialog.findViewById<View>(R.id.apply_sort).performClick()
            idle()
            assertEquals(order, names)
            // The label becomes "sort by " followed by the chosen option's text.
            assertEquals("sort by " + dialog.findViewById<RadioButton>(option).text, view<TextView>(R.id.sort_by).text)
        }
        // The last option applied, new chapter, is stored as NEW_CHAPTER.
        assertEquals("NEW_CHAPTER", Preferences.default["SORT_FAVORITE_STORIES", ""])
        // Search ignores case, and the sort row is hidden while a query is set.
        list.searchView!!.setQuery("RIVER", false)
        assertEquals(listOf("Silent River"), names)
        assertEquals(View.GONE, view<View>(R.id.view_sort_by).visibility)
        list.searchView!!.setQuery("", false)
        assertEquals(3, names.size)
        assertEquals(View.VISIBLE, view<View>(R.id.view_sort_by).visibility)
        // one kept elsewhere joins the list
        realm.addFavorite(Story(title = "Green Tea", url = "Green Tea", udpateAt = Date(4L)))
        idle()
        assertEquals("Green Tea", names.first())
    }
}
