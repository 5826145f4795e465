/*
 * Shows one story's detail screen: a Story handed to getInstance is sent to StoryViewModel, and as
 * its LiveData observers fire the fragment fills the header, builds a two-page pager of
 * DetailFragment and ChapterFragment, and writes the fetched info and chapter list back into the
 * story held in Realm. The hooks depend on each other in order: initialVariable must set
 * realmResultDownload before initialViewComponent calls eventClick, and load starts the fetch plus
 * a timer-driven progress bar that the detail observer later disposes. Download progress reaches
 * the floating progress button from two sources, the Realm download queue and a PREPARE_DOWNLOAD
 * preference. onDestroy removes both listeners, clears the shared detailFragment and closes this
 * fragment's Realm.
 */
package com.android.apps.views.fragments.storydetail

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.android.apps.R
import com.android.apps.components.drawer.DrawerViewInterface
import com.android.apps.components.proversion.ProVersionDialog
import com.android.apps.components.viewpager.adapter.FragmentContentPagerAdapter
import com.android.apps.extensions.DownloadChapterWorker
import com.android.apps.extensions.md5
import com.android.apps.extensions.startReading
import com.android.apps.extensions.toast
import com.android.apps.model.Chapter
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.RealmDownload
import com.android.apps.model.Story
import com.android.apps.model.StoryFavorite
import com.android.apps.model.StoryHistory
import com.android.apps.realm.RealmDB
import com.android.apps.realm.addFavorite
import com.android.apps.realm.addHistory
import com.android.apps.realm.deleteStoryInFavorite
import com.android.apps.realm.getRealmListStory
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.isExistsStoryInFavorite
import com.android.apps.realm.isExistsStoryInHistory
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.utils.fragment.push
import com.android.apps.utils.permission.Permissions
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.prefs
import com.android.apps.utils.prefs.put
import com.android.apps.views.StoryViewModel
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.views.fragments.BaseFragment
import com.android.apps.views.fragments.dialogfragment.DialogInputChapter
import com.android.apps.views.fragments.dialogfragment.DialogPaypalPayment
import com.android.apps.views.fragments.downloadchapter.DownloadChapterFragment
import com.android.apps.views.fragments.downloadchapter.DownloadingChapterFragment
import com.apps.android.library.iab.client.IAPClient
import com.apps.library.auto.notification.library.AutoNotificationManager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults
import java.io.File
import java.io.FileFilter
import java.net.URLEncoder
import java.util.Calendar
import java.util.concurrent.TimeUnit

class StoryDetailFragment : BaseFragment() {

    /**
     * Opened when the fragment is constructed and closed in onDestroy; the read button can replace
     * story with an object from this Realm, and updateInfoStory and the chapter observer write to
     * story inside this Realm's transactions.
     */
    private val realm: Realm = Realm.getDefaultInstance()
    /**
     * Set only by getInstance and by the read button, never from fragment arguments, so a fragment
     * rebuilt through the default constructor has null here and initialVariable and load then do
     * nothing.
     */
    private var story: Story? = null
    /**
     * Holds the loading-bar timer from loadingData; disposed when the detail arrives, when
     * loadingData runs again, and in onDestroy.
     */
    private var disposable: Disposable? = null
    private lateinit var pagerAdapter: FragmentContentPagerAdapter
    /**
     * Live query over the download queue, assigned in initialVariable; eventClick and onDestroy
     * touch it, so both fail with an uninitialized-property error if initialVariable has not run.
     */
    private lateinit var realmResultDownload: RealmResults<RealmDownload>
    /**
     * The first read must happen while the fragment is attached, because context!! throws
     * otherwise; later reads reuse the cached instance.
     */
    private val prefs: SharedPreferences by lazy { context!!.prefs() }
    private val storyViewModel: StoryViewModel by viewModels()
    private val configRepository: ConfigRepository by lazy { ConfigRepository.getInstance(context!!) }
    private val iapClient by lazy { IAPClient.getInstance(requireContext()) }
    /**
     * Evaluates to null if the first read happens when there is no context, and stays null
     * afterwards.
     */
    private val iapRepository: IAPRepository? by lazy {
        context?.let { IAPRepository.getInstance(it) }
    }

