package com.android.apps.components.adapter.recyclerview

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.android.apps.R
import com.android.apps.components.proversion.ProVersionDialog
import com.android.apps.model.BlockStory
import com.android.apps.model.Category
import com.android.apps.model.Story
import com.android.apps.utils.fragment.push
import com.android.apps.views.fragments.liststory.ListStoryFragment

/** Stories with the newest chapter first. */
class SortedByDescendingComparator : Comparator<Story> {
    /**
     * The arguments are reversed to sort in descending order: the later newChapterAt comes first.
     */
    override fun compare(o1: Story, o2: Story) = o2.newChapterAt.compareTo(o1.newChapterAt)
}

/** A home block's "more": the whole list behind it, on a screen of its own. */
object ViewAllBlockStory {
    fun gotoViewAll(block: BlockStory, itemView: View, adapter: BlockStoryAdapter, position: Int) {
        // a block made here (recommendations) has no page of its own
        if (block.seeMore.isEmpty()) return
        (itemView.context as AppCompatActivity).supportFragmentManager.push(
            ListStoryFragment.getInstance(Category(block.title, block.seeMore), listOf()),
            containerId = R.id.main, main = true
        )
    }
}

/** The pro-version row: the upgrade offer, paid the way the user's country pays. */
fun gotoPurchasesFragment(itemView: View, adapter: BlockStoryAdapter, position: Int) {
    // The cast needs a FragmentActivity context. The payment route is picked from the user's
    // location.
    ProVersionDialog.showDialogUpgradeProVersion(itemView.context as FragmentActivity)
}
