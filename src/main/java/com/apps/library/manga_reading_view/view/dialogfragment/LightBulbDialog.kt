/*
 * Lets the reader set screen brightness and pick a colour overlay, saving both in the
 * prefs_view_reading preferences. The seek bar starts at the saved BRIGHTNESS, or the system
 * brightness when nothing is saved. Every change applies to the activity window at once and is
 * saved. The overlay row draws one swatch per palette entry, gives the saved one a thicker
 * outline, and a tap saves that colour's resource id and closes the dialog.
 */
package com.apps.library.manga_reading_view.view.dialogfragment

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.apps.library.manga_reading_view.R

/**
 * Brightness (0..255, "BRIGHTNESS") and colour overlay ("COLOR_OVERLAY", a colour resource id of
 * [listColorOverlay]) of the reader. The reader reads the brightness only when it opens, so the
 * window is changed here; it follows the overlay preference itself.
 */
class LightBulbDialog : DialogFragment() {
    companion object {
        /**
         * Stored overlay values are resource ids from this list, and entry 0 is the default. A
         * saved id no longer in the list marks no swatch.
         */
        val listColorOverlay = listOf(R.color.colorOverlay1, R.color.colorOverlay2, R.color.colorOverlay3, R.color.colorOverlay4, R.color.colorOverlay5)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_light_bulb_submodule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = requireContext().getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE)
        val seekBar = view.findViewById<SeekBar>(R.id.seek_bar_brightness)
        // When the system brightness setting cannot be read, 128 is used.
        seekBar.progress = prefs.getInt("BRIGHTNESS", Settings.System.getInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val window = requireActivity().window
                // Window brightness is a fraction: progress 255 gives 1.0, 128 about 0.5, and 0
                // gives 0. Assigning window.attributes back is what makes the window apply the
                // change.
                window.attributes = window.attributes.also { it.screenBrightness = progress / 255f }
                // apply() writes in the background, so dragging saves every step without blocking
                // the UI thread.
                prefs.edit().putInt("BRIGHTNESS", progress).apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // With nothing saved, the first palette entry counts as selected.
        val selected = prefs.getInt("COLOR_OVERLAY", listColorOverlay[0])
        val listView = view.findViewById<LinearLayout>(R.id.list_color_overlay)
        listColorOverlay.forEach { color ->
            val swatch = View(context)
            swatch.background = GradientDrawable().also {
                it.setColor(ContextCompat.getColor(requireContext(), color))
                // The saved entry gets stroke width 6 and the others 2; these widths are pixels,
                // not dp.
                it.setStroke(if (color == selected) 6 else 2, ContextCompat.getColor(requireContext(), R.color.reading_view_selected))
            }
            swatch.setOnClickListener {
                // Only the preference is written; this dialog redraws no overlay itself.
                prefs.edit().putInt("COLOR_OVERLAY", color).apply()
                dismiss()
            }
            // Width 0 with weight 1 splits the row equally among the swatches; the margins are
            // pixels.
            listView.addView(swatch, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).also { it.setMargins(8, 8, 8, 8) })
        }
    }
}
