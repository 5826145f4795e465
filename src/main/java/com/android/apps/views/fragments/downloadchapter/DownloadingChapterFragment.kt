/*
 * Shows every download record stored in the download Realm as a list, with a toolbar back button
 * and a button that cancels all downloads. initialVariable queries the records, binds them to
 * ChapterDownloadingAdapter and then wires the click handlers. The Realm opened at construction
 * serves both the list query and the cancel handler.
 */
package com.android.apps.views.fragments.downloadchapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.ChapterDownloadingAdapter
import com.android.apps.extensions.DownloadChapterWorker
import com.android.apps.model.RealmDownload
import com.android.apps.realm.RealmDB
import com.android.apps.views.fragments.BaseFragment
import com.android.apps.views.fragments.ViewFind
import io.realm.Sort

class DownloadingChapterFragment : BaseFragment() {
    /**
     * Each access looks the view up again instead of caching it.
     */
    private val chapters_downloading get() = ViewFind.find<RecyclerView>(this, R.id.chapters_downloading)
    private val toolbar_downloading_chapter get() = ViewFind.find<Toolbar>(this, R.id.toolbar_downloading_chapter)
    private val cancel_all_download get() = ViewFind.find<View>(this, R.id.cancel_all_download)
    private val realm = RealmDB.getRealmDownloadInstance()
    private lateinit var chapterDownloadingAdapter: ChapterDownloadingAdapter

    override fun getLayoutId(): Int = R.layout.fragment_downloading_chapter

    override fun initialVariable() {
        super.initialVariable()

        // all download tasks, oldest first
        val query = realm.where(RealmDownload::class.java)
        query.sort("dateDownload", Sort.ASCENDING)
        val result = query.findAll()

        // adapter to show all chapter on downloading
        chapterDownloadingAdapter = ChapterDownloadingAdapter(result)

        // No item animator, so rows redraw in place when the adapter reports changes.
        chapters_downloading.itemAnimator = null
        chapters_downloading.adapter = chapterDownloadingAdapter

        eventListener()
    }

    private fun eventListener() {
        toolbar_downloading_chapter.setNavigationOnClickListener {
            (context as AppCompatActivity).supportFragmentManager.popBackStack()
        }

        cancel_all_download.setOnClickListener {
            val query = realm.where(RealmDownload::class.java)
            // Keeps one record per chapterIndex, so a chapter with several records is passed to
            // the worker once.
            val distinctChapter = query.distinct("chapterIndex")
            // Unmanaged copies stay readable after the worker deletes or changes the matching
            // Realm rows.
            val chapterListCopied = realm.copyFromRealm(distinctChapter.findAll())

            DownloadChapterWorker.cancelAllDownload(chapterListCopied)
        }
    }
}
