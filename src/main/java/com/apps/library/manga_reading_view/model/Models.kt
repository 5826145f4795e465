package com.apps.library.manga_reading_view.model

import android.view.View

/** A page of the chapter. */
class Image(val url: String) : Item()

/** The ad row of the page list; [view] is the ad handed in, null until one is. */
class ViewAd(var view: View? = null, var type: String = "") : Item()

/** A chapter of the story: its number, name and date. */
class ChapterContent(val index: Int, val chapterName: String, val dateUpdate: String)

/** The story being read; [currentChapter] follows the chapter shown. */
class StoryContent(val storyName: String, chapterList: List<ChapterContent>, numChapterStart: Int, val blockUrl: String) {
    /**
     * Starts at numChapterStart. ChaptersBottomSheet matches it against ChapterContent.index, not
     * against a list row.
     */
    var currentChapter: Int = numChapterStart
    val listChapterContent: List<ChapterContent> = chapterList
}
