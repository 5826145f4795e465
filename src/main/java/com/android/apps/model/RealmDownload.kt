package com.android.apps.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

/** One chapter in the download queue (download store); the row goes once its files are written. */
open class RealmDownload(
    @PrimaryKey var uuid: String = UUID.randomUUID().toString(),
    /** The story's URL; its md5 names the story's folder under ROOT_PATH. */
    var idStory: String = "",
    var urlChapter: String = "",
    var chapterIndex: Int = 0,
    var chapterName: String = "",
    var nameStory: String = "",
    var thumbnail: String = "",
    /** 0..100 */
    var progress: Int = 0,
    var dateDownload: Date = Date()
) : RealmObject()
