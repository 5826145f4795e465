package com.android.apps.views.fragments.liststory

import com.android.apps.model.Story

// The orders of the favourites list (ListStoryFragment.sortingListStory).

/** By name, A to Z, ignoring case. */
object AZComparator : Comparator<Story> {
    /**
     * ignoreCase is true, so "abc" and "ABC" compare equal.
     */
    override fun compare(a: Story, b: Story) = a.name.compareTo(b.name, true)
}

/** By name ignoring case, ascending: the list reverses the result to show Z to A. */
object ZAComparator : Comparator<Story> {
    override fun compare(a: Story, b: Story) = a.name.compareTo(b.name, true)
}

/** The story with the newest chapter first. */
class NewChapterComparator : Comparator<Story> {
    /**
     * The arguments are swapped for descending order: the larger newChapterAt comes first.
     */
    override fun compare(a: Story, b: Story) = b.newChapterAt.compareTo(a.newChapterAt)
}
