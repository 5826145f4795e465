package com.apps.library.manga_parser

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

/** A page without the expected elements (here: one the site doesn't have) gives each parser's empty result (no stories). */
@RunWith(RobolectricTestRunner::class)
class ParserErrorPathTest {
    @Test fun missingPagesGiveEmptyResults() {
        StandIn.start()
        listOf("https://www.nettruyen.com/", "https://mangakakalot.com/", "https://loveheaven.net/").map { it + "no-such-page" }.forEach { url ->
            val results = listOf(
                HelperParser.getBlockStory(url).execute().flatMap { it.listStoryContent }, HelperParser.getListCategory(url).execute().flatMap { it.listCategoryContent },
                HelperParser.getListStory(url).execute().first, HelperParser.getListChapter(url).execute(),
                HelperParser.getListImageChapterContent(url).execute()
            )
            assertEquals(url, listOf(0, 0, 0, 0, 0), results.map { it.size })
            assertEquals(url, "", HelperParser.getListStory(url).execute().second)
            assertEquals(url, "", HelperParser.getStoryDetail(url).execute().name)
        }
    }
}
