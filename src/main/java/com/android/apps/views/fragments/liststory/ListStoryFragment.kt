/*
 * Shows a three-column grid of stories for one Category, in one of three modes picked from the
 * category's title and URL. The modes are the local reading history, the local favorites (with
 * sort preference, name filter and a toolbar search box), or a remote list loaded through
 * StoryViewModel and paged while scrolling. The two local modes read a RealmListStory from this
 * fragment's own Realm and register change listeners that re-render the shared ListStoryAdapter.
 * onDestroy removes those listeners before the Realm is closed. initialViewComponent runs
 * subscribeUI, initData and event in that order, because event attaches its query listener to the
 * SearchView that initData creates.
 */
package com.android.apps.views.fragments.liststory

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.ListStoryAdapter
import com.android.apps.components.drawer.DrawerViewInterface
import com.android.apps.extensions.startReading
import com.android.apps.extensions.toast
import com.android.apps.model.Category
import com.android.apps.model.RealmListStory
import com.android.apps.model.Story
import com.android.apps.realm.getRealmListStory
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.fragment.push
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.StoryViewModel
import com.android.apps.views.fragments.BaseFragment
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar

import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

class ListStoryFragment : BaseFragment() {

    /**
     * Re-renders history on every Realm change, always most recently read first by the
     * recentlyRead field; change sets that carry an error are ignored and leave the adapter as it
     * was.
     */
    private val listHistoryChangListener =
        OrderedRealmCollectionChangeListener<RealmList<Story>> { _, changeSet ->
            if (changeSet.error == null) {
                listStoryAdapter.updateListStory(
                    realmListStory.realmListHistory
                        .sort("recentlyRead", Sort.DESCENDING)
                )
            }
        }

    /**
     * Re-reads the SORT_FAVORITE_STORIES preference on each change, defaulting to NEW_CHAPTER, so
     * the current sort choice is applied whenever favorites are added or removed.
     */
    private val listFavoriteChangListener =
        OrderedRealmCollectionChangeListener<RealmList<Story>> { _, changeSet ->
            if (changeSet.error == null) {
                listStoryAdapter.updateListStory(
                    sortingListStory(
                        Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"],
                        realmListStory.realmListFavorite
                    )
                )
            }
        }

    /**
     * Does nothing while the fragment has no context, so a detached fragment never starts reading.
     */
    private fun startReadingActivity(story: Story) {
        context?.let {
            it.startReading(story.currentChapter, story.url)
        }
    }

    val storyViewModel: StoryViewModel by viewModels()

    var isBinding = false

    var story: Story? = null
    lateinit var listStoryAdapter: ListStoryAdapter
    lateinit var realmListStory: RealmListStory
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Paging state for the scroll listener: a new page is requested when the last fully visible
     * position comes within visibleThreshold items of the end.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var visibleThreshold = 5
    var objCategory: Category? = null
    /**
     * Set before loadMore runs so further scroll events do not request the same page twice;
     * loadMore clears it when there is no next page.
     */
    var isLoading = false
    var isSearch = false
    /**
     * An empty value means no further page is known, and loadMore then stops at once.
     */
    var nextPage = ""
    var searchView: SearchView? = null
    /**
     * Supplied through getInstance and passed to the adapter only in favorites mode.
     */
    private var favoritesNewUpdate: List<Story> = listOf()

    /**
     * Opened when the fragment is constructed and closed in onDestroy; the lists and their
     * listeners depend on it, so it must stay open until the listeners are removed.
     */
    val realm = Realm.getDefaultInstance()

