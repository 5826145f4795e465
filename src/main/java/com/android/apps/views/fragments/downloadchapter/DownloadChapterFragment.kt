/*
 * Lets the user pick chapters of one story and either queue them for download or delete their
 * files, while a floating indicator reports download state. The indicator is driven from two
 * places: a PREPARE_DOWNLOAD shared-preference value and change events on the download records
 * kept in a separate Realm. The adapter and the start and delete buttons share one selection list.
 * eventListener needs realmResultDownload, which initialVariable assigns, so initialVariable must
 * run before initialViewComponent. onDestroy detaches both listeners and closes both Realm
 * instances opened at construction.
 */
package com.android.apps.views.fragments.downloadchapter

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.App
import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.ChapterDownloadAdapter
import com.android.apps.extensions.DownloadChapterWorker
import com.android.apps.extensions.addNoMediaFile
import com.android.apps.extensions.md5
import com.android.apps.extensions.toast
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.RealmDownload
import com.android.apps.model.Story
import com.android.apps.realm.RealmDB
import com.android.apps.realm.addHistory
import com.android.apps.realm.addRealmDownload
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.isExistsStoryInHistory
import com.android.apps.realm.updateRecentlyRead
import com.android.apps.utils.fragment.push
import com.android.apps.utils.prefs.get
import com.android.apps.views.fragments.BaseFragment
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults
import java.io.File
import java.util.concurrent.TimeUnit

class DownloadChapterFragment : BaseFragment() {

    companion object {
        const val SELECT_ALL = "SELECT_ALL"
        const val DESELECT_ALL = "DESELECT_ALL"
        /**
         * The story is stored straight into the field; with a null story initialVariable builds no
         * adapter and the chapter list stays empty.
         */
        fun getInstance(data: Story?): DownloadChapterFragment {
            val downloadChapterFragment = DownloadChapterFragment()
            downloadChapterFragment.story = data
            return downloadChapterFragment
        }
    }

