package com.android.library.force.action.utils

import android.content.Context
import com.android.library.force.action.ForceActions
import com.android.library.force.action.models.ForceActionModel

/**
 * The counted opens of the app pick the action of this open: the configured actions are taken in turn,
 * and an open is counted only once its action is done (or found done, or there is none), so an action
 * not done yet is asked for again at the next open.
 */
class ForceActionsUtils(context: Context) {

    private val prefs =
        context.getSharedPreferences(ForceActions.KEY_SHARE_PREFERENCE, Context.MODE_PRIVATE)

    private fun openCount(): Int = prefs.getInt(ForceActions.KEY_OPEN_COUNT, 0)

    /**
     * Actions are taken in turn. With 3 actions and 7 counted opens the index is 7 % 3 = 1. An
     * empty list gives null.
     */
    fun getAction(actions: List<ForceActionModel>): ForceActionModel? =
        if (actions.isEmpty()) null else actions[openCount() % actions.size]

    fun increaseOpenCount() {
        // apply() writes to disk later, but the new count is read back from memory at once.
        prefs.edit().putInt(ForceActions.KEY_OPEN_COUNT, openCount() + 1).apply()
    }
}