    companion object {
        /**
         * Shared by every instance: initViewPager sets it, the read button uses it, and onDestroy
         * sets it to null, so a second detail screen overwrites the first one's value and the
         * first one's onDestroy clears the second's.
         */
        var detailFragment: DetailFragment? = null

        /**
         * The story is stored straight in the field instead of an arguments bundle, so it is kept
         * only as long as this instance lives.
         */
        fun getInstance(data: Story): StoryDetailFragment {
            val storyDetailFragment = StoryDetailFragment()
            storyDetailFragment.story = data
            return storyDetailFragment
        }
    }

    /**
     * Draws the download queue on the floating progress button. When several change ranges arrive,
     * each range overwrites the same views with its own first row, so the last range wins; with
     * ranges starting at 0 and at 2, row 2's chapter index and progress are what remain on screen.
     */
    @SuppressLint("SetTextI18n")
    private val changeRealmDownload =
        OrderedRealmCollectionChangeListener<RealmResults<RealmDownload>> { downloads, changeSet ->
            // the queue changes while the download screens cover this one (no view then)
            view ?: return@OrderedRealmCollectionChangeListener
            if (changeSet != null) {
                // Only changed ranges are read, so insertions and deletions alone do not update
                // the index text or progress.
                changeSet.changeRanges?.takeIf { it.isNotEmpty() }?.let {
                    requireView().fab_prorgess_downloading.visibility = View.VISIBLE
                    requireView().prepare_download.visibility = View.INVISIBLE
                    requireView().index_chapter.visibility = View.VISIBLE

                    for (range in changeSet.changeRanges) {
                        requireView().index_chapter.text = "#${realmResultDownload[range.startIndex]?.chapterIndex}"
                        requireView().progress_bar_downloading.progress = realmResultDownload[range.startIndex]?.progress ?: 0
                    }
                }

                // An empty queue hides the button and makes the chapter adapter rebind every row.
                if (downloads == null || downloads.isEmpty()) {
                    requireView().fab_prorgess_downloading?.visibility = View.INVISIBLE
                    ChapterFragment.chapterAdapter?.notifyDataSetChanged()
                }
            }
        }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, so a lambda passed
     * inline could be collected. The key is matched case-insensitively. A value of 0 means nothing
     * is being prepared and changes nothing; any other value is shown directly as progress, with
     * the download icon visible and the chapter index hidden.
     */
    private val prepareDownload = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key.equals("PREPARE_DOWNLOAD", true)) {
            if (prefs.get("PREPARE_DOWNLOAD", 0) != 0) {
                requireView().fab_prorgess_downloading?.visibility = View.VISIBLE
                requireView().prepare_download?.visibility = View.VISIBLE
                requireView().index_chapter?.visibility = View.INVISIBLE
                requireView().progress_bar_downloading?.progress = prefs.get("PREPARE_DOWNLOAD", 0)
            }
        }
    }

    /**
     * Asks the IAP client whether this email bought the SKU named in config. Only a purchase with
     * isClickBackupData false sets PRO_VERSION to 1, which is what handleEventClickMenuDownload
     * checks, and shows the restore-success dialog; every other outcome opens the payment dialog.
     * Both dialog branches require the context to be an AppCompatActivity.
     */
    private fun checkPurchase(email: String) {
        iapClient.checkPurchase(email, configRepository.getIAPProVersionSKU()) { isPurchase ->
            if (isPurchase) {
                if (!MainActivity.isClickBackupData()) {
                    prefs.put("PRO_VERSION", 1)
                    context?.let { ProVersionDialog.showDialogRestorePurchaseSuccess(it) }
                } else {
                    context?.run {
                        DialogPaypalPayment().show(
                            (this as AppCompatActivity).supportFragmentManager,
                            DialogPaypalPayment::class.java.name
                        )
                    }
                }
            } else {
                context?.run {
                    DialogPaypalPayment().show(
                        (this as AppCompatActivity).supportFragmentManager,
                        DialogPaypalPayment::class.java.name
                    )
                }
            }
        }
    }

    /**
     * Uses realmResultDownload, so it must run after initialVariable.
     */
    private fun eventClick() {
        realmResultDownload.addChangeListener(changeRealmDownload)

        requireView().fab_prorgess_downloading.setOnClickListener {
            (context as AppCompatActivity)
                .supportFragmentManager
                .push(
                    DownloadingChapterFragment(),
                    0,
                    0,
                    R.id.main,
                    true
                )
        }

        // popBackStack is asynchronous, so the count read next still includes this screen; a count
        // of 1 means nothing is left behind it, and the drawer locked in initialViewComponent is
        // unlocked again.
        requireView().toolbar_story_detail.setNavigationOnClickListener {
            val fm = (context as AppCompatActivity).supportFragmentManager
            fm.popBackStack()
            if (fm.backStackEntryCount == 1) {
                (activity as DrawerViewInterface).unlockDrawer()
            }
        }

        // Swaps story for the copy kept in history: a new story is stored through addHistory,
        // whose return value is kept, and an existing one is read back, so the listeners and the
        // reader below receive the stored object.
        requireView().read_story.setOnClickListener {
            story = story?.let {
                if (!realm.isExistsStoryInHistory(it.url))
                    realm.addHistory(it)
                else
                    realm.getStoryInHistory(it.url)!!
            }

            // The condition always passes, so this block runs whenever story is non-null. It hands
            // the story to the chapter adapter and the detail page before opening the reader.
            story?.takeIf {
                if (!realm.isExistsStoryInHistory(it.url))
                    realm.addHistory(it)
                true
            }?.let {
                ChapterFragment.chapterAdapter?.addChangeListener(it)
                detailFragment?.addChangeListener(it)
                startReadingActivity()
            }
        }

        // Every item returns true, so each click counts as handled, including ids not listed.
        requireView().toolbar_story_detail.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.download_chapter -> {
                    handleEventClickMenuDownload()
                }
                R.id.favorite -> {
                    story?.let { story ->
                        if (!realm.isExistsStoryInFavorite(story.url)) {
                            realm.addFavorite(story)
                            it.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorited)
                            requireContext().toast(getString(R.string.added_to_favorite))
                            // The deep link carries the story URL form-encoded in UTF-8, so
                            // characters such as & or ? in it cannot break the query string.
                            AutoNotificationManager.updateData(
                                story.url,
                                getString(R.string.title_favorite_notification),
                                story.name,
                                story.thumbnail,
                                "manga://story?url=${URLEncoder.encode(story.url, Charsets.UTF_8.name())}",
                                2
                            )
                            // Passes a one-element list holding only this story's URL.
                            storyViewModel.getStoriesFavoriteNewUpdate(listOf(story.url))
                        } else {
                            realm.deleteStoryInFavorite(story.url)
                            it.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite)
                            requireContext().toast(getString(R.string.remove_from_favorite))
                        }
                    }
                }
                // show is called on the nullable chain, so no dialog appears when story is null.
                R.id.goto_chapter_sdetail -> {
                    story?.let {
                        DialogInputChapter.getInstance(it)
                    }?.show(
                        (requireContext() as AppCompatActivity).supportFragmentManager,
                        DialogInputChapter::class.java.name
                    )
                }
            }
            true
        }

        requireView().view_pager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 1 is ChapterFragment because of the array order in initViewPager, so the
            // view-type button shows only on the chapter tab.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    requireView().fab_view_type.visibility = View.VISIBLE
                } else {
                    requireView().fab_view_type.visibility = View.INVISIBLE
                }
            }

        })

        // Flips STYLES_LIST_CHAPTER between 0 and 1 and shows the icon for the new value, using
        // the same pairing as initialViewComponent: 0 with the by-position icon, 1 with the
        // by-chapter icon.
        requireView().fab_view_type.setOnClickListener {
            if (prefs.get("STYLES_LIST_CHAPTER", 0) == 0) {
                prefs.put("STYLES_LIST_CHAPTER", 1)
                requireView().fab_view_type.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_show_list_by_chapter
                    )
                )
            } else {
                prefs.put("STYLES_LIST_CHAPTER", 0)
                requireView().fab_view_type.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_show_list_by_position
                    )
                )
            }
        }
    }

    /**
     * Downloads are allowed when PRO_VERSION is 1 or IAP is switched off in config. An unset
     * preference reads as -1, which counts as not pro. If the storage permission is granted,
     * DownloadChapterFragment opens; if it is denied, a dialog offers the settings screen. Without
     * pro, the pro dialog collects an email and passes it to checkPurchase.
     */
    private fun handleEventClickMenuDownload() {
        if (prefs.get("PRO_VERSION", -1) == 1 || !configRepository.getEnableIAP()) {
            Permissions.Builder(requireContext())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .ensure()
                .requestIfFailed()
                .onGranted { _, _ ->
                    (context as AppCompatActivity).supportFragmentManager
                        .push(
                            DownloadChapterFragment.getInstance(story),
                            0,
                            0,
                            R.id.main,
                            true
                        )
                }.onDenied { _, _ ->
                    context?.let { showDialogGotoSetting(it) }
                }.check()
        } else
            context?.let { ProVersionDialog.showDialogDownloadFeature(it) { email -> checkPurchase(email) } }
    }

    /**
     * Builds fresh page fragments on every non-empty detail emission and stores the detail page in
     * the shared field, replacing any earlier one. The view-type button is passed on to
     * DetailFragment.
     */
    private fun initViewPager(mangaInfo: Story) {
        detailFragment = DetailFragment.getInstance(
            getString(R.string.tab_detail),
            mangaInfo.url,
            mangaInfo.summary,
            requireView().fab_view_type
        )

        pagerAdapter = FragmentContentPagerAdapter(
            childFragmentManager,
            arrayOf<BaseFragment>(
                detailFragment!!,
                ChapterFragment.getInstance(
                    getString(R.string.tab_chapter),
                    mangaInfo
                )
            )
        )

        // With only two pages, a limit of 1 keeps both pages created while either one is shown.
        requireView().view_pager.offscreenPageLimit = 1
        requireView().view_pager.adapter = pagerAdapter
        requireView().view_pager.currentItem = 0
        requireView().tab_layout.setupWithViewPager(requireView().view_pager)
    }

    /**
     * Resetting to 0 and disposing the previous timer stops two timers from ever advancing the bar
     * at once.
     */
    private fun loadingData() {
        requireView().loading_story_detail?.progress = 0
        disposable?.dispose()
        disposable = Observable.interval(0, 25, TimeUnit.MILLISECONDS)
            .subscribe {
                // Ticks that arrive once the view is gone are dropped, so requireView below cannot
                // throw.
                if (view?.loading_story_detail == null) return@subscribe
                // Adds 25 every 25 ms and stops at 9600, which it reaches after 384 ticks, about
                // 9.6 seconds. The timer keeps ticking at the cap until it is disposed.
                if (requireView().loading_story_detail.progress < 9600) {
                    requireView().loading_story_detail.progress += 25
                }
            }
    }

    /**
     * Opens the system details page for this app's package. The context must be an Activity, and
     * the result with request code 101 goes to that activity, not to this fragment.
     */
    private fun openSettings(context: Context) {
        val i =
            Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        i.data = uri
        (context as Activity).startActivityForResult(
            i,
            101
        )
    }

    /**
     * Rewrites the story info only when its folder, ROOT_PATH plus the MD5 of the URL, has at
     * least one subdirectory; listFiles returns null for a path it cannot list, which is handled
     * the same as empty. A story managed by Realm is first copied out with copyFromRealm, so the
     * worker gets a detached object.
     */
    private fun setDataForDownload(story: Story) {
        val root = File(ROOT_PATH + "/" + story.url.md5())
        val filter = FileFilter { it.isDirectory }

        if (root.exists()) {
            val fileLists = root.listFiles(filter)
            if (fileLists != null && fileLists.isNotEmpty()) {
                DownloadChapterWorker.writeInfoToFolder(
                    if (story.isManaged)
                        realm.copyFromRealm(story)
                    else
                        story
                )
            }
        }
    }

    /**
     * Both buttons dismiss the dialog; the positive one opens the settings page first.
     */
    private fun showDialogGotoSetting(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.text_permissions_message))
            .setPositiveButton(context.getString(R.string.text_goto_setting)) { dialog, _ ->
                openSettings(context)
                dialog.dismiss()
            }
            .setNegativeButton(context.getText(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Shows the menu items and info rows that initialViewComponent hid. Thumbnail and title come
     * from the field story, while author, category, status and rate come from the fetched info.
     * The read button is shown only when IS_SUPPORT_COUNTRY_CODE is true, and removed from layout
     * with GONE otherwise.
     */
    private fun showInfoStory(info: Story?) {
        story?.takeIf { true }?.let {
            requireView().toolbar_story_detail.menu.getItem(0).isVisible = true
        }
        requireView().toolbar_story_detail.menu.getItem(1).isVisible = true
        requireView().toolbar_story_detail.menu.getItem(2).isVisible = true

        requireView().info_author.visibility = View.VISIBLE
        requireView().info_category.visibility = View.VISIBLE
        requireView().info_status.visibility = View.VISIBLE
        requireView().info_rate.visibility = View.VISIBLE

        if (prefs.get("IS_SUPPORT_COUNTRY_CODE", false)) {
            requireView().read_story.visibility = View.VISIBLE
        } else {
            requireView().read_story.visibility = View.GONE
        }

        requireView().loading_story_detail.visibility = View.GONE
        Glide.with(this)
            .load(story?.thumbnail)
            .placeholder(R.color.colorWhite)
            .into(requireView().story_thumbnail)

        requireView().story_title.text = story?.name
        requireView().story_author.text = String.format(" %s", info?.author)
        requireView().story_category.text = String.format(" %s", info?.category)
        requireView().story_status.text = String.format(" %s", info?.status)
        requireView().story_rate.text = String.format(" %s", info?.rate)

        requireView().read_story.text = requireContext().getString(R.string.read)
    }

    /**
     * Starts the reader at the story's current chapter; does nothing when detached.
     */
    private fun startReadingActivity() {
        context?.let { it.startReading(story?.currentChapter, story?.url) }
    }

    /**
     * Observers are bound to the fragment's lifecycle, not the view's, so they stay registered
     * until the fragment is destroyed.
     */
    private fun subscribeUI() {
        storyViewModel.storyDetail.observe(this@StoryDetailFragment, object : Observer<Story> {
            override fun onChanged(data: Story?) {
                // An emission with an empty URL counts as no data and leaves the screen in its
                // loading state. Otherwise the steps run in order: fill the header, store the
                // info, build the pager, fetch chapters, rewrite download info, then stop the
                // loading timer.
                data?.takeIf { it.url.isNotEmpty() }?.let {
                    showInfoStory(it)
                    updateInfoStory(it)
                    initViewPager(it)
                    storyViewModel.getChapters(it)
                    setDataForDownload(it)
                    disposable?.dispose()
                }
            }
        })

        storyViewModel.listChapter.observe(this@StoryDetailFragment, object :
            Observer<List<Chapter>> {
            override fun onChanged(data: List<Chapter>?) {
                // The chapters come with the detail: the story keeps them and their count, as history
                // and the readers read a story's chapters from its stored copy, and the favourites'
                // new-chapter check compares the site's count with the one seen here.
                val current = story ?: return
                // Writes only when the link sequence differs. Stored [a, b] against fetched [a, b]
                // is skipped; fetched [a, b, c] replaces the list and sets chapterCount to 3.
                if (data.isNullOrEmpty() || current.chapters.map { it.chapterLink } == data.map { it.chapterLink }) return
                // Copies the list before the transaction, so the write works on a fixed snapshot.
                val chapters = data.toList()
                realm.executeTransaction {
                    current.chapters.clear()
                    current.chapters.addAll(chapters)
                    current.chapterCount = chapters.size
                }
            }
        })

        storyViewModel.error.observe(this@StoryDetailFragment, object : Observer<Boolean> {
            override fun onChanged(data: Boolean?) {
                // Only true shows the toast; false and null are ignored.
                if (data == true) context?.toast(getString(R.string.load_fail_data))
            }
        })

        storyViewModel.listStory.observe(this@StoryDetailFragment, object :
            Observer<MutableList<Story>?> {
            // Runs one async transaction per story on RealmDB.realmDB and merges into the matching
            // history and favourite rows. An empty author, category or status keeps the stored
            // value, rate and summary are written only when non-empty, and newChapterAt on a
            // favourite is always overwritten. A story with no matching row changes nothing.
            override fun onChanged(data: MutableList<Story>?) {
                data?.forEach { item ->
                    RealmDB.realmDB.executeTransactionAsync(Realm.Transaction {
                        val historyItem =
                            it.getRealmListStory().realmListHistory.where().equalTo(
                                "url",
                                item.url
                            ).findFirst()

                        if (historyItem != null) {
                            historyItem.author = item.author.ifEmpty { historyItem.author }
                            historyItem.category = item.category.ifEmpty { historyItem.category }
                            historyItem.status = item.status.ifEmpty { historyItem.status }

                            if (!item.rate.isNullOrEmpty()) {
                                historyItem.rate = item.rate
                            }

                            if (!item.summary.isNullOrEmpty()) {
                                historyItem.summary = item.summary
                            }
                        }

                        it.getRealmListStory().realmListFavorite.where()
                            .equalTo("url", item.url).findFirst()
                            ?.let { favorite ->
                                favorite.author = item.author.ifEmpty { favorite.author }
                                favorite.category = item.category.ifEmpty { favorite.category }
                                favorite.status = item.status.ifEmpty { favorite.status }
                                if (!item.rate.isNullOrEmpty()) {
                                    favorite.rate = item.rate
                                }

                                if (!item.summary.isNullOrEmpty()) {
                                    favorite.summary = item.summary
                                }

                                favorite.newChapterAt =
                                    item.newChapterAt
                            }
                    })
                }
            }
        })
    }

    /**
     * Unlike the listStory merge, this copies all five fields even when they are empty,
     * overwriting stored values.
     */
    private fun updateInfoStory(data: Story) {
        realm.executeTransaction {
            story?.apply {
                this.author = data.author
                this.category = data.category
                this.status = data.status
                this.rate = data.rate
                this.summary = data.summary
            }
        }
    }

    /**
     * The download query runs on RealmDB.realmDownloadInstance, a different Realm from the one
     * this fragment closes, and its listener is added later in eventClick.
     */
    override fun initialVariable() {
        super.initialVariable()
        realmResultDownload = RealmDB.realmDownloadInstance.where(RealmDownload::class.java).findAll()
        prefs.registerOnSharedPreferenceChangeListener(prepareDownload)

        story?.let {
            storyViewModel.setStoryData(it)
        }
    }

    /**
     * Locks the drawer, which the navigation click unlocks. It also hides the three menu items
     * until showInfoStory shows them, and makes the expanded title transparent so only the
     * collapsed toolbar shows it.
     */
    override fun initialViewComponent() {
        super.initialViewComponent()
        (activity as DrawerViewInterface).lockDrawer()
        requireView().toolbar_story_detail.inflateMenu(R.menu.menu_detail_screen)
        requireView().toolbar_story_detail.menu.getItem(0).isVisible = false
        requireView().toolbar_story_detail.menu.getItem(1).isVisible = false
        requireView().toolbar_story_detail.menu.getItem(2).isVisible = false

        if (prefs.get("STYLES_LIST_CHAPTER", 0) == 0) {
            requireView().fab_view_type.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_show_list_by_position
                )
            )
        } else {
            requireView().fab_view_type.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_show_list_by_chapter
                )
            )
        }

        requireView().collapsing_info_story.setExpandedTitleColor(
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        )

        // Click wiring comes before the observers, so the views are already hooked up by the time
        // a value reaches an observer.
        eventClick()
        subscribeUI()

        Glide.with(this)
            .load(R.drawable.download)
            .into(requireView().prepare_download)
    }

    /**
     * Starts the detail fetch and the loading bar only when a story was supplied.
     */
    override fun load() {
        super.load()
        story?.let {
            storyViewModel.getStoryDetail(it.url)

            loadingData()
        }
    }

    /**
     * The Realm listener and prefs listener come off before this fragment's Realm is closed; the
     * download Realm behind realmResultDownload is left open.
     */
    override fun onDestroy() {
        super.onDestroy()
        realmResultDownload.removeChangeListener(changeRealmDownload)
        disposable?.dispose()
        prefs.unregisterOnSharedPreferenceChangeListener(prepareDownload)
        detailFragment = null
        realm.close()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_story_detail
    }

    // The views of fragment_story_detail, looked up in the view they are asked of.
    private val View.fab_prorgess_downloading get() = findViewById<View>(R.id.fab_prorgess_downloading)
    /**
     * Each access runs findViewById again on the receiver view; nothing is cached.
     */
    private val View.prepare_download get() = findViewById<ImageView>(R.id.prepare_download)
    private val View.index_chapter get() = findViewById<TextView>(R.id.index_chapter)
    private val View.progress_bar_downloading get() = findViewById<ProgressBar>(R.id.progress_bar_downloading)
    private val View.toolbar_story_detail get() = findViewById<MaterialToolbar>(R.id.toolbar_story_detail)
    private val View.read_story get() = findViewById<TextView>(R.id.read_story)
    private val View.view_pager get() = findViewById<ViewPager>(R.id.view_pager)
    private val View.fab_view_type get() = findViewById<FloatingActionButton>(R.id.fab_view_type)
    private val View.tab_layout get() = findViewById<TabLayout>(R.id.tab_layout)
    private val View.loading_story_detail get() = findViewById<ProgressBar>(R.id.loading_story_detail)
    private val View.info_author get() = findViewById<View>(R.id.info_author)
    private val View.info_category get() = findViewById<View>(R.id.info_category)
    private val View.info_status get() = findViewById<View>(R.id.info_status)
    private val View.info_rate get() = findViewById<View>(R.id.info_rate)
    private val View.story_thumbnail get() = findViewById<ImageView>(R.id.story_thumbnail)
    private val View.story_title get() = findViewById<TextView>(R.id.story_title)
    private val View.story_author get() = findViewById<TextView>(R.id.story_author)
    private val View.story_category get() = findViewById<TextView>(R.id.story_category)
    private val View.story_status get() = findViewById<TextView>(R.id.story_status)
    private val View.story_rate get() = findViewById<TextView>(R.id.story_rate)
    private val View.collapsing_info_story get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_info_story)
}
