/*
 * Displays a chapter's pages in a RecyclerView that either scrolls continuously or snaps page by
 * page, and asks the host for another chapter when the reader goes past an end. Reading settings
 * live in the "prefs_view_reading" SharedPreferences. A change listener rebuilds the layout
 * manager and overlay colour, or applies the orientation, whenever those keys change. Every
 * chapter move goes out through chapterClick, which records the requested number as pending. The
 * host answers with setListImage, which only then makes that chapter current, updates the toolbar
 * and arrow buttons and rearms the end-of-list flags. setListImage, addViewAd and the page methods
 * all need onViewCreated to have run, since each reaches into the view or the adapter built there.
 */
package com.apps.library.manga_reading_view.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.apps.library.manga_reading_view.R
import com.github.piasy.biv.BigImageViewer
import com.apps.library.manga_reading_view.components.adapter.ImageStoryAdapter
import com.apps.library.manga_reading_view.glide.AppGlideLoader
import com.apps.library.manga_reading_view.model.Image
import com.apps.library.manga_reading_view.model.StoryContent
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ChaptersBottomSheet
import com.apps.library.manga_reading_view.view.bottomsheetfragment.ImageStoryBottomSheet
import com.apps.library.manga_reading_view.view.dialogfragment.ConfigDialog
import com.apps.library.manga_reading_view.view.dialogfragment.GotoChapterDialog
import com.apps.library.manga_reading_view.view.dialogfragment.LightBulbDialog
import com.apps.library.manga_reading_view.view.dialogfragment.ScreenRotateDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MangaViewReading : Fragment() {
    companion object {
        /**
         * Builds the fragment and stores the story, header, version value and height limit
         * directly in its fields, so they hold only for this instance. requestHeader defaults to
         * an empty string and is handed to the image loader in onViewCreated.
         */
        fun getInstance(storyContent: StoryContent, requestHeader: String? = "", isProVersion: Int, maxHeight: Int): MangaViewReading {
            val mangaViewReading = MangaViewReading()
            mangaViewReading.storyContent = storyContent
            mangaViewReading.requestHeader = requestHeader
            mangaViewReading.isProVersion = isProVersion
            mangaViewReading.maxHeight = maxHeight
            return mangaViewReading
        }

        /**
         * Shared by every instance. While it is true, the next change to a layout key is swallowed
         * instead of rebuilding the list, and the flag drops back to false; it is never set here.
         */
        var doubleChangeConfig: Boolean = false
    }

    private var storyContent: StoryContent? = null
    var chapterClick: ChapterClick? = null
    // the chapter asked for through setChapterClick's listener, shown when its pages arrive
    private var pendingChapter: Int? = null
    private var requestHeader: String? = ""
    /**
     * URLs of the current chapter's pages, kept in step with the adapter by setListImage and
     * handed to the page picker sheet.
     */
    private var listImage = ArrayList<String>()
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Replaced by a new instance each time a paged layout is built, because the previous one may
     * still be bound to the list.
     */
    private var pagerSnapHelper = PagerSnapHelper()
    /**
     * Handler created on the thread that builds the fragment. The progress runnable and the
     * delayed menu hiding are posted to it, and onDestroy clears both.
     */
    private val handler = Handler()
    private lateinit var runnable: Runnable
    private lateinit var bottomSheetMenu: BottomSheetBehavior<ConstraintLayout>
    private lateinit var imageStoryAdapter: ImageStoryAdapter
    /**
     * Armed flags for leaving the chapter at either end. An idle scroll at an end fires only if
     * its flag is already true. Scrolling the other way disarms the flag, and initFlagMoveChapter
     * resets both.
     */
    private var flagNextChapter: Boolean = false
    private var flagPrevChapter: Boolean = true
    /**
     * Once a volume key or a side tap has already asked for the next chapter, these stop the
     * scroll handlers from asking again until initFlagMoveChapter clears them.
     */
    private var isMoveChapterByVolumeKey: Boolean = false
    private var isMoveChapterByClickSideScreen: Boolean = false
    /**
     * Blocks the end-of-list check in vertical paged mode until the first drag begins. It is only
     * ever set to false here.
     */
    private var firstDragging: Boolean = false

    private val displayMetrics = DisplayMetrics()

    /**
     * Passed unchanged to the adapter together with isProVersion; -1 stands until getInstance sets
     * it.
     */
    private var maxHeight: Int = 0
    private var isProVersion: Int = -1

    private lateinit var prefs: SharedPreferences
    private val prefsChangeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
            // Only CONFIG_MODE, CONFIG_DIRECTION and COLOR_OVERLAY cause a rebuild; other keys
            // fall through unless they are SCREEN_ROTATE.
            if (key.equals("CONFIG_MODE", true) || key.equals("CONFIG_DIRECTION", true) || key.equals("COLOR_OVERLAY", true)) {
                if (!doubleChangeConfig) {
                    initViewContentStory()
                } else {
                    doubleChangeConfig = false
                }
            }
            if (key.equals("SCREEN_ROTATE", true)) {
                setScreenRotate()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_manga_reading_submodule, container, false)
    }

    /**
     * Unregisters the listener so preference writes after destruction do not reach a dead view. It
     * also drops the pending progress and hide-menu callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Order matters here: the image loader and prefs must be ready before the adapter is built
     * with prefs, and the adapter must exist before initViewContentStory and eventClick use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialises the big-image loader with the request header, falling back to an empty
        // string when it is null.
        BigImageViewer.initialize(AppGlideLoader.init(requireContext(), requestHeader ?: ""))
        context?.let {
            prefs = it.getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE)
            prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener)
        }

        loadingContentStory()
        requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).inflateMenu(R.menu.menu_reading_view)
        requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).title = "#" + storyContent?.currentChapter
        bottomSheetMenu = BottomSheetBehavior.from(requireView().findViewById(R.id.view_menu_bottom))
        bottomSheetMenu.state = BottomSheetBehavior.STATE_HIDDEN
        // Chapter 1 has no previous chapter, so its arrow is hidden.
        if (storyContent?.currentChapter == 1) {
            requireView().findViewById<ImageView>(R.id.prev_chapter).visibility = View.INVISIBLE
        }

        // The next arrow is hidden when the current chapter equals the index of the first entry in
        // the chapter list. An empty list leaves it visible.
        if (storyContent?.listChapterContent.isNullOrEmpty().not() && storyContent?.currentChapter == storyContent?.listChapterContent?.firstOrNull()?.index) {
            requireView().findViewById<ImageView>(R.id.next_chapter).visibility = View.INVISIBLE
        }

        // Uses the stored BRIGHTNESS value, defaulting to the system brightness, or 128 if the
        // setting cannot be read. If anything throws, 128 is applied instead.
        try {
            setBrightness(requireActivity(), prefs.getInt("BRIGHTNESS", Settings.System.getInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)))
        } catch (ex: Exception) {
            setBrightness(requireActivity(), 128)
        }

        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        imageStoryAdapter = ImageStoryAdapter(prefs, isProVersion, maxHeight)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).adapter = imageStoryAdapter
        // Keeps up to 20 off-screen rows alive so pages already laid out are not rebound when the
        // reader scrolls back.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).setItemViewCacheSize(20)

        initViewContentStory()


        // The menu is visible for 800 ms after opening and is then slid away.
        handler.postDelayed(object : Runnable {
            override fun run() {
                hideMenu()
            }
        }, 800)
        eventClick()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun eventClick() {
        // A user drag on the bottom sheet is turned straight back into the expanded state, so the
        // sheet cannot be dragged closed. It is only hidden through hideMenu.
        bottomSheetMenu.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetMenu.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.config).setOnClickListener {
            ConfigDialog().show(requireActivity().supportFragmentManager, ConfigDialog::class.java.name)
            hideMenu()
        }

        requireView().findViewById<ImageView>(R.id.screen_rotate).setOnClickListener {
            ScreenRotateDialog().show(requireActivity().supportFragmentManager, ConfigDialog::class.java.name)
            hideMenu()
        }

        requireView().findViewById<ImageView>(R.id.light_bulb).setOnClickListener {
            LightBulbDialog().show(requireActivity().supportFragmentManager, LightBulbDialog::class.java.name)
            hideMenu()
        }

        // The arrows only ask the host for currentChapter ± 1; the displayed chapter changes when
        // setListImage delivers its pages.
        requireView().findViewById<ImageView>(R.id.next_chapter).setOnClickListener {
            storyContent?.let { content ->
                chapterClick?.onClick(content.currentChapter + 1)
            }
        }

        requireView().findViewById<ImageView>(R.id.prev_chapter).setOnClickListener {
            storyContent?.let { content ->
                chapterClick?.onClick(content.currentChapter - 1)
            }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.chapters -> {
                    storyContent?.also { content ->
                        val bottomSheetDialogFragment = ChaptersBottomSheet.newInstance(content, object : ChaptersBottomSheet.ItemClick {
                            override fun onClick(position: Int) {
                                chapterClick?.onClick(position)
                            }
                        })
                        bottomSheetDialogFragment.show(requireActivity().supportFragmentManager, ChaptersBottomSheet::class.java.name)
                    }
                }
                R.id.image_content_story -> {
                    // Chooses the page to highlight in the picker. In continuous mode at the very
                    // bottom, it uses the last adapter row, since the first visible row would name
                    // an earlier page; otherwise it uses the first visible row. The adapter maps
                    // that row to an image index.
                    val bottomSheetDialogFragment = ImageStoryBottomSheet(listImage, requestHeader, imageStoryAdapter.getImagePosition(if (!requireView().findViewById<RecyclerView>(R.id.recycler_view_image).canScrollVertically(1) && prefs.getInt("CONFIG_MODE", 0) == 0) getLastPositionRecyclerView() else getPositionRecyclerView()), object : ImageStoryBottomSheet.ImageClick {
                        override fun onClick(position: Int) {
                            // Jumping to the last or first page arms the matching end flag, so the
                            // next idle scroll there changes chapter at once. In reversed paged
                            // mode the last page arms the previous flag and the first page the
                            // next flag.
                            if (position == listImage.lastIndex) {
                                if (prefs.getInt("CONFIG_DIRECTION", 1) == 2 && prefs.getInt("CONFIG_MODE", 0) != 0) {
                                    flagPrevChapter = true
                                } else {
                                    flagNextChapter = true
                                }
                            } else if (position == 0) {
                                if (prefs.getInt("CONFIG_DIRECTION", 1) == 2 && prefs.getInt("CONFIG_MODE", 0) != 0) {
                                    flagNextChapter = true
                                } else {
                                    flagPrevChapter = true
                                }
                            }
                            // Converts the image index back to an adapter row before scrolling,
                            // since the rows and the image indices can differ.
                            requireView().findViewById<RecyclerView>(R.id.recycler_view_image)?.scrollToPosition(imageStoryAdapter.getItemPosition(position))
                        }
                    })
                    bottomSheetDialogFragment.show(requireActivity().supportFragmentManager, ImageStoryBottomSheet::class.java.name)
                }
                R.id.goto_chapter -> {
                    // The goto dialog is bounded by the largest chapter index in the list, or 0
                    // when the list is empty.
                    storyContent?.also { content ->
                        val maxChapter = content.listChapterContent.maxOfOrNull { it.index } ?: 0
                        val gotoChapterDialog = GotoChapterDialog(maxChapter, object : GotoChapterDialog.GotoPostion {
                            override fun onGoto(position: Int) {
                                chapterClick?.onClick(position)
                            }
                        })
                        gotoChapterDialog.show(requireActivity().supportFragmentManager, ChaptersBottomSheet::class.java.name)
                    }
                }
            }
            true
        }

        // Area 0 is the centre tap that toggles the menu. Any other area scrolls towards the given
        // row. For example, with 12 rows the last is 11, so a tap sending row 12 requests the next
        // chapter and marks it as a side-tap move. Scroll errors are ignored.
        imageStoryAdapter.itemClick = object : ImageStoryAdapter.OnClick {
            override fun onClick(position: Int, area: Int) {
                if (area == 0) {
                    toogleBottomSheetMenu()
                } else {
                    try {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).smoothScrollToPosition(position)
                        if (position > getLastPositionRecyclerView()) {
                            isMoveChapterByClickSideScreen = true
                            storyContent?.let { chapterInfo ->
                                chapterClick?.onClick(chapterInfo.currentChapter + 1)
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        }

        // Reveals the list and hides both loading indicators once the adapter reports its images
        // loaded; false changes nothing.
        imageStoryAdapter.onDownload = object : ImageStoryAdapter.OnLoaded {
            override fun onLoaded(isLoaded: Boolean) {
                if (isLoaded) {
                    requireView().findViewById<RelativeLayout>(R.id.view_loading_chapter)?.visibility = View.INVISIBLE
                    requireView().findViewById<ProgressBar>(R.id.loading_content_story)?.visibility = View.INVISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_image)?.visibility = View.VISIBLE
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any movement back towards the start disarms the next-chapter flag, and any
                    // movement forward disarms the previous one, so only a gesture made while
                    // already resting at an end can fire.
                    if (dy < 0 || dx < 0) {
                        flagNextChapter = false
                    }
                    if (dy > 0 || dx > 0) {
                        flagPrevChapter = false
                    }
                } catch (error: OutOfMemoryError) {
                    Log.e("MangaViewReading", "OutOfMemoryError: yes", error)

                }

            }

            // Detects an end of the list when scrolling comes to rest. Continuous mode and
            // vertical paged mode check only the bottom. Horizontal layouts check the right end
            // for the next chapter and the left end for the previous one.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Log.d("stateRCV", "newstate: $newState")
                super.onScrollStateChanged(recyclerView, newState)
                if (prefs.getInt("CONFIG_MODE", 0) == 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!recyclerView.canScrollVertically(1)) {
                            handleNextChapter()
                        } else if (!recyclerView.canScrollVertically(-1)) {
                        }
                    }
                } else {
                    if (prefs.getInt("CONFIG_DIRECTION", 1) == 0) {
                        // firstDragging is reset only when a drag starts, so a vertical paged idle
                        // while it is still true is skipped.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !firstDragging) {
                            if (!recyclerView.canScrollVertically(1)) {
                                handleNextChapter()
                            } else if (!recyclerView.canScrollVertically(-1)) {
                            }
                        }
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            firstDragging = false
                        }
                    } else {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!recyclerView.canScrollHorizontally(1)) {
                                handleNextChapter()
                            } else if (!recyclerView.canScrollHorizontally(-1)) {
                                handlePrevChapter()
                            }
                        }
                    }
                }
            }
        })
    }

    // the last row of the list, the ad row included
    private fun getLastPositionRecyclerView(): Int {
        return imageStoryAdapter.itemCount - 1
    }

    /**
     * Returns the first visible row, or 0 before any layout manager has been created.
     * findFirstVisibleItemPosition can also give -1 when no rows are laid out.
     */
    private fun getPositionRecyclerView(): Int {
        var currentPosition = 0
        if (::linearLayoutManager.isInitialized) {
            currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
        }
        return currentPosition
    }

    /**
     * Takes two idle arrivals at the end. The first, with the flag false, only arms it at the
     * bottom of the method; the second requests the next chapter. Side taps and volume keys that
     * already asked are not repeated.
     */
    private fun handleNextChapter() {
        if (flagNextChapter) {
            flagNextChapter = false
            if (!isMoveChapterByVolumeKey && !isMoveChapterByClickSideScreen) {
                Log.d("stateRCV", "next")
                // Continuous mode and non-reversed paged mode go ahead. Other paged settings rearm
                // the flag and return without asking for a chapter.
                if (prefs.getInt("CONFIG_DIRECTION", 1) != 2 && prefs.getInt("CONFIG_MODE", 0) == 1) {
                    // paged mode without reversed direction goes on to the next chapter
                } else if (prefs.getInt("CONFIG_MODE",
                                0) != 0) {
                    flagNextChapter = true
                    return
                }
                storyContent?.let { chapterInfo ->
                    chapterClick?.onClick(chapterInfo.currentChapter + 1)
                }
            }

        }
        // Also reached after firing, so the flag stays armed until the reader scrolls backwards or
        // new pages reset it.
        flagNextChapter = true
    }

    /**
     * Requests a chapter only in reversed horizontal paged mode (direction 2, mode 1), where the
     * left end follows the last page, so it asks for currentChapter + 1. In every case it rearms
     * the previous flag.
     */
    private fun handlePrevChapter() {
        if (flagPrevChapter) {
            flagPrevChapter = false
            if (!isMoveChapterByVolumeKey && !isMoveChapterByClickSideScreen) {
                Log.d("stateRCV", "prev")
                if (prefs.getInt("CONFIG_DIRECTION", 1) == 2) {
                    if (prefs.getInt("CONFIG_MODE", 0) == 1) {
                        storyContent?.let { chapterInfo ->
                            chapterClick?.onClick(chapterInfo.currentChapter + 1)
                        }
                    }
                }
            }
        }
        flagPrevChapter = true
    }

    /**
     * Slides the app bar up by 56 dp, converted with the system density; at density 3.0 that moves
     * it by -168 px over 150 ms.
     */
    private fun hideMenu() {
        bottomSheetMenu.state = BottomSheetBehavior.STATE_HIDDEN
        requireView().findViewById<AppBarLayout>(R.id.appbar_reading_view)?.also {
            val mDensity = Resources.getSystem().displayMetrics.density
            val dp = 56
            it.animate()?.translationY(-dp * mDensity)?.setDuration(150)
        }
    }

    /**
     * In reversed paged mode the next flag starts armed and the previous one disarmed; every other
     * setting starts the other way round. The move markers are also cleared, so scroll-based
     * chapter changes work again.
     */
    private fun initFlagMoveChapter() {
        if (prefs.getInt("CONFIG_DIRECTION", 1) == 2) {
            if (prefs.getInt("CONFIG_MODE", 0) != 0) {
                flagNextChapter = true
                flagPrevChapter = false
            } else {
                flagNextChapter = false
                flagPrevChapter = true
            }
        } else {
            flagNextChapter = false
            flagPrevChapter = true
        }
        firstDragging = false
        isMoveChapterByVolumeKey = false
        isMoveChapterByClickSideScreen = false
    }

    /**
     * Records the first visible row before replacing the layout manager and scrolls back to it
     * afterwards, so a settings change keeps the reader on the same page.
     */
    private fun initViewContentStory() {
        initFlagMoveChapter()
        val lastPostion = getPositionRecyclerView()
        if (prefs.getInt("CONFIG_MODE", 0) == 0) {
            linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            linearLayoutManager.reverseLayout = false
            // The fling listener is cleared before any snap helper is attached, because
            // PagerSnapHelper refuses to attach to a RecyclerView that already has one.
            requireView().findViewById<RecyclerView>(R.id.recycler_view_image).onFlingListener = null
            pagerSnapHelper.attachToRecyclerView(null)
        } else {
            linearLayoutManager = if (prefs.getInt("CONFIG_DIRECTION", 1) == 0) {
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            } else {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            // Only direction 2 lays the pages out in reverse; direction 0 is vertical and any
            // other value is horizontal left to right.
            linearLayoutManager.reverseLayout = prefs.getInt("CONFIG_DIRECTION", 1) == 2
            requireView().findViewById<RecyclerView>(R.id.recycler_view_image).onFlingListener = null
            pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view_image))
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).layoutManager = linearLayoutManager
        // Applies the stored overlay colour, defaulting to the first entry of
        // LightBulbDialog.listColorOverlay.
        imageStoryAdapter.updateColor(prefs.getInt("COLOR_OVERLAY", LightBulbDialog.listColorOverlay[0]))
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).scrollToPosition(lastPostion)
    }

    /**
     * Fakes loading progress. A background thread posts the increment every 25 ms, adding 25 per
     * step until the progress reaches 9600, about 384 steps or roughly ten seconds, or until the
     * view is gone.
     */
    private fun loadingContentStory() {
        requireView().findViewById<ProgressBar>(R.id.loading_content_story).progress = 0
        // The runnable is built before the thread below posts it; onDestroy removes what is
        // still pending on the handler.
        runnable = Runnable {
            view?.findViewById<ProgressBar>(R.id.loading_content_story)?.let { it.progress += 25 }
        }
        Thread(Runnable {
            while (true) {
                // stops once the view is gone or the progress is full
                val progressBar = view?.findViewById<ProgressBar>(R.id.loading_content_story) ?: break
                // The check reads the bar's progress as it stands, while increments still queued
                // on the handler may push the final value past 9600.
                if (progressBar.progress < 9600) {
                    handler.post(runnable)
                    Thread.sleep(25)
                } else {
                    break
                }
            }
        }).start()
    }

    /**
     * Converts a 0–255 brightness to the window's 0–1 fraction, for example 128 / 255 ≈ 0.50. It
     * changes only this activity's window, not the system setting.
     */
    private fun setBrightness(activity: Activity, brightness: Int) {
        val layoutParams = activity.window.attributes
        layoutParams.screenBrightness = brightness / 255.toFloat()
        activity.window.attributes = layoutParams
    }

    /**
     * SCREEN_ROTATE 0 follows the user's rotation setting, 1 locks portrait, and any other value
     * locks landscape.
     */
    private fun setScreenRotate() {
        when (prefs.getInt("SCREEN_ROTATE", 0)) {
            0 -> {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
            1 -> {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            else -> {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    private fun showMenu() {
        bottomSheetMenu.state = BottomSheetBehavior.STATE_EXPANDED
        requireView().findViewById<AppBarLayout>(R.id.appbar_reading_view)?.also {
            it.animate()?.translationY(0F)?.setDuration(150)
        }
    }

    /**
     * Dragging or settling states are ignored, so a tap during the sheet's animation does nothing.
     */
    private fun toogleBottomSheetMenu() {
        when (bottomSheetMenu.state) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                showMenu()
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                hideMenu()
            }
            else -> {

            }
        }
    }

    /**
     * Images are prefetched and replace the ones shown (a chapter changed in place starts at its
     * first page); a chapter asked for through setChapterClick's listener becomes the current one.
     */
    fun setListImage(list: List<String>) {
        // Every page URL is parsed and prefetched before the adapter receives the list.
        val listUri = ArrayList<Uri>()
        list.forEach { url ->
            listUri.add(Uri.parse(url))
        }
        BigImageViewer.prefetch(*listUri.toTypedArray())
        this.listImage.clear()
        this.listImage.addAll(list)
        val listImageUI = ArrayList<Image>()
        list.forEach {
            listImageUI.add(Image(it))
        }
        imageStoryAdapter.updateListImage(listImageUI)
        // The pending chapter becomes current only here, when its pages arrive, and is then
        // cleared so a later refresh of the same list does not relabel it.
        pendingChapter?.let { showChapter(it) }
        pendingChapter = null
        // The flags are reset after the new pages are in, so markers left by the move that asked
        // for this chapter no longer block the next one.
        initFlagMoveChapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).scrollToPosition(0)
    }

    /**
     * Does nothing without story content. The arrow rules match those in onViewCreated: chapter 1
     * hides previous, and the first entry's index hides next.
     */
    private fun showChapter(index: Int) {
        storyContent?.let { content ->
            content.currentChapter = index
            requireView().findViewById<Toolbar>(R.id.toolbar_reading_view).title = "#$index"
            requireView().findViewById<ImageView>(R.id.prev_chapter).visibility = if (index == 1) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.next_chapter).visibility = if (index == content.listChapterContent.firstOrNull()?.index) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * The host's chapter listener, told (the chapter's row in the chapter list, its name, its number)
     * of each chapter asked for.
     */
    fun setChapterClick(listener: ((Int, String, Int) -> Unit)?) {
        // A null listener clears chapterClick, so the arrows, menus and end-of-list handling stop
        // requesting chapters.
        chapterClick = listener?.let {
            object : ChapterClick {
                override fun onClick(position: Int) {
                    pendingChapter = position
                    val chapters = storyContent?.listChapterContent ?: listOf()
                    // A number missing from the chapter list gives row -1 and an empty name, but
                    // the host is still told the number.
                    val row = chapters.indexOfFirst { chapter -> chapter.index == position }
                    it(row, chapters.getOrNull(row)?.chapterName ?: "", position)
                }
            }
        }
    }

    /**
     * A non-null view is added as an ad row with its type; null removes the ad row instead.
     */
    fun addViewAd(view: View?, type: String = "") {
        if (view != null) {
            imageStoryAdapter.addViewAd(view, type)
        } else {
            imageStoryAdapter.removeViewAd()
        }
    }

    /**
     * Steps one row past the first visible one. If that passes the last row — for example the
     * first visible row is 9 of rows 0–9 — it marks a volume-key move and requests the next
     * chapter.
     */
    fun nextPage() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_image).smoothScrollToPosition(getPositionRecyclerView() + 1)
        if (getPositionRecyclerView() + 1 > getLastPositionRecyclerView()) {
            isMoveChapterByVolumeKey = true
            storyContent?.let { chapterInfo ->
                chapterClick?.onClick(chapterInfo.currentChapter + 1)
            }
        }
    }

    /**
     * Steps one row back from the first visible one; any exception from the scroll, such as at row
     * 0, is swallowed.
     */
    fun prevPage() {
        try {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_image).smoothScrollToPosition(getPositionRecyclerView() - 1)
        } catch (ex: Exception) {
        }
    }

    /**
     * onClick receives a chapter number, matched against each chapter's index, not a row in the
     * chapter list.
     */
    interface ChapterClick {
        fun onClick(position: Int)
    }
}
