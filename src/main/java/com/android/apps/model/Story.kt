package com.android.apps.model

import com.apps.library.manga_parser.model.StoryContent
import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import java.util.Date

/**
 * A story as the app keeps it: in history and favourites (Realm), in lists and on the detail screen.
 * The constructor's parameters are named as the view model builds stories from search and API
 * results; each one fills the property the rest of the app reads.
 */
open class Story(
    title: String = "",
    image: String = "",
    @Expose var url: String = "",
    @Expose var category: String = "",
    chaptersCount: Int = 0,
    udpateAt: Date = Date(0)
) : RealmObject() {
    /**
     * Filled from the constructor parameters: name from title, thumbnail from image.
     */
    @Expose var name: String = title
    @Expose var thumbnail: String = image
    @Expose var lastedChapter: String = ""
    @Expose var view: String = ""
    @Expose var author: String = ""
    @Expose var status: String = ""
    @Expose var rate: String = ""
    @Expose var summary: String = ""
    @Expose var chapterCount: Int = chaptersCount
    /** Chapter indexes start at 1, and so does reading. */
    @Expose var currentChapter: Int = 1
    /** Dropped from the stored schema by AppMigration (version 2 to 3); kept in memory only. */
    @Ignore var countTime: Int = 0
    @Expose var recentlyRead: Date = Date()
    /**
     * Defaults to Date(0), the epoch, so a story with no update date sorts last under
     * SortedByDescendingComparator.
     */
    @Expose var newChapterAt: Date = udpateAt
    /** Newest first, as the parsers' lists are handed on by StoryRepository. */
    @Expose var chapters: RealmList<Chapter> = RealmList()

    companion object {
        // Each null field of the content becomes "". chapterCount and newChapterAt keep their
        // defaults, 0 and the epoch.
        fun fromStoryContent(content: StoryContent): Story = Story(content.name ?: "", content.thumbnail ?: "", content.url ?: "", content.category ?: "").apply {
            lastedChapter = content.latestChapter ?: ""
            view = content.view ?: ""
            author = content.author ?: ""
            status = content.status ?: ""
            rate = content.rate ?: ""
            summary = content.summary ?: ""
            // With no chapter list, chapters stays empty.
            content.listChapterContent?.let { chapters.addAll(Chapter.fromListChapterContent(it)) }
        }
    }
}
