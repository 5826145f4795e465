/*
 * ORDERS maps each order key to its radio button. The stored key checks its button when the view
 * is created, and the apply button maps the checked button back to a key.
 */
package com.android.apps.views.fragments.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.android.apps.R
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put

/**
 * The order of the favourites list, the stored one checked. Apply saves the choice to
 * SORT_FAVORITE_STORIES before telling the listener, whose sort label reads it from there.
 */
class DialogSortStories(private val listener: OnApplySorting) : DialogFragment() {

    interface OnApplySorting {
        fun onApplySorting(sorted: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_sort_stories, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val options = view.findViewById<RadioGroup>(R.id.sort_options)
        // Falls back to NEW_CHAPTER when nothing is stored. A stored key that is not in ORDERS
        // checks no button.
        val current = Preferences.default["SORT_FAVORITE_STORIES", "NEW_CHAPTER"]
        ORDERS.filter { it.first == current }.forEach { options.check(it.second) }
        view.findViewById<View>(R.id.apply_sort).setOnClickListener {
            // With no button checked, checkedRadioButtonId is -1, which matches no pair, so the
            // stored key is applied unchanged.
            val sorted = ORDERS.firstOrNull { it.second == options.checkedRadioButtonId }?.first ?: current
            Preferences.default.put("SORT_FAVORITE_STORIES", sorted)
            listener.onApplySorting(sorted)
            dismiss()
        }
    }

    companion object {
        /**
         * Each pair ties a stored key to its radio button id. Both lookups above scan this list,
         * so a new order needs its key and its button here.
         */
        private val ORDERS = listOf(
            "RECENTLY_ADDED" to R.id.sort_recently_added,
            "A_Z" to R.id.sort_a_z,
            "Z_A" to R.id.sort_z_a,
            "NEW_CHAPTER" to R.id.sort_new_chapter
        )
    }
}
