package com.android.library.force.action

import android.content.Context
import android.content.SharedPreferences
import com.android.library.force.action.models.ForceActionModel

/**
 * One force action of a kind: whether it is done already ([check]), how to do it ([doAction], which
 * calls done once it counts as done) and how the dialog asks for it.
 */
abstract class BaseAction(val context: Context, val action: ForceActionModel) {

    /**
     * Every action shares the one preference file named in ForceActions, so their keys must not
     * collide.
     */
    val prefs: SharedPreferences =
        context.getSharedPreferences(ForceActions.KEY_SHARE_PREFERENCE, Context.MODE_PRIVATE)

    abstract fun check(): Boolean

    /**
     * done is called only once the action counts as done, which may be later or never.
     */
    abstract fun doAction(done: () -> Unit)

    abstract fun getButtonText(): String

    abstract fun getTitle(): String

    abstract fun save()
}
