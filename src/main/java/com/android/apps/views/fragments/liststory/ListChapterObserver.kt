package com.android.apps.views.fragments.liststory

import androidx.lifecycle.Observer
import com.android.apps.model.Chapter

/**
 * Puts the chapters loaded for the history entry the user opened into its stored story, then opens
 * the story's detail. The entry is cleared first, so a chapter list delivered again opens nothing.
 */
class ListChapterObserver(private val fragment: ListStoryFragment) : Observer<List<Chapter>> {
    override fun onChanged(list: List<Chapter>?) {
        val story = fragment.story ?: return
        // A null or empty list keeps the entry, so a later full list still opens it.
        if (list.isNullOrEmpty()) return
        fragment.story = null
        fragment.realm.executeTransaction {
            // Realm objects change only inside a transaction. The old chapters are replaced, not
            // merged.
            story.chapters.clear()
            story.chapters.addAll(list)
        }
        fragment.gotoStoryDetail(story)
    }
}