    /**
     * Casts the context to AppCompatActivity, so the host must be one, and pushes the detail
     * fragment into R.id.main on the back stack.
     */
    fun gotoStoryDetail(story: Story) {
        context?.run {
            val supportFragmentManager = (this as AppCompatActivity).supportFragmentManager
            supportFragmentManager.push(
                StoryDetailFragment.getInstance(story), containerId = R.id.main, addToBackStack = true
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_story
    }

    /**
     * The mode is chosen by comparing the title for exact equality with the localized
     * recently_read and favorite strings; any other title is treated as a remote URL category.
     */
    private fun initData() {
        super.load()
        objCategory?.let { category ->
            val title = category.title
            if (title == getString(R.string.recently_read)) {
                requireView().findViewById<MaterialToolbar>(R.id.toolbar_list_story)
                    .inflateMenu(R.menu.menu_history)

                listStoryAdapter.setShowDetailInfo(false)
                listStoryAdapter.setOnLongClickSelect(true)

                realmListStory = realm.getRealmListStory()

                // The listener reads realmListStory, so it is registered only after that field is
                // assigned on the line above.
                realmListStory.realmListHistory.addChangeListener(listHistoryChangListener)

                listStoryAdapter.updateType(1)
                listStoryAdapter.updateListStory(
                    realmListStory.realmListHistory
                        .sort("recentlyRead", Sort.DESCENDING)
                )

                requireView().findViewById<ProgressBar>(R.id.loading_list_story).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_banner_top).visibility =
                    View.GONE
            } else if (title == getString(R.string.favorite)) {
                requireView().findViewById<MaterialToolbar>(R.id.toolbar_list_story)
                    .inflateMenu(R.menu.menu_favorites)

                // If the favorites menu has a search_favorites item, a themed SearchView becomes
                // its action view; if not, searchView stays null and event() attaches no query
                // listener.
                requireView().findViewById<MaterialToolbar>(R.id.toolbar_list_story).menu.findItem(
                    R.id.search_favorites
                )
                    ?.let {
                        searchView = SearchView(
                            ContextThemeWrapper(
                                context,
                                R.style.SearchViewStyle
                            )
                        )
                        it.actionView = searchView
                    }

                searchView?.run {
                    queryHint = getString(R.string.search)
                }

                listStoryAdapter.setShowDetailInfo(false)

                realmListStory = realm.getRealmListStory()
                realmListStory.realmListFavorite.addChangeListener(listFavoriteChangListener)

                listStoryAdapter.updateType(1)
                listStoryAdapter.addFavoritesNewUpdate(favoritesNewUpdate)
                listStoryAdapter.updateListStory(
                    sortingListStory(
                        Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"],
                        realmListStory.realmListFavorite
                    )
                )

                requireView().findViewById<ProgressBar>(R.id.loading_list_story).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_banner_top).visibility =
                    View.GONE


                // The sort bar is shown only when there is at least one favorite, so an empty list
                // shows no sort label.
                if (!realmListStory.realmListFavorite.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.view_sort_by).visibility =
                        View.VISIBLE
                    setTextSortBy()
                }

            } else {
                // URLs matching one of these search patterns count as search results: isSearch is
                // set and the top banner is hidden.
                when {
                    // Search result URLs are loaded without the banner
                    (category.url.contains("https://mangakakalot.com/search/story/") || category.url.contains(
                        "tim-truyen?keyword="
                    ) || category.url.contains("app/manga/controllers/search.single.php?q=")) ->
                    {
                        // Only the search.single.php pattern uses the separate view-model call;
                        // the other two search patterns use the normal list loader.
                        if (category.url.contains("app/manga/controllers/search.single.php?q=")) {
                            storyViewModel.getListStoryFromSearchLoveHeaven(category.url)
                        } else {
                            storyViewModel.getListStory(category.url)
                        }

                        requireView().findViewById<LinearLayout>(R.id.layout_banner_top)?.visibility =
                            View.GONE

                        isSearch = true
                    }

                    else -> {
                        storyViewModel.getListStory(category.url)

                        // A PRO_VERSION of -1, which is also the default when unset, loads the
                        // banner ad; any other value hides the banner area.
                        if (Preferences.default["PRO_VERSION", -1] == -1) {
                            AdsUtils.loadBanner(
                                requireView().findViewById(R.id.banner_list_story_screen),
                                requireView().findViewById(R.id.loading_banner),
                                requireContext()
                            ) {
                                // Runs when AdsUtils invokes the callback and hides the divider
                                // line under the banner.
                                requireView().findViewById<View>(R.id.line_banner_list_story)?.visibility =
                                    View.GONE
                            }
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.layout_banner_top)?.visibility =
                                View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun initialVariable() {
        super.initialVariable()
        initListStoryAdapter()
    }

    private fun initListStoryAdapter() {
        // The adapter is built before data is loaded, so every mode and every later update shares
        // this single instance.
        listStoryAdapter = ListStoryAdapter(
            1,
            true
        )
        gridLayoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.list_story).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.list_story).adapter = listStoryAdapter
        // With spanCount 3, view type 0 takes one column, so three such items share a row, while
        // type 1 takes the whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (listStoryAdapter.getItemViewType(position)) {
                    0 -> 1
                    1 -> gridLayoutManager.spanCount
                    else -> -1
                }
            }
        }
    }

    /**
     * The loading row is added first; if there is no next page it is removed again and isLoading
     * is cleared so later scrolls can retry.
     */
    private fun loadMore() {
        listStoryAdapter.addViewLoading()
        if (nextPage.isNotEmpty()) {
            storyViewModel.getListStory(nextPage)
        } else {
            listStoryAdapter.removeViewLoading()
            isLoading = false
        }
    }

    private fun openSettings(context: Context) {
        // Opens the system app-details screen for this package; the context must be an Activity
        // because it is cast for startActivityForResult with request code 101.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        (context as Activity).startActivityForResult(intent, 101)
    }

    /**
     * Maps the stored sort key to its label and prefixes the lowercased text_sort_by string; for
     * example A_Z shows that lowercased prefix followed by the A–Z label, and an unknown key shows
     * "...".
     */
    fun setTextSortBy() {
        val sortValue = when (Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"]) {
            "RECENTLY_ADDED" -> getString(R.string.text_sort_by_recently_added)
            "A_Z" -> getString(R.string.text_sort_by_a_z)
            "Z_A" -> getString(R.string.text_sort_by_z_a)
            "NEW_CHAPTER" -> getString(R.string.text_sort_by_new_chapter)
            else -> "..."
        }
        requireView().findViewById<TextView>(R.id.sort_by).text =
            "${getString(R.string.text_sort_by).toLowerCase()} $sortValue"
    }

    fun showDialogGotoSetting(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.text_permissions_message))
            .setPositiveButton(
                context.getString(R.string.text_goto_setting),
                (DialogInterface.OnClickListener { dialog, which ->
                    openSettings(context)
                    // Dismisses the dialog after the settings screen is launched.
                    dialog.dismiss()
                })
            ).setNegativeButton(context.getText(R.string.cancel), CancelClickListener)
            .show()
    }

    private fun event() {
        requireView().findViewById<MaterialToolbar>(R.id.toolbar_list_story).setNavigationOnClickListener {
            (context as AppCompatActivity).supportFragmentManager.run {
                // popBackStack is skipped after state is saved, since the FragmentManager rejects
                // such transactions. The pop is asynchronous, so the count read just after it
                // still includes this entry, and a count of 1 means the stack is about to empty
                // and the drawer is unlocked.
                if (isStateSaved.not()) {
                    popBackStack()
                    if (backStackEntryCount == 1) {
                        (activity as DrawerViewInterface).unlockDrawer()
                    }
                }
            }
            // Hides the keyboard if the favorites search box had focus.
            searchView?.clearFocus()
        }

        requireView().findViewById<RecyclerView>(R.id.list_story).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    totalItemCount = gridLayoutManager.itemCount
                    lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                    // Example: with 40 items and the last fully visible item at position 35, 40 <=
                    // 35 + 5 holds, so the next page is requested.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        isLoading = true
                        loadMore()
                    }
                }
            }
        )

        requireView().findViewById<MaterialToolbar>(R.id.toolbar_list_story)
            .setOnMenuItemClickListener(
                MenuItemClickListener(this)
            )

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty query restores the full sorted favorites and brings back the sort bar.
                if (newText.isNullOrEmpty()) {
                    listStoryAdapter.updateListStory(
                        sortingListStory(
                            Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"],
                            realmListStory.realmListFavorite
                        )
                    )
                    requireView().findViewById<LinearLayout>(R.id.view_sort_by).visibility =
                        View.VISIBLE
                } else {
                    listStoryAdapter.updateListStory(
                        sortingListStory(
                            Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"],
                            realmListStory.realmListFavorite.filter {
                                // Case-insensitive substring match on the story name; the matches
                                // are then sorted by the current preference.
                                it.name.contains(newText, true)
                            }
                        )
                    )
                    // The sort bar is hidden while a filter is active.
                    requireView().findViewById<LinearLayout>(R.id.view_sort_by).visibility =
                        View.GONE
                }
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Filtering already happens as text changes, so submitting only removes focus and
                // closes the keyboard.
                searchView?.clearFocus()
                return false
            }
        })

        // Item clicks are wired after initData so the adapter is already configured for the chosen
        // mode.
        listStoryAdapter.setItemClick(ItemClickListener(this))
    }

    override fun initialViewComponent() {
        super.initialViewComponent()

        (activity as DrawerViewInterface).lockDrawer()
        // The toolbar title comes directly from the category, which is null when the fragment was
        // not created through getInstance.
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_list_story).title =
            objCategory?.title

        // Observers are subscribed before initData so that results of the view-model requests made
        // in initData are not missed.
        subscribeUI()
        initData()
        event()

        // Shows a placeholder image in the banner slot until an ad replaces it.
        Glide.with(this)
            .load(R.drawable.content_placeholder)
            .into(requireView().findViewById<ImageView>(R.id.loading_banner))
    }

    /**
     * Each observer is bound to the fragment's lifecycle, so updates arrive only while the
     * fragment is active.
     */
    private fun subscribeUI() {
        storyViewModel.objStory.observe(
            this,
            ObjStoryObserver(this)
        )

        storyViewModel.listChapter.observe(
            this,
            ListChapterObserver(this)
        )

        storyViewModel.error.observe(
            this,
            Observer {
                // Comparing with true also covers a null value, which shows no toast.
                if (it == true) {
                    requireContext().toast(getString(R.string.load_fail_data))
                }
            }
        )
    }

    /**
     * The reading screen starts at once, and the detail fragment is pushed 500 ms later through a
     * Handler on the calling thread's looper.
     */
    fun switchScreen(data: Story) {
        val handler = Handler()
        handler.postDelayed({
            gotoStoryDetail(data)
        }, 500)
        startReadingActivity(data)
    }

    /**
     * Returns a new ordering without changing the input. RECENTLY_ADDED reverses the stored order
     * so the last stored item comes first, and an unknown key returns the list unchanged.
     */
    fun sortingListStory(sorted: String, listStory: List<Story>): List<Story> {
        return when (sorted) {
            "RECENTLY_ADDED" -> listStory.reversed()

            "A_Z" -> listStory.sortedWith(AZComparator)

            "Z_A" -> listStory.sortedWith(ZAComparator).reversed()

            "NEW_CHAPTER" -> listStory.sortedWith(NewChapterComparator())

            else -> listStory
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener that initData added, matched through the title, before the
        // Realm is closed on the last line.
        objCategory?.title?.run {
            if (this.contains(getString(R.string.recently_read))) {
                realmListStory.realmListHistory.removeChangeListener(listHistoryChangListener)
            } else if (this.contains(getString(R.string.favorite))) {
                realmListStory.realmListFavorite.removeChangeListener(listFavoriteChangListener)
            }
        }
        realm.close()
    }

    companion object {
        /**
         * Sets the category and the new-update list on a fresh instance; both must be set before
         * the view is built, since initData reads them.
         */
        fun getInstance(data: Category, favoritesNewUpdate: List<Story>): ListStoryFragment {
            return ListStoryFragment().also {
                it.objCategory = data
                it.favoritesNewUpdate = favoritesNewUpdate
            }
        }
    }
}
