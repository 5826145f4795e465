package com.apps.library.missions.view.panel

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.android.apps.R
import com.apps.library.missions.MissionManager

/** The home list's missions row: a title and the state of the missions the config gave this country. */
class YourEarningPanelView(context: Context) : LinearLayout(context) {
    private val state = TextView(context)

    init {
        orientation = VERTICAL
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.missions_your_earning) })
        addView(state)
        // Reads MissionManager.data only here; call it again when that data changes.
        updateEarningState()
    }

    fun updateEarningState() {
        state.setText(if (MissionManager.data != null) R.string.missions_available else R.string.missions_none)
    }
}
