/*
 * Builds a bottom sheet listing the chapter names of a story kept in the reading history, scrolled
 * to the current chapter. A tapped row reads that chapter in place when the host is the reader;
 * otherwise it starts reading and closes the host.
 */
package com.android.apps.views.fragments.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.android.apps.extensions.startReading
import com.android.apps.realm.getStoryInHistory
import com.android.apps.views.activities.reading.ReadingActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.realm.Realm

/** The chapters of a story in the reading history (newest first); a tap reads that chapter. */
class BottomSheetChapter : BottomSheetDialogFragment() {
    companion object {
        fun getInstance(urlStory: String) = BottomSheetChapter().apply {
            arguments = Bundle().apply { putString(URL_STORY, urlStory) }
        }

        private const val URL_STORY = "URL_STORY"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val url = requireArguments().getString(URL_STORY) ?: ""
        // The history entry is copied out of Realm before the instance closes, so its chapters
        // stay readable once use ends. A missing entry gives an empty list.
        val story = Realm.getDefaultInstance().use { getStoryInHistory(it, url)?.let { s -> it.copyFromRealm(s) } }
        val chapters = story?.chapters ?: listOf()
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, chapters.map { it.chapterName })
            // With no matching chapter, indexOfFirst gives -1, which is raised to 0 so the list
            // starts at the top.
            setSelection(chapters.indexOfFirst { it.index == story?.currentChapter }.coerceAtLeast(0))
            setOnItemClickListener { _, _, position, _ ->
                val index = chapters[position].index
                val reader = activity
                if (reader is ReadingActivity) reader.startReadingActivity(index)
                else {
                    reader?.startReading(index, url)
                    reader?.finish()
                }
                dismiss()
            }
        }
    }
}
