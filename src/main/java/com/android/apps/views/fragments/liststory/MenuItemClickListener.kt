/*
 * Handles the list screen's toolbar menu for the fragment. One action deletes reading history: all
 * of it when no rows are selected, or only the selected rows, after a confirmation dialog in both
 * cases. The other opens a sort dialog and refills the adapter with favourites ordered by the
 * chosen key.
 */
package com.android.apps.views.fragments.liststory

import android.content.DialogInterface
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.android.apps.R
import com.android.apps.extensions.onConfirmed
import com.android.apps.extensions.toast
import com.android.apps.realm.deleteHistory
import com.android.apps.realm.deleteHistoryItems
import com.android.apps.utils.confirm
import com.android.apps.views.fragments.dialogfragment.DialogSortStories

class MenuItemClickListener(private val fragment: ListStoryFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        fragment.apply {
            when (item.itemId) {
                R.id.delete_history -> {
                    // Nothing selected: offer to clear the whole history
                    if (listStoryAdapter.selectedIndex.isEmpty()) {
                        // The negative button has an empty handler, so choosing it only closes the
                        // dialog.
                        AlertDialog.Builder(requireContext())
                            .setMessage(getString(R.string.title_delete))
                            .setNegativeButton(getString(R.string.no)) { _, _ -> }
                            .setPositiveButton(
                                getString(R.string.yes),
                                DialogInterface.OnClickListener { _, _ ->
                                    realm.deleteHistory()
                                    // The safe call skips the toast if the fragment has no context
                                    // when the button is pressed.
                                    context?.toast(resId = R.string.text_delete_successfully)
                                }).create().show()
                    } else {
                        val dialog = confirm(
                            requireContext(),
                            getString(R.string.text_delete_these_item),
                            getString(R.string.text_would_you_like_to_delete_these_item)
                        )
                        // The handler is attached before the dialog is shown.
                        dialog.onConfirmed {
                            // The selection is read when the user confirms, not when the menu item
                            // was pressed.
                            realm.deleteHistoryItems(listStoryAdapter.selectedItem)
                            context?.toast(resId = R.string.text_delete_successfully)
                        }
                        dialog.show()
                    }
                }
                R.id.sort_favorites -> {
                    DialogSortStories(object : DialogSortStories.OnApplySorting {
                        override fun onApplySorting(sorted: String) {
                            setTextSortBy()
                            with(listStoryAdapter) {
                                // Sorting always uses the favourites list from realmListStory,
                                // whatever the adapter showed before, and then replaces the
                                // adapter contents with the result.
                                updateListStory(
                                    sortingListStory(
                                        sorted,
                                        realmListStory.realmListFavorite
                                    )
                                )
                            }
                        }
                    }).show(childFragmentManager, DialogSortStories::class.java.name)
                }
            }
            // Reports every click as handled, including ids not matched above.
            return true
        }
    }
}
