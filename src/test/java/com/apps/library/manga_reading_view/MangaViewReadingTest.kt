package com.apps.library.manga_reading_view

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apps.library.manga_reading_view.bigimageview.BigImageView
import com.apps.library.manga_reading_view.model.ChapterContent
import com.apps.library.manga_reading_view.model.StoryContent
import com.apps.library.manga_reading_view.view.MangaViewReading
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ChaptersBottomSheet
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ImageStoryBottomSheet
import com.apps.library.manga_reading_view.view.dialogfragment.ConfigDialog
import com.apps.library.manga_reading_view.view.dialogfragment.GotoChapterDialog
import com.apps.library.manga_reading_view.view.dialogfragment.LightBulbDialog
import com.apps.library.manga_reading_view.view.dialogfragment.ScreenRotateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The host of the reader: a plain activity with a container, as the app's reading screen is. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.android.apps.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).also { it.id = CONTAINER })
    }

    companion object {
        const val CONTAINER = 0x7f7f0001
    }
}

@RunWith(RobolectricTestRunner::class)
class MangaViewReadingTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: HostActivity
    private lateinit var reader: MangaViewReading
    private val asked = ArrayList<Pair<String, Int>>()

    private fun prefs() = activity.getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE)

    private fun page(name: String, write: Boolean = true): String {
        val file = File(folder.root, "$name.png")
        if (write) ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file)
        return Uri.fromFile(file).toString()
    }

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 500) {
            idle(20)
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Opens chapter [chapter] of a story of [chapters] chapters (3, 2, 1: newest first), pages as local files. */
    private fun open(chapter: Int = 2, pages: List<String>? = null, mode: Int = 0, direction: Int = 1, pro: Int = -1, chapters: Int = 3) {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        activity = controller.get()
        prefs().edit().clear().putInt("CONFIG_MODE", mode).putInt("CONFIG_DIRECTION", direction).commit()
        val story = StoryContent("Story", (chapters downTo 1).map { ChapterContent(it, "Chapter $it", "day $it") }, chapter, "https://example.org/story")
        reader = MangaViewReading.getInstance(story, "", pro, 5000)
        activity.supportFragmentManager.beginTransaction().replace(HostActivity.CONTAINER, reader).commitNow()
        reader.setChapterClick { _, name, index -> asked.add(name to index) }
        reader.setListImage(pages ?: (1..4).map { page("c${chapter}p$it") })
        waitFor { recycler().visibility == View.VISIBLE }
        idle(1000)
    }

    private fun recycler() = reader.requireView().findViewById<RecyclerView>(R.id.recycler_view_image)
    private fun row(position: Int) = recycler().findViewHolderForAdapterPosition(position)!!.itemView
    private fun first() = (recycler().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    private fun click(id: Int) = reader.requireView().findViewById<View>(id).performClick().also { idle() }
    private fun menu(id: Int) = reader.requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).menu.performIdentifierAction(id, 0).also { idle() }
    private inline fun <reified T : DialogFragment> dialog(): T = activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun pagesOfALocalChapterAreShownWithTheAdRowInTheMiddle() {
        open()
        assertEquals(5, recycler().adapter!!.itemCount)
        assertNotNull(row(2).findViewById(R.id.view_native_ad))
        assertEquals(listOf(1, 1, 0, 1, 1), (0..4).map { recycler().adapter!!.getItemViewType(it) })
        waitFor { row(0).findViewById<BigImageView>(R.id.image_content).ssiv != null }
        assertEquals("#2", reader.requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).title)
    }

    @Test
    fun eachModeAndDirectionLaysOutThePages() {
        open()
        for ((mode, direction, orientation, reverse) in listOf(
                listOf(1, 0, RecyclerView.VERTICAL, 0), listOf(1, 1, RecyclerView.HORIZONTAL, 0),
                listOf(1, 2, RecyclerView.HORIZONTAL, 1), listOf(0, 1, RecyclerView.VERTICAL, 0))) {
            prefs().edit().putInt("CONFIG_MODE", mode).commit()
            prefs().edit().putInt("CONFIG_DIRECTION", direction).commit()
            idle()
            val layout = recycler().layoutManager as LinearLayoutManager
            assertEquals(orientation, layout.orientation)
            assertEquals(reverse == 1, layout.reverseLayout)
            assertEquals(mode == 1, recycler().onFlingListener != null)
        }
    }

    @Test
    fun configDialogChangesModeDirectionAndVolumeKeys() {
        open()
        click(R.id.config)
        val view = dialog<ConfigDialog>().requireView()
        view.findViewById<RadioButton>(R.id.mode_page).performClick()
        view.findViewById<RadioButton>(R.id.direction_to_left).performClick()
        view.findViewById<CheckBox>(R.id.volume_key).performClick()
        view.findViewById<TextView>(R.id.apply_config).performClick()
        idle()
        assertEquals(1, prefs().getInt("CONFIG_MODE", 0))
        assertEquals(2, prefs().getInt("CONFIG_DIRECTION", 1))
        assertEquals(false, prefs().getBoolean("VOLUME_UP_DOWN", true))
        val layout = recycler().layoutManager as LinearLayoutManager
        assertTrue(layout.orientation == RecyclerView.HORIZONTAL && layout.reverseLayout)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lightBulbSetsBrightnessAndColourOverlay() {
        open()
        waitFor { row(0).findViewById<BigImageView>(R.id.image_content).ssiv != null }
        click(R.id.light_bulb)
        val view = dialog<LightBulbDialog>().requireView()
        view.findViewById<SeekBar>(R.id.seek_bar_brightness).progress = 51
        assertEquals(0.2f, activity.window.attributes.screenBrightness, 0.001f)
        view.findViewById<LinearLayout>(R.id.list_color_overlay).getChildAt(1).performClick()
        idle()
        assertEquals(LightBulbDialog.listColorOverlay[1], prefs().getInt("COLOR_OVERLAY", 0))
        assertEquals(51, prefs().getInt("BRIGHTNESS", 0))
        val ssiv = row(0).findViewById<BigImageView>(R.id.image_content).ssiv!!
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        ssiv.draw(android.graphics.Canvas(bitmap))
        assertEquals(activity.getColor(R.color.colorOverlay2), bitmap.getPixel(1, 1))
    }

    @Test
    fun screenRotateDialogLocksTheOrientation() {
        open()
        click(R.id.screen_rotate)
        dialog<ScreenRotateDialog>().requireView().findViewById<RadioButton>(R.id.rotate_landscape).performClick()
        idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun chapterSheetAsksForThePickedChapter() {
        open()
        menu(R.id.chapters)
        val list = dialog<ChaptersBottomSheet>().requireView().findViewById<RecyclerView>(R.id.list_bottom_sheet)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("Chapter 1" to 1), asked)
    }

    @Test
    fun pageSheetJumpsToThePickedPagePastTheAdRow() {
        open(mode = 1)
        menu(R.id.image_content_story)
        val list = dialog<ImageStoryBottomSheet>().requireView().findViewById<RecyclerView>(R.id.list_bottom_sheet)
        assertEquals(4, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertEquals(4, first())
    }

    @Test
    fun goToChapterAsksForTheNumberGiven() {
        open()
        menu(R.id.goto_chapter)
        val view = dialog<GotoChapterDialog>().requireView()
        view.findViewById<EditText>(R.id.input_chapter).setText("3")
        view.findViewById<Button>(R.id.goto_chapter_button).performClick()
        assertEquals(listOf("Chapter 3" to 3), asked)
    }

    @Test
    fun goToChapterRefusesANumberPastTheLastChapter() {
        open()
        menu(R.id.goto_chapter)
        val view = dialog<GotoChapterDialog>().requireView()
        view.findViewById<EditText>(R.id.input_chapter).setText("4")
        view.findViewById<Button>(R.id.goto_chapter_button).performClick()
        idle()
        assertTrue(asked.isEmpty())
        assertNotNull(view.findViewById<EditText>(R.id.input_chapter).error)
        assertTrue(dialog<GotoChapterDialog>().isAdded)
    }

    @Test
    fun goToChapterOfAStoryWithoutChaptersRefusesEveryNumber() {
        open(chapter = 1, chapters = 0)
        menu(R.id.goto_chapter)
        val view = dialog<GotoChapterDialog>().requireView()
        view.findViewById<EditText>(R.id.input_chapter).setText("1")
        view.findViewById<Button>(R.id.goto_chapter_button).performClick()
        assertTrue(asked.isEmpty())
    }

    @Test
    fun nextAndPreviousChapterButtons() {
        open()
        click(R.id.next_chapter)
        click(R.id.prev_chapter)
        assertEquals(listOf(3, 1), asked.map { it.second })
    }

    @Test
    fun sideTapPastTheLastPageAsksForTheNextChapter() {
        open(mode = 1)
        recycler().scrollToPosition(3)
        idle()
        row(3).findViewById<View>(R.id.next_page).performClick()
        idle(1000)
        assertEquals(4, first())
        assertTrue(asked.isEmpty())
        row(4).findViewById<View>(R.id.next_page).performClick()
        assertEquals(listOf(3), asked.map { it.second })
    }

    @Test
    fun volumeKeysTurnPagesAndPassTheLastPageToTheNextChapter() {
        open(mode = 1)
        reader.nextPage()
        idle(1000)
        assertEquals(1, first())
        reader.prevPage()
        idle(1000)
        assertEquals(0, first())
        recycler().scrollToPosition(3)
        idle()
        reader.nextPage()
        idle(1000)
        assertEquals(4, first())
        assertTrue(asked.isEmpty())
        reader.nextPage()
        assertEquals(listOf(3), asked.map { it.second })
    }

    @Test
    fun endOfTheListAsksForTheNextChapter() {
        open(mode = 1)
        recycler().smoothScrollToPosition(4)
        idle(1000)
        assertTrue(asked.isEmpty())
        // a swipe at the last page settles there a second time
        var time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)) {
            recycler().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200f, 0))
            time += 500
        }
        idle(1000)
        assertEquals(listOf(3), asked.map { it.second })
    }

    @Test
    fun retryReloadsAPageThatFailed() {
        open(pages = listOf(page("a"), page("b", write = false)))
        // rows: a, the ad, b
        val refresh = { row(2).findViewById<Button>(R.id.refresh_image_content) }
        waitFor { refresh().visibility == View.VISIBLE }
        page("b")
        refresh().performClick()
        waitFor { row(2).findViewById<BigImageView>(R.id.image_content).ssiv != null }
        assertEquals(View.GONE, refresh().visibility)
    }

    @Test
    fun adSlotShowsTheAdViewHandedIn() {
        open()
        val slot = { row(2).findViewById<FrameLayout>(R.id.view_native_ad) }
        assertEquals(0, slot().childCount)
        val ad = TextView(activity)
        reader.addViewAd(ad, "admob_native")
        idle()
        assertEquals(ad, slot().getChildAt(0))
    }

    @Test
    fun proVersionHasNoAdRow() {
        open(pro = 1)
        assertEquals(4, recycler().adapter!!.itemCount)
    }

    @Test
    fun chapterChangedInPlaceBecomesTheCurrentOne() {
        open()
        click(R.id.next_chapter)
        reader.setListImage(listOf(page("c3p1"), page("c3p2")))
        idle()
        assertEquals("#3", reader.requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).title)
        assertEquals(View.INVISIBLE, reader.requireView().findViewById<View>(R.id.next_chapter).visibility)
        assertEquals(3, recycler().adapter!!.itemCount)
        click(R.id.prev_chapter)
        assertEquals(listOf(3, 2), asked.map { it.second })
    }
}
