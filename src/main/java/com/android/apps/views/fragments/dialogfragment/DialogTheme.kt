/*
 * Builds a single-choice alert of the two themes, with the stored THEME index (0 when unset)
 * checked. List position 0 is light and 1 is dark.
 */
package com.android.apps.views.fragments.dialogfragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.apps.R
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.put

/** Light or dark: saved as THEME (0 or 1); the screen is rebuilt in the new theme. */
class DialogTheme : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.text_theme)
            .setSingleChoiceItems(
                arrayOf(getString(R.string.text_light), getString(R.string.text_dark)),
                Preferences.default["THEME", 0]
            ) { dialog, which ->
                dialog.dismiss()
                // Choosing the theme already stored only closes the dialog. Otherwise the index is
                // saved before recreate, so the rebuilt activity reads the new value.
                if (which != Preferences.default["THEME", 0]) {
                    Preferences.default.put("THEME", which)
                    activity?.recreate()
                }
            }
            .create()
}
