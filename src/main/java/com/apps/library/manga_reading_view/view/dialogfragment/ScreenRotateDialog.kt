/*
 * Saves the reader's rotation choice under SCREEN_ROTATE. The options list maps stored values 0, 1
 * and 2 to the three radio ids, so its order must match those meanings.
 */
package com.apps.library.manga_reading_view.view.dialogfragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.apps.library.manga_reading_view.R

/** Screen rotation of the reader ("SCREEN_ROTATE": 0 follows the user, 1 portrait, 2 landscape). */
class ScreenRotateDialog : DialogFragment() {
    private val options = listOf(R.id.rotate_auto, R.id.rotate_portrait, R.id.rotate_landscape)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_screen_rotate_submodule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = requireContext().getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE)
        val group = view.findViewById<RadioGroup>(R.id.radio_group_rotate)
        // coerceIn keeps a stray saved value inside the list: 5 checks the landscape option and -1
        // the auto option.
        group.check(options[prefs.getInt("SCREEN_ROTATE", 0).coerceIn(0, 2)])
        // Registered after check(), so the initial selection neither saves nor dismisses. For an
        // id missing from options, indexOf would save -1.
        group.setOnCheckedChangeListener { _, checkedId ->
            prefs.edit().putInt("SCREEN_ROTATE", options.indexOf(checkedId)).apply()
            dismiss()
        }
    }
}
