package com.apps.library.manga_parser

import com.apps.library.manga_parser.model.ChapterContent
import com.github.kittinunf.fuel.httpGet
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class NetTruyenParserTest {
    companion object {
        const val SITE = "https://www.nettruyen.com/"
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
    }

    @Test fun homeBlocks() {
        val blocks = HelperParser.getBlockStory(SITE).execute()
        assertEquals(listOf("Truyện đề cử", "Truyện mới cập nhật", "View All"), blocks.map { it.title })
        val story = blocks[0].listStoryContent[1]
        assertEquals(listOf(102, "Iron Flower", "${SITE}truyen-tranh/iron-flower-102", "${SITE}img/iron-flower.png", "Chapter 3"),
            listOf(story.id, story.name, story.url, story.thumbnail, story.latestChapter))
        assertEquals(listOf("1,101", "1,102"), blocks[1].listStoryContent.map { it.view })
    }

    @Test fun categories() {
        val groups = HelperParser.getListCategory(SITE).execute()
        assertEquals(listOf("Hot", "Thể loại", "Xếp hạng", "Con gái"), groups.map { it.title })
        assertEquals("${SITE}hot", groups[0].url)
        assertEquals(listOf("Action", "Comedy", "Drama", "Romance", "Fantasy"), groups[1].listCategoryContent.map { it.title })
        assertEquals("${SITE}tim-truyen/action", groups[1].listCategoryContent[0].url)
        assertEquals("${SITE}tim-truyen?sort=10", groups[2].listCategoryContent[0].url)
    }

    // the pager of the hot, girls' and boys' lists is numbered 0, that of searches and genres 1
    @Test fun storyListsAndNextPages() {
        val (hot, next) = HelperParser.getListStory("${SITE}hot").execute()
        assertEquals(listOf("Blue Moon", "Iron Flower"), hot.map { it.name })
        assertEquals("${SITE}hot?page=2", next)
        val (rest, end) = HelperParser.getListStory(next).execute()
        assertEquals(listOf(103), rest.map { it.id })
        assertEquals("", end)
        val (found, nextFound) = HelperParser.getListStory("${SITE}tim-truyen?keyword=e").execute()
        assertEquals(listOf(101, 102), found.map { it.id })
        assertEquals("${SITE}tim-truyen?keyword=e&page=2", nextFound)
    }

    @Test fun storyDetailAndChapters() {
        val url = "${SITE}truyen-tranh/silent-river-103"
        val story = HelperParser.getStoryDetail(url).execute()
        assertEquals(listOf("Silent River", "${SITE}img/silent-river.png", "Chen Wu", "Ongoing", "Action - Fantasy", "4.5", "A river spirit loses its voice."),
            listOf(story.name, story.thumbnail, story.author, story.status, story.category, story.rate, story.summary))
        val chapters = HelperParser.getListChapter(url).execute()
        assertEquals(listOf(1, 2, 3), chapters.map { it.index })
        assertEquals(ChapterContent(1, "Chapter 1", "${SITE}truyen-tranh/silent-river/chap-1", "2020-05-01"), chapters[0])
    }

    @Test fun chapterImages() {
        val images = HelperParser.getListImageChapterContent("${SITE}truyen-tranh/blue-moon/chap-2").execute()
        assertEquals(listOf("${SITE}img/blue-moon-2-1.png", "${SITE}img/blue-moon-2-2.png"), images)
        val (_, response, _) = images[0].httpGet().response() // as the download worker fetches them
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), response.data.copyOf(4))
    }
}
