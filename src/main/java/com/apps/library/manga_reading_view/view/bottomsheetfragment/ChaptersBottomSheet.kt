/*
 * Shows the story's chapters in a vertical bottom sheet and reports the one tapped. newInstance
 * puts the story and callback into plain fields before the sheet is shown. onViewCreated builds
 * the list from listChapterContent and scrolls to the chapter whose index equals currentChapter.
 * Each bound row shows name and date and sets its own typeface and click listener; a tap passes
 * that chapter's index field to ItemClick, then dismisses the sheet.
 */
package com.apps.library.manga_reading_view.view.bottomsheetfragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apps.library.manga_reading_view.R
import com.apps.library.manga_reading_view.model.ChapterContent
import com.apps.library.manga_reading_view.model.StoryContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The story's chapters (name and date), the one being read in bold. A pick hands on the chapter's
 * number (not its row) and closes the sheet.
 */
class ChaptersBottomSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Both fields are set only here and read later by onViewCreated and the row taps, so a
         * sheet made with the bare constructor has no story and no callback.
         */
        fun newInstance(storyContent: StoryContent, itemClick: ItemClick): ChaptersBottomSheet {
            val chaptersBottomSheet = ChaptersBottomSheet()
            chaptersBottomSheet.storyContent = storyContent
            chaptersBottomSheet.itemClick = itemClick
            return chaptersBottomSheet
        }
    }

    private var storyContent: StoryContent? = null
    private var itemClick: ItemClick? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_list_submodule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no story the list is empty, and the scroll below goes to row 0.
        val chapters = storyContent?.listChapterContent ?: listOf()
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_bottom_sheet)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ChapterAdapter(chapters)
        // indexOfFirst gives -1 when no chapter carries the current number, and coerceAtLeast(0)
        // turns that into the top row. Example: chapters numbered 10, 9, 8 with currentChapter 9
        // scroll to row 1.
        recyclerView.scrollToPosition(chapters.indexOfFirst { it.index == storyContent?.currentChapter }.coerceAtLeast(0))
    }

    private inner class ChapterAdapter(private val chapters: List<ChapterContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = chapters.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val chapter = chapters[position]
            val name = holder.itemView.findViewById<TextView>(android.R.id.text1)
            name.text = chapter.chapterName
            // Matching by chapter number, not row, keeps the bold row right whatever order the
            // list has. Rows are reused, so the typeface is set both ways on every bind.
            name.setTypeface(null, if (chapter.index == storyContent?.currentChapter) Typeface.BOLD else Typeface.NORMAL)
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = chapter.dateUpdate
            // The listener is replaced on every bind so a reused row reports its current chapter.
            holder.itemView.setOnClickListener {
                // Passes the chapter number: a tap on row 0 of chapters 10, 9, 8 passes 10.
                itemClick?.onClick(chapter.index)
                dismiss()
            }
        }
    }

    /**
     * The argument named position receives a chapter number, not a list row.
     */
    interface ItemClick {
        fun onClick(position: Int)
    }
}