    /**
     * Tracks which label the select-all button shows; the delete handler also resets it to false.
     */
    private var isSelectAll = false
    private var disposable: Disposable? = null
    private var story: Story? = null
    /**
     * Passed to ChapterDownloadAdapter and read by the start and delete buttons as the current
     * chapter selection.
     */
    private var realmDownloadChapter: ArrayList<RealmDownload> = arrayListOf()
    private lateinit var realmResultDownload: RealmResults<RealmDownload>
    private lateinit var chapterDownloadAdapter: ChapterDownloadAdapter
    /**
     * Two Realm instances are opened when the fragment is built, one for download records and one
     * default; onDestroy closes both.
     */
    private val realmDownload = RealmDB.realmDownloadInstance
    private val realm = Realm.getDefaultInstance()
    private val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(App.instance) }

    /**
     * Reacts only to the PREPARE_DOWNLOAD key, compared ignoring case; a value of 0 leaves the
     * views untouched.
     */
    private val prepareDownload = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key.equals("PREPARE_DOWNLOAD", true)) {
            // A nonzero value switches the indicator to its preparing look: the image shows, the
            // chapter number hides, and the value itself becomes the bar progress.
            if (prefs["PREPARE_DOWNLOAD", 0] != 0) {
                requireView().findViewById<ConstraintLayout>(R.id.fab_prorgess_downloading)?.apply {
                    visibility = VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.prepare_download)?.visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.index_chapter).apply {
                    visibility = INVISIBLE
                }
                requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading).apply {
                    progress = prefs["PREPARE_DOWNLOAD", 0]
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private val changeRealmDownload = object : OrderedRealmCollectionChangeListener<RealmResults<RealmDownload>> {
        override fun onChange(resultDownloads: RealmResults<RealmDownload>?, changeSet: OrderedCollectionChangeSet?) {
            view ?: return // on the back stack under the downloads screen: no view to update
            // A null changeSet skips both updates.
            changeSet?.let { changes ->
                changes.insertionRanges.let { insertions ->
                    if (!insertions.isNullOrEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.fab_prorgess_downloading)?.visibility = VISIBLE
                        requireView().findViewById<ImageView>(R.id.prepare_download)?.visibility = INVISIBLE
                        requireView().findViewById<TextView>(R.id.index_chapter).apply {
                            visibility = VISIBLE
                        }

                        // Every range writes to the same two views, so only the last range counts;
                        // with insertions at indices 0..2 and 5, the record at index 5 supplies
                        // the chapter number and progress.
                        for (range in insertions) {
                            requireView().findViewById<TextView>(R.id.index_chapter).text = "#${realmResultDownload[range.startIndex]?.chapterIndex.toString()}"
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading).progress = realmResultDownload[range.startIndex]?.progress ?: 0
                        }
                    }
                }

                // Once no download records are left, the indicator hides and the chapter list is
                // redrawn.
                if (resultDownloads.isNullOrEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.fab_prorgess_downloading)?.visibility = INVISIBLE
                    requireView().findViewById<TextView>(R.id.index_chapter).text = ""
                    chapterDownloadAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun eventListener() {
        realmResultDownload.addChangeListener(changeRealmDownload)
        // Tapping the indicator opens DownloadingChapterFragment on the back stack over this
        // screen.
        requireView().findViewById<ConstraintLayout>(R.id.fab_prorgess_downloading).setOnClickListener {
            (context as AppCompatActivity)
                .supportFragmentManager
                .push(DownloadingChapterFragment(), containerId = R.id.main, addToBackStack = true)
        }
        requireView().findViewById<MaterialToolbar>(R.id.toolbar_download_chapter).setNavigationOnClickListener {
            (context as AppCompatActivity).supportFragmentManager.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.select_all).setOnClickListener {
            if (isSelectAll) {
                chapterDownloadAdapter.updateStateSelectItem(DESELECT_ALL)
                requireView().findViewById<TextView>(R.id.select_all).apply {
                    text = getString(R.string.text_select_all)
                }
                isSelectAll = false
            } else {
                chapterDownloadAdapter.updateStateSelectItem(SELECT_ALL)
                requireView().findViewById<TextView>(R.id.select_all).apply {
                    text = getString(R.string.text_deselect_all)
                }
                isSelectAll = true
            }
        }

        requireView().findViewById<TextView>(R.id.start_download).setOnClickListener {
            if (realmDownloadChapter.isNotEmpty()) {
                // story is replaced by the history object returned from Realm, so from here on it
                // may be a managed object.
                story = story?.let {
                    (if (!realm.isExistsStoryInHistory(it.url)) {
                        realm.addHistory(it)
                    } else {
                        realm.getStoryInHistory(it.url)!!
                    })?.apply {
                        // The story's own realm instance is used here
                        this.realm.updateRecentlyRead(url)
                    }
                }
                context?.toast(getString(R.string.text_start_downloading))
                context?.addNoMediaFile()
                // Records are saved in chapter order; a selection of chapters 5, 2 and 9 is stored
                // and downloaded as 2, 5, 9.
                realmDownload.addRealmDownload(realmDownloadChapter.sortedBy { it.chapterIndex })
                story?.let { theStory ->
                    val saveStory = if (theStory.isManaged) {
                        realm.copyFromRealm(theStory)
                    } else theStory

                    DownloadChapterWorker.writeInfoToFolder(saveStory)
                }

                // The worker gets the same sorted order as the stored records.
                DownloadChapterWorker.downloadChapter(requireContext(), realmDownloadChapter.sortedBy { it.chapterIndex })
            } else {
                context?.toast(getString(R.string.text_please_select_chapter))
            }
        }

        requireView().findViewById<TextView>(R.id.delete_chapter).setOnClickListener {
            if (realmDownloadChapter.isNotEmpty()) {
                for (i in 0 until realmDownloadChapter.size) {
                    // Each selected chapter maps to ROOT_PATH/<md5 of
                    // idStory>/chapter_<chapterIndex>; for chapter 3 the last segment is
                    // chapter_3. Missing folders are skipped. Only files are removed, and download
                    // records stay in Realm.
                    File("${ROOT_PATH}/${md5(realmDownloadChapter[i].idStory)}/chapter_${realmDownloadChapter[i].chapterIndex}").apply {
                        if (exists()) {
                            deleteRecursively()
                        }
                    }
                }
                // After deleting, the selection is cleared and the select-all button returns to
                // its select state.
                chapterDownloadAdapter.updateStateSelectItem(DESELECT_ALL)
                context?.toast(getString(R.string.text_delete_successfully))
                requireView().findViewById<TextView>(R.id.select_all).apply {
                    text = getString(R.string.text_select_all)
                }
                isSelectAll = false
            } else {
                context?.toast(getString(R.string.text_please_select_chapter))
            }
        }
    }

    private fun prepareDownload() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading)?.apply {
            progress = 0
        }

        disposable?.dispose()

        disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading) != null) {
                    if (requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading).progress < 96) {
                        requireView().findViewById<ProgressBar>(R.id.progress_bar_downloading).progress++
                    }
                }
            }
    }

    /**
     * Registers the preference listener and loads every download record. The query result is the
     * collection the change listener watches.
     */
    override fun initialVariable() {
        super.initialVariable()
        prefs.registerOnSharedPreferenceChangeListener(prepareDownload)
        realmResultDownload = realmDownload.where(RealmDownload::class.java).findAll()

        story?.let {
            // Managed chapters are copied out of Realm before they go to the adapter.
            val chapters = if (it.isManaged) {
                realm.copyFromRealm(it.chapters)
            } else {
                it.chapters
            }
            chapterDownloadAdapter = ChapterDownloadAdapter(chapters, realmDownloadChapter, it.url, it.thumbnail, it.name)
            requireView().findViewById<RecyclerView>(R.id.list_chapter_download).adapter = chapterDownloadAdapter

            // With no chapters the downloaded-marker row is hidden.
            if (it.chapters.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.tick_is_downloaded_chapter).visibility = GONE
            }
        }
    }

    override fun initialViewComponent() {
        super.initialViewComponent()
        // Glide loads the download drawable into the image shown while preparing.
        Glide.with(this)
            .load(R.drawable.download)
            .into(requireView().findViewById<ImageView>(R.id.prepare_download))
        // When the view is rebuilt while the interval subscription is still running, the indicator
        // is shown again.
        if (disposable != null && !disposable!!.isDisposed) {
            requireView().findViewById<ConstraintLayout>(R.id.fab_prorgess_downloading).visibility = VISIBLE
        }

        eventListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before realmDownload is closed, because realmResultDownload
        // belongs to that instance.
        realmResultDownload.removeChangeListener(changeRealmDownload)
        realmDownload.close()
        realm.close()
        prefs.unregisterOnSharedPreferenceChangeListener(prepareDownload)
    }

    override fun getLayoutId() = R.layout.fragment_download_chapter

}
