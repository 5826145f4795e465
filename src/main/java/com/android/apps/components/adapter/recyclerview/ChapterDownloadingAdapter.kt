/*
 * Shows the download queue straight from a live Realm query. The adapter listens to the results
 * only while it is attached to a RecyclerView and redraws everything on any change, so progress
 * written by the downloader appears without the caller refreshing. A row's cancel hands
 * DownloadChapterWorker a detached copy of that row's entry.
 */
package com.android.apps.components.adapter.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.extensions.DownloadChapterWorker
import com.android.apps.model.RealmDownload
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults

/** The download queue, live: one row per chapter with its progress and a cancel button. */
class ChapterDownloadingAdapter(private val data: RealmResults<RealmDownload>) :
    RecyclerView.Adapter<ChapterDownloadingAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title_chapter_downloading)
        val progress: ProgressBar = view.findViewById(R.id.progress_chapter_downloading)
        val cancel: View = view.findViewById(R.id.cancel_chapter_downloading)
    }

    /**
     * Any change, even one row's progress tick, triggers a full rebind; the change set itself is
     * ignored.
     */
    private val changes = OrderedRealmCollectionChangeListener<RealmResults<RealmDownload>> { _, _ -> notifyDataSetChanged() }

    /**
     * The listener is registered only between attach and detach, so an adapter that is no longer
     * shown keeps no listener on the results.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = data.addChangeListener(changes)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = data.removeChangeListener(changes)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chapter_downloading, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null row is skipped, and the holder keeps whatever it showed before.
        val row = data[position] ?: return
        holder.title.text = "#${row.chapterIndex} ${row.nameStory}"
        holder.progress.progress = row.progress
        // copyFromRealm gives the worker a detached copy whose fields can still be read after the
        // live row is deleted or its Realm is closed.
        holder.cancel.setOnClickListener { DownloadChapterWorker.cancelDownload(row.realm.copyFromRealm(row)) }
    }
}
