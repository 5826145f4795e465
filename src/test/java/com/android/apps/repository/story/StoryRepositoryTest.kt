/*
 * Runs StoryRepository's page parsers against sites served after StandIn.start(), one test per
 * kind of page. The cases are home blocks with category groups, a paged list with its next-page
 * link, a story detail whose chapters come newest first, a chapter list, chapter images both
 * online and from a downloaded folder, a search response, and the favourites update check. Each
 * repository call returns an Rx source that the test reads with blockingGet.
 */
package com.android.apps.repository.story

import com.android.apps.model.DefindKt
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn
import java.io.File
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StoryRepositoryTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        const val KAKALOT = "https://mangakakalot.com/"
        const val NETTRUYEN = "https://www.nettruyen.com/"
        const val LOVEHEAVEN = "https://loveheaven.net/"
    }

    /**
     * A fresh temporary directory per test stands in place of a downloaded chapter folder.
     */
    @get:Rule val folder = TemporaryFolder()
    private val repository = StoryRepository()

    @Test fun homeScreen() {
        val (blocks, groups) = repository.getDataHomeScreen(NETTRUYEN).blockingGet()
        assertEquals(listOf("Iron Flower", "${NETTRUYEN}truyen-tranh/iron-flower-102"), blocks[0].listStory[1].run { listOf(name, url) })
        assertEquals(listOf("Action", "${NETTRUYEN}tim-truyen/action"), groups[1].listCategory[0].run { listOf(title, url) })
    }

    @Test fun listPage() {
        val page = repository.getListStory("${KAKALOT}manga_list?type=latest&category=all&state=all&page=1").blockingGet()
        assertEquals(listOf("Blue Moon", "Iron Flower"), page.listStory.map { it.name })
        // The next page is the same query with page raised from 1 to 2.
        assertEquals("${KAKALOT}manga_list?type=latest&category=all&state=all&page=2", page.nextPage)
    }

    @Test fun detailWithChaptersNewestFirst() {
        val url = "${LOVEHEAVEN}manga-blue-moon.html"
        val (story, chapters) = repository.getDataDetailScreen(url).blockingGet()
        assertEquals(listOf(url, "Blue Moon", "Aki Sato", "Action, Comedy"), listOf(story.url, story.name, story.author, story.category))
        assertEquals(listOf(3, 2, 1), chapters!!.map { it.index })
        // The story's own chapter list must keep the same newest-first order as the list returned
        // beside it.
        assertEquals(listOf(3, 2, 1), story.chapters.map { it.index })
    }

    @Test fun chapterList() {
        val chapters = repository.getListChapter("${NETTRUYEN}truyen-tranh/silent-river-103").blockingGet()
        assertEquals(listOf("Chapter 3", "${NETTRUYEN}truyen-tranh/silent-river/chap-1"), listOf(chapters[0].chapterName, chapters[2].chapterLink))
    }

    @Test fun imagesOnlineAndDownloaded() {
        assertEquals(listOf("${KAKALOT}img/iron-flower-1-1.png", "${KAKALOT}img/iron-flower-1-2.png"),
            repository.getListImage("${KAKALOT}chapter/iron-flower/chapter_1").blockingGet())
        val chapter = folder.newFolder("chapter_1")
        // Page files are named by a number followed by http and are written out of order.
        listOf("10http", "2http", "0http").forEach { File(chapter, it).writeText(it) }
        assertEquals(listOf("0http", "2http", "10http").map { "file://${File(chapter, it).path}" }, repository.getListImage(file = chapter).blockingGet())
    }

    @Test fun loveHeavenSearch() {
        val found = repository.getListStoryFromSearchLoveHeaven("${LOVEHEAVEN}app/manga/controllers/search.single.php?q=moon").blockingGet()
        assertEquals(listOf("Blue Moon", "/manga-blue-moon.html"), found.data.map { it.primary } + found.data.map { it.onclick })
    }

    @Test fun favouritesNewChapters() {
        val url = "${NETTRUYEN}truyen-tranh/blue-moon-101"
        // The unknown address yields no result, so single() requires that exactly one update comes
        // back, for the known story.
        val update = repository.getStoriesFavoriteNewUpdate(listOf(url, "${NETTRUYEN}unknown")).blockingGet().resutls!!.single()
        assertEquals(listOf(url, 3, Date.from(Instant.parse("2020-05-03T10:00:00Z"))), listOf(update.url, update.chapterCount, update.newChapterAt))
        // Also pins the endpoint constant that the favourites check uses.
        assertEquals("https://api.example/stories/check", DefindKt.API_FAVORITES_NEW_UPDATE)
    }
}
