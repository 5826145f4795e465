/*
 * Asks for a chapter number and passes it to GotoPostion only if it lies within 1..maxChapter.
 * Anything else shows an error on the field and keeps the dialog open.
 */
package com.apps.library.manga_reading_view.view.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.apps.library.manga_reading_view.R

/** Asks for a chapter number; one outside 1..[maxChapter] is refused with a hint and the dialog stays. */
class GotoChapterDialog(private val maxChapter: Int = 0, private val gotoPostion: GotoPostion? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_goto_chapter_submodule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.input_chapter)
        view.findViewById<Button>(R.id.goto_chapter_button).setOnClickListener {
            // toIntOrNull returns null for empty text, non-digits or a number too large for Int,
            // and all of these take the error branch.
            val chapter = input.text.toString().toIntOrNull()
            // Example: with maxChapter 12, the values 1 to 12 pass while 0 and 13 are refused.
            // With the default of 0, every value is refused.
            if (chapter == null || chapter < 1 || chapter > maxChapter) {
                input.error = getString(R.string.reading_view_goto_chapter_error, maxChapter)
            } else {
                // With no callback, the dialog still closes.
                gotoPostion?.onGoto(chapter)
                dismiss()
            }
        }
    }

    interface GotoPostion {
        fun onGoto(position: Int)
    }
}
