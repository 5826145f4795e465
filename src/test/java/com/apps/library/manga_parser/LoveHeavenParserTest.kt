package com.apps.library.manga_parser

import com.apps.library.manga_parser.model.ChapterContent
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class LoveHeavenParserTest {
    companion object {
        const val SITE = "https://loveheaven.net/"
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
    }

    @Test fun homeBlocks() {
        val block = HelperParser.getBlockStory(SITE).execute().single()
        assertEquals("LATEST MANGA RELEASES ", block.title)
        assertEquals("${SITE}manga-list.html?listType=pagination&page=1", block.seeMore)
        val story = block.listStoryContent[2]
        assertEquals(listOf(103, "Silent River", "${SITE}img/silent-river.png", "${SITE}manga-silent-river.html", "Chapter 3", "1,103"),
            listOf(story.id, story.name, story.thumbnail, story.url, story.latestChapter, story.view))
    }

    @Test fun categories() {
        val categories = HelperParser.getListCategory(SITE).execute()
        assertEquals(listOf("Action", "Comedy", "Drama", "Romance", "Fantasy"), categories.map { it.title })
        assertEquals("${SITE}manga-list-genre-action.html", categories[0].url)
    }

    @Test fun storyListAndNextPage() {
        val (stories, next) = HelperParser.getListStory("${SITE}manga-list.html?listType=pagination&page=1").execute()
        assertEquals(listOf(listOf(101, "Blue Moon", "Chapter 3", "1,101"), listOf(102, "Iron Flower", "Chapter 3", "1,102")),
            stories.map { listOf(it.id, it.name, it.latestChapter, it.view) })
        assertEquals("${SITE}manga-list.html?listType=pagination&page=2", next)
        val (rest, end) = HelperParser.getListStory(next).execute()
        assertEquals(listOf("Silent River"), rest.map { it.name })
        assertEquals("", end)
    }

    @Test fun storyDetailAndChapters() {
        val url = "${SITE}manga-blue-moon.html"
        val story = HelperParser.getStoryDetail(url).execute()
        assertEquals(listOf("Blue Moon", "${SITE}img/blue-moon.png", "Aki Sato", "Ongoing", "Action, Comedy", "4.5", "A courier finds a moon in a box."),
            listOf(story.name, story.thumbnail, story.author, story.status, story.category, story.rate, story.summary))
        val chapters = HelperParser.getListChapter(url).execute()
        assertEquals(listOf(1, 2, 3), chapters.map { it.index })
        assertEquals(ChapterContent(1, "Chapter 1", "${SITE}read-blue-moon-chapter-1.html", "2020-05-01"), chapters[0])
    }

    @Test fun chapterImages() {
        assertEquals(listOf("${SITE}img/blue-moon-2-1.png", "${SITE}img/blue-moon-2-2.png"),
            HelperParser.getListImageChapterContent("${SITE}read-blue-moon-chapter-2.html").execute())
    }
}
