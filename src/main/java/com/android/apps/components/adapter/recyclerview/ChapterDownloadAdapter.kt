/*
 * Turns a story's chapters into checkable rows whose checked state lives only in the caller's
 * selected list, not in the views. Binding reads that list, and a row tap or updateStateSelectItem
 * writes to it and then asks for a rebind. Entries are matched by chapter index. A chapter counts
 * as downloaded when the path ROOT_PATH/<md5 of the story URL>/chapter_<index> exists.
 */
package com.android.apps.components.adapter.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.extensions.md5
import com.android.apps.model.Chapter
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.RealmDownload
import com.android.apps.views.fragments.downloadchapter.DownloadChapterFragment
import java.io.File

/**
 * The chapters of a story to pick for download: a tap checks or unchecks a row, kept as a queue entry
 * in [selected] (the download screen's list); chapters already on disk are marked.
 */
class ChapterDownloadAdapter(
    private val chapters: List<Chapter>,
    private val selected: ArrayList<RealmDownload>,
    private val urlStory: String,
    private val thumbnail: String,
    private val name: String
) : RecyclerView.Adapter<ChapterDownloadAdapter.Holder>() {

    /**
     * Holds the row's three views so binding needs no lookups; the layout must contain all three
     * ids, or building the holder fails.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.name_chapter_download)
        val check: CheckBox = view.findViewById(R.id.check_chapter_download)
        val downloaded: View = view.findViewById(R.id.icon_chapter_downloaded)
    }

    /** DownloadChapterFragment.SELECT_ALL checks every chapter, DESELECT_ALL none. */
    fun updateStateSelectItem(state: String) {
        // Clearing first keeps select-all from adding a second entry for a chapter that was
        // already checked; DESELECT_ALL, or any other value, leaves the list empty.
        selected.clear()
        if (state == DownloadChapterFragment.SELECT_ALL) chapters.forEach { selected.add(entry(it)) }
        notifyDataSetChanged()
    }

    /**
     * Each call builds a new entry with a fresh random uuid, so two entries for one chapter are
     * never equal; that is why checks compare chapterIndex instead.
     */
    private fun entry(chapter: Chapter) = RealmDownload(
        idStory = urlStory, urlChapter = chapter.chapterLink, chapterIndex = chapter.index,
        chapterName = chapter.chapterName, nameStory = name, thumbnail = thumbnail
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chapter_download, parent, false))

    override fun getItemCount() = chapters.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chapter = chapters[position]
        holder.title.text = chapter.chapterName
        // The check is recomputed from the list on every bind, so a recycled row never keeps a
        // stale tick.
        holder.check.isChecked = selected.any { it.chapterIndex == chapter.index }
        // Example: for story URL u and chapter 5 it looks for ROOT_PATH/md5(u)/chapter_5;
        // INVISIBLE keeps the icon's space, so titles stay aligned either way.
        holder.downloaded.visibility =
            if (File("$ROOT_PATH/${urlStory.md5()}/chapter_${chapter.index}").exists()) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // This is the toggle: removeAll returns true when it dropped an entry for this index
            // (uncheck); otherwise nothing matched and the chapter is added (check).
            if (!selected.removeAll { it.chapterIndex == chapter.index }) selected.add(entry(chapter))
            // The position is read at click time, not captured at bind, because the row may have
            // moved since it was bound.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }
}
