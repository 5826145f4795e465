package com.android.apps.model

import io.realm.RealmObject

/** Details of a story in history, refreshed from the favourites check (StoryDetailFragment). */
open class StoryHistory(
    var url: String = "",
    var author: String = "",
    var category: String = "",
    var status: String = "",
    var rate: String = "",
    var summary: String = ""
) : RealmObject()

/** Details of a favourite story, refreshed from the favourites check, with the time of that refresh. */
open class StoryFavorite(
    var url: String = "",
    var author: String = "",
    var category: String = "",
    var status: String = "",
    var rate: String = "",
    var summary: String = "",
    var saveUpdateAt: Long = 0
) : RealmObject()
