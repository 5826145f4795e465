package com.android.library.force.action.models

import java.io.Serializable

/**
 * One action of the config's "forceActions" list, e.g. {"type": "INSTALL", "id": "<package>", "title": "<app name>"}.
 * id: the package to rate/install (RATE without id rates the host package), the YouTube channel id, or
 * the uri to open (https... in the browser, anything else in the store); title: the name shown in the dialog.
 */
data class ForceActionModel(
    val id: String? = null,
    val title: String? = null,
    val type: ForceActionType? = null
) : Serializable {

    /**
     * The config's type strings must match these names exactly. Every field may be null, so check
     * before use.
     */
    enum class ForceActionType { RATE, INSTALL, SUBSCRIBE_YOUTUBE, OPEN_URI }
}
