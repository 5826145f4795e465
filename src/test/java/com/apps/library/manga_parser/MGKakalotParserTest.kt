package com.apps.library.manga_parser

import com.apps.library.manga_parser.model.ChapterContent
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

// mangakakalot and manganelo share the parsers; story and chapter pages differ
@RunWith(RobolectricTestRunner::class)
class MGKakalotParserTest {
    companion object {
        const val SITE = "https://mangakakalot.com/"
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
    }

    @Test fun homeBlocks() {
        val blocks = HelperParser.getBlockStory(SITE).execute()
        assertEquals(listOf("POPULAR MANGA", "LATEST MANGA RELEASES"), blocks.map { it.title })
        assertEquals("${SITE}manga_list?type=latest&category=all&state=all&page=1", blocks[1].seeMore)
        for (block in blocks) assertEquals(listOf("Blue Moon", "Iron Flower", "Silent River"), block.listStoryContent.map { it.name })
        val story = blocks[1].listStoryContent[0]
        assertEquals(listOf("${SITE}manga/blue-moon", "${SITE}img/blue-moon.png", "Chapter 3"), listOf(story.url, story.thumbnail, story.latestChapter))
    }

    @Test fun categories() {
        val groups = HelperParser.getListCategory(SITE).execute()
        assertEquals(listOf("Latest", "Hot", "CATEGORY"), groups.map { it.title })
        assertEquals(listOf("Action", "Comedy", "Drama", "Romance", "Fantasy"), groups[2].listCategoryContent.map { it.title })
        assertEquals("${SITE}manga_list?type=latest&category=action&state=all&page=1", groups[2].listCategoryContent[0].url)
    }

    @Test fun storyListAndNextPage() {
        val (stories, next) = HelperParser.getListStory("${SITE}manga_list?type=latest&category=all&state=all&page=1").execute()
        assertEquals(listOf("Blue Moon", "Iron Flower"), stories.map { it.name })
        assertEquals("${SITE}manga_list?type=latest&category=all&state=all&page=2", next)
        val (rest, end) = HelperParser.getListStory(next).execute()
        assertEquals(listOf("Silent River"), rest.map { it.name })
        assertEquals("", end)
    }

    @Test fun searchResults() {
        val (found, next) = HelperParser.getListStory("${SITE}search/story/iron_flower").execute()
        assertEquals(listOf(listOf("Iron Flower", "${SITE}manga/iron-flower", "Chapter 3", "1,102")), found.map { listOf(it.name, it.url, it.latestChapter, it.view) })
        assertEquals("", next)
    }

    @Test fun storyDetailAndChapters() {
        for (site in listOf(SITE, "https://manganelo.com/")) {
            val url = "${site}manga/iron-flower"
            val story = HelperParser.getStoryDetail(url).execute()
            assertEquals(listOf("Iron Flower", "${site}img/iron-flower.png", "Ben Park", "Completed", "Drama, Romance", "4.5", "A smith forges a rose for a queen."),
                listOf(story.name, story.thumbnail, story.author, story.status, story.category, story.rate, story.summary))
            val chapters = HelperParser.getListChapter(url).execute()
            assertEquals(listOf("Chapter 1", "Chapter 2", "Chapter 3"), chapters.map { it.chapterName })
            assertEquals(ChapterContent(3, "Chapter 3", "${site}chapter/iron-flower/chapter_3", "2020-05-03"), chapters[2])
        }
    }

    @Test fun chapterImages() {
        for (site in listOf(SITE, "https://manganelo.com/"))
            assertEquals(listOf("${site}img/iron-flower-1-1.png", "${site}img/iron-flower-1-2.png"),
                HelperParser.getListImageChapterContent("${site}chapter/iron-flower/chapter_1").execute())
    }
}
