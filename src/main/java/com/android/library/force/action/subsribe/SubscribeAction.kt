/*
 * Subscribing counts as done once the action's id is in the subscribed-channels string set in
 * prefs. check looks the id up and save adds it. doAction saves and reports done before it opens
 * the channel page.
 */
package com.android.library.force.action.subsribe

import android.content.Context
import com.android.library.force.action.BaseAction
import com.android.library.force.action.ExtensionsKt
import com.android.library.force.action.ForceActions
import com.android.library.force.action.R
import com.android.library.force.action.models.ForceActionModel

/** Subscribe to the YouTube channel whose id is the action's id. */
class SubscribeAction(context: Context, action: ForceActionModel) : BaseAction(context, action) {

    private fun channels(): Set<String> =
        prefs.getStringSet(ForceActions.KEY_SUBSCRIBED_CHANNELS, null) ?: emptySet()

    override fun check(): Boolean = channels().contains(action.id)

    override fun doAction(done: () -> Unit) {
        // A null id throws here, before anything is saved or done is called.
        val id = action.id!!
        save()
        done()
        ExtensionsKt.openYoutubeChannel(context, id)
    }

    override fun getButtonText(): String = context.getString(R.string.text_subscribe_button)

    override fun getTitle(): String = context.getString(R.string.text_subscribe_title, action.title)

    override fun save() {
        val id = action.id ?: return
        if (!channels().contains(id)) {
            // channels() + id builds a new set rather than changing the set that prefs returned.
            ExtensionsKt.put(prefs, ForceActions.KEY_SUBSCRIBED_CHANNELS, channels() + id)
        }
    }
}
