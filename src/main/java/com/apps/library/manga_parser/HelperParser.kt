package com.apps.library.manga_parser

import com.apps.library.manga_parser.loveheaven.*
import com.apps.library.manga_parser.mangakakalot.*
import com.apps.library.manga_parser.nettruyen.*
import com.apps.library.manga_parser.parser.*

/** Hands out the parser of each job for the site a page address belongs to. */
object HelperParser {
    // mangakakalot and manganelo share one page template; nettruyen's template (also that of its sister sites) is the fallback
    private fun <T> pick(url: String, kakalot: (String) -> T, loveHeaven: (String) -> T, netTruyen: (String) -> T): T = when {
        // The checks run in this order and match anywhere in the address, so the first match wins.
        url.contains("mangakakalot.com") || url.contains("manganelo.com") -> kakalot(url)
        // Any address matching neither check, an empty one included, gets the third parser.
        url.contains("loveheaven.net") -> loveHeaven(url)
        else -> netTruyen(url)
    }

    // Each getter builds a new parser for the given address on every call.
    fun getBlockStory(url: String): BlockStoryParser =
        pick(url, ::MGKakalotBlockStoryParser, ::LoveHeavenBlockStoryParser, ::NetTruyenBlockStoryParser)

    fun getListCategory(url: String): CategoryParser =
        pick(url, ::MGKakalotCategoryParser, ::LoveHeavenCategoryParser, ::NetTruyenCategoryParser)

    fun getListStory(url: String): ListStoryParser =
        pick(url, ::MGKakalotListStoryParser, ::LoveHeavenListStoryParser, ::NetTruyenListStoryParser)

    fun getStoryDetail(url: String): StoryParser =
        pick(url, ::MGKakalotStoryParser, ::LoveHeavenStoryParser, ::NetTruyenStoryParser)

    fun getListChapter(url: String): ListChapterParser =
        pick(url, ::MGKakalotListChapterParser, ::LoveHeavenListChapterParser, ::NetTruyenListChapterParser)

    fun getListImageChapterContent(url: String): ChapterContentParser =
        pick(url, ::MGKakalotChapterContentParser, ::LoveHeavenChapterContentParser, ::NetTruyenChapterContentParser)
}
