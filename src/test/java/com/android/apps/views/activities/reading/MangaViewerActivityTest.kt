/*
 * Opens MangaViewerActivity the way the app does, through Kit.read, after Kit.storyInHistory has
 * fetched the remote config and put the story in Realm history. ROOT_PATH points at a temporary
 * folder so downloaded chapters are read from there. Helpers read the StoryViewModel's image list
 * and reach the reader's RecyclerView, toolbar and dialog fragments inside mangaViewReading.
 * Moving to a later chapter reloads the pages in place, while an earlier one finishes the activity
 * and starts a new one, which assertStarted checks. Ads never fill, so their row stays empty. The
 * pro flag removes that row.
 */
package com.android.apps.views.activities.reading

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.extensions.md5
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.Story
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.put
import com.android.apps.views.StoryViewModel
import com.android.apps.views.activities.reading.Kit.assertStarted
import com.android.apps.views.activities.reading.Kit.idle
import com.android.apps.views.activities.reading.Kit.waitFor
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ChaptersBottomSheet
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ImageStoryBottomSheet
import com.apps.library.manga_reading_view.view.dialogfragment.GotoChapterDialog
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.StandIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The image reader as the app runs it (a mangakakalot story: the config gives English stories the image reader). */
@RunWith(RobolectricTestRunner::class)
class MangaViewerActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        const val URL = "https://mangakakalot.com/manga/blue-moon"
        /**
         * Each chapter n has two online pages, numbered 1 and 2.
         */
        fun online(n: Int) = (1..2).map { "https://mangakakalot.com/img/blue-moon-$n-$it.png" }
    }

    @get:Rule val folder = TemporaryFolder()
    private lateinit var story: Story
    private lateinit var viewer: MangaViewerActivity

    @Before fun setUp() {
        // ROOT_PATH is set before each test so downloaded chapter folders resolve under that
        // test's temporary folder.
        ROOT_PATH = folder.root.path
        story = Kit.storyInHistory(URL)
    }

    /**
     * Returns the editor uncommitted so callers can add keys before commit(); both values live in
     * the reader's own preferences file.
     */
    private fun readerPrefs(mode: Int) = Kit.app.getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE).edit()
        .putInt("CONFIG_MODE", mode).putInt("CONFIG_DIRECTION", 1)

    /** Chapter [n] open, its [pages] shown. */
    private fun open(n: Int, pages: List<String> = online(n)) {
        viewer = Kit.read(n, URL, MangaViewerActivity::class.java)
        // The adapter count can exceed the page count because an ad row is inserted, so two pages
        // give three items.
        waitFor { pages() == pages && recycler().adapter!!.itemCount >= pages.size }
        idle(1000)
    }

    private fun pages() = ViewModelProvider(viewer)[StoryViewModel::class.java].listImage.value
    private fun view(id: Int) = viewer.mangaViewReading.requireView().findViewById<View>(id)
    private fun recycler() = view(R.id.recycler_view_image) as RecyclerView
    private fun row(position: Int) = recycler().findViewHolderForAdapterPosition(position)!!.itemView
    private fun first() = (recycler().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    private fun title() = (view(R.id.toolbar_reading_view) as Toolbar).title
    private fun menu(id: Int) = (view(R.id.toolbar_reading_view) as Toolbar).menu.performIdentifierAction(id, 0).also { idle() }
    /**
     * single() fails when the dialog is not shown, or is shown more than once.
     */
    private inline fun <reified T : DialogFragment> dialog() = viewer.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    /**
     * Writes a real 64x32 PNG so the page file can be decoded as an image.
     */
    private fun png(file: File) = ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file)

    @Test fun pagesOfAChapterOpenedFromAStory() {
        open(1)
        assertEquals(listOf("#1", 3), listOf(title(), recycler().adapter!!.itemCount))
        // story is the Realm history object, so its currentChapter follows the chapter being read.
        assertEquals(1, story.currentChapter)
    }

    @Test fun recreatedReaderShowsItsChapterAgain() {
        open(1)
        viewer = Robolectric.buildActivity(MangaViewerActivity::class.java, viewer.intent).setup().recreate().get()
        waitFor { pages() == online(1) }
        idle(1000) // past the restored reader's menu hide, which it drops when the new one replaces it
        assertEquals(listOf("#1", 3), listOf(title(), recycler().adapter!!.itemCount))
    }

    @Test fun adSlotStaysEmptyWithoutFillAndProHasNone() {
        open(1)
        idle(2000)
        // View types 1, 0, 1 put the ad row between the two pages.
        assertEquals(listOf(1, 0, 1), (0..2).map { recycler().adapter!!.getItemViewType(it) })
        assertEquals(0, row(1).findViewById<FrameLayout>(R.id.view_native_ad).childCount)
        val asked = ShadowLog.getLogsForTag("NativeReadingView").map { it.msg }
        // One log entry: the first ad network failed.
        assertEquals(listOf("Failed Fan"), asked) // then AdMob, which doesn't fill either
        Preferences.default.put("PRO_VERSION", 1)
        open(2)
        idle(2000)
        // With PRO_VERSION set, two pages give two items, and the unchanged log shows no ad was
        // requested.
        assertEquals(2, recycler().adapter!!.itemCount)
        assertEquals(asked, ShadowLog.getLogsForTag("NativeReadingView").map { it.msg })
    }

    @Test fun nextChapterLoadsInPlaceAndAnEarlierOneRestarts() {
        open(2)
        view(R.id.next_chapter).performClick()
        waitFor { pages() == online(3) }
        assertEquals(listOf("#3", 3), listOf(title(), story.currentChapter))
        view(R.id.prev_chapter).performClick()
        assertStarted(viewer, MangaViewerActivity::class.java, 2)
    }

    @Test fun chapterSheetPageSheetAndGoToThroughTheActivity() {
        readerPrefs(1).commit()
        open(1)
        menu(R.id.chapters)
        // Position 0 of the chapter sheet is chapter 3, because the list runs newest first.
        dialog<ChaptersBottomSheet>().findViewById<RecyclerView>(R.id.list_bottom_sheet).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { pages() == online(3) }
        idle(1000)
        assertEquals("#3", title())
        menu(R.id.image_content_story)
        val thumbnails = dialog<ImageStoryBottomSheet>().findViewById<RecyclerView>(R.id.list_bottom_sheet)
        assertEquals(2, thumbnails.adapter!!.itemCount)
        thumbnails.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(1000)
        // Thumbnail 1, the second page, sits at adapter position 2 because the ad row occupies
        // position 1.
        assertEquals(2, first())
        menu(R.id.goto_chapter)
        dialog<GotoChapterDialog>().findViewById<EditText>(R.id.input_chapter).setText("1")
        dialog<GotoChapterDialog>().findViewById<View>(R.id.goto_chapter_button).performClick()
        assertStarted(viewer, MangaViewerActivity::class.java, 1)
    }

    @Test fun volumeKeysTurnPagesIntoTheNextChapterUnlessTurnedOff() {
        readerPrefs(1).commit()
        open(1)
        // press returns whether the activity consumed the key, then allows a second for the scroll
        // to settle.
        fun press(key: Int) = viewer.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key)).also { idle(1000) }
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(1, first())
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(0, first())
        // Three more presses run past the chapter's last row and load the next chapter in place.
        repeat(3) { press(KeyEvent.KEYCODE_VOLUME_UP) }
        waitFor { pages() == online(2) }
        idle(1000)
        assertEquals("#2", title())
        readerPrefs(1).putBoolean("VOLUME_UP_DOWN", false).commit()
        // With VOLUME_UP_DOWN off, the key is not consumed and the position stays put.
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(0, first())
        // a story not in history opens no reader: the keys stay the system's
        viewer = Kit.read(1, "https://mangakakalot.com/manga/not-read", MangaViewerActivity::class.java)
        readerPrefs(1).putBoolean("VOLUME_UP_DOWN", true).commit()
        // The reader picked for this story is set up without it being in history, and the key is
        // not consumed.
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP))
    }

    @Test fun downloadedChapterReadOfflineAfterThePermissionAndAFailedPageRetried() {
        // A downloaded chapter lives under ROOT_PATH in a folder named by the md5 of the story
        // address, then chapter_n; its pages are named like those StoryRepository sorts by number.
        val chapter = File(folder.root, "${URL.md5()}/chapter_2").apply { mkdirs() }
        val pages = listOf("0http", "1http").map { File(chapter, it).also { page -> png(page) } }
        viewer = Kit.read(2, URL, MangaViewerActivity::class.java)
        val request = shadowOf(viewer).lastRequestedPermission
        // Reading a downloaded chapter first asks for the storage write permission.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(Kit.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the folder is listed at once (not on the IO thread); its second page goes missing before the reader gets the list
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        RxJavaPlugins.reset()
        // Deleting the file after the listing leaves the list with a page that can no longer be
        // read.
        pages[1].delete()
        waitFor { pages() == pages.map { Uri.fromFile(it).toString() } }
        // Row 2 is the second page, because the ad row sits at position 1.
        val retry = { row(2).findViewById<View>(R.id.refresh_image_content) }
        waitFor { retry().visibility == View.VISIBLE }
        // The file is written again before the retry, so the reload succeeds and the retry button
        // hides.
        png(pages[1])
        retry().performClick()
        waitFor { retry().visibility == View.GONE }
    }
}
