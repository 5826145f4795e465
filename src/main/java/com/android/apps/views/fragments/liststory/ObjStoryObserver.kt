package com.android.apps.views.fragments.liststory

import android.view.View
import androidx.lifecycle.Observer
import com.android.apps.R
import com.android.apps.model.ObjStory

/**
 * Appends each page of stories to the list (in place of the loading row) and keeps the next page's
 * address. The value the view model held when the list view was built (the empty start, or the
 * last page before the user left the screen, which initData loads again) is not added twice; an
 * observer left from an earlier view of the fragment removes itself.
 */
class ObjStoryObserver(private val fragment: ListStoryFragment) : Observer<ObjStory> {
    private val adapter = fragment.listStoryAdapter
    /**
     * Captured at construction, because a new observer is handed the current value at once and
     * that value must be skipped.
     */
    private val shown = fragment.storyViewModel.objStory.value

    override fun onChanged(obj: ObjStory?) {
        // A rebuilt view brings a new adapter, and this observer then belongs to a view that is
        // gone.
        if (fragment.listStoryAdapter !== adapter) {
            fragment.storyViewModel.objStory.removeObserver(this)
            return
        }
        if (obj == null || obj === shown) return
        fragment.view?.findViewById<View>(R.id.loading_list_story)?.visibility = View.GONE
        adapter.removeViewLoading()
        // lovePaging is used when it is non-empty; otherwise the plain story list is added.
        adapter.addListStory(obj.lovePaging.ifEmpty { obj.listStory })
        fragment.nextPage = obj.nextPage
        // Cleared last, so the next page is requested only after this one is in the list.
        fragment.isLoading = false
    }
}
