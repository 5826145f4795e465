package com.apps.library.missions

import com.apps.library.missions.model.MissionInfo
import com.google.gson.Gson

/** The missions of the user's country (from the config), and the Gson that reads the config. */
object MissionManager {
    val gson: Gson = Gson()

    /**
     * Stays null until missions are loaded; YourEarningPanelView shows "none" while it is null.
     */
    var data: MissionInfo? = null
}
