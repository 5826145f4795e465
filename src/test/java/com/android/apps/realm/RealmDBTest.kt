/*
 * Robolectric tests of the Realm helpers for history, favourites, downloads, recommendations and
 * the migration from schema version 1. Every test runs Preferences.init first, and each calls
 * RealmDB.init before opening the default Realm. The migration test is the exception in order: it
 * writes a version 1 store through its own configuration first and only then calls RealmDB.init.
 * The recommendations test depends on home data arriving from other threads, so waitUntil idles
 * the main looper until a condition holds.
 */
package com.android.apps.realm

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.apps.model.Chapter
import com.android.apps.model.RealmDownload
import com.android.apps.model.RealmListStory
import com.android.apps.model.RecommendedStory
import com.android.apps.model.Story
import com.android.apps.utils.prefs.Preferences
import com.android.apps.views.StoryViewModel
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RealmDBTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        Preferences.init(app)
    }

    /**
     * Builds an unmanaged story whose title and url are both the given string. Each chapter number
     * n becomes "Chapter n" with link "url/n", added in the order given.
     */
    private fun story(url: String, vararg chapters: Int) = Story(title = url, url = url, category = "Action").apply {
        chapters.forEach { this.chapters.add(Chapter(it, "Chapter $it", "$url/$it", "", false)) }
    }

    @Test fun history() {
        RealmDB.init(app)
        val realm = Realm.getDefaultInstance()
        // addHistory returns the managed copy. Chapters 3, 2, 1 make the min and max indexes
        // checked below 1 and 3.
        val added = realm.addHistory(story("a", 3, 2, 1))
        realm.addHistory(story("b"))
        assertTrue(added.isManaged && realm.isExistsStoryInHistory("a"))
        realm.updateCurrentChapter("a", 2)
        Thread.sleep(2) // a later read time than a's
        realm.updateRecentlyRead("b")
        assertEquals(2, realm.getStoryInHistory("a")!!.currentChapter)
        // b, updated after the sleep, has the later recentlyRead and sorts first.
        assertEquals(listOf("b", "a"), realm.getRealmListStory().realmListHistory.sort("recentlyRead", Sort.DESCENDING).map { it.url })
        assertEquals(listOf("a/3", "Chapter 1", "1", "3"), listOf(realm.getLinkChapter("a", 3), realm.getNameCurrentChapter("a", 1),
            "${realm.getMinIndex("a")}", "${realm.getMaxIndex("a")}"))
        // An unknown story yields an empty link.
        assertEquals("", realm.getLinkChapter("x", 1))
        // Deletion matches by url, so a fresh unmanaged story with url a removes the stored one.
        realm.deleteHistoryItems(listOf(story("a")))
        assertEquals(listOf("b"), realm.getRealmListStory().realmListHistory.map { it.url })
        realm.deleteHistory()
        assertTrue(realm.getRealmListStory().realmListHistory.isEmpty())
    }

    @Test fun favourites() {
        RealmDB.init(app)
        val realm = Realm.getDefaultInstance()
        realm.addFavorite(story("https://site/A").apply { chapterCount = 7 })
        // Already-stored urls and the repeated b are skipped: two entries remain, and the
        // chapterCount 7 from addFavorite is kept.
        realm.addAllStoryInFavorite(listOf(story("https://site/A"), story("b"), story("b")))
        assertEquals(listOf("https://site/A", "b"), realm.getRealmListStory().realmListFavorite.map { it.url })
        assertEquals(7, realm.getChapterCountFavorite("https://site/A"))
        // The url given here is lowercase while the stored one has an upper-case A, and the update
        // still lands, so this match ignores case. The story's udpateAt becomes the favourite's
        // newChapterAt.
        realm.updateNewChapterAt(listOf(Story(url = "https://site/a", udpateAt = Date(5000))))
        assertEquals(Date(5000), realm.getStoryInFavorite("https://site/A")!!.newChapterAt)
        realm.deleteStoryInFavorite("b")
        assertFalse(realm.isExistsStoryInFavorite("b"))
        assertTrue(realm.isExistsStoryInFavorite("https://site/A"))
    }

    @Test fun downloads() {
        RealmDB.init(app)
        // use closes the download Realm when the block ends.
        RealmDB.realmDownloadInstance.use { realm ->
            realm.addRealmDownload(listOf(RealmDownload("u1", "s", "c1", 1), RealmDownload("u2", "s", "c2", 2)))
            // Adding u1 again replaces c1 with c1b instead of adding a third row.
            realm.addRealmDownload(listOf(RealmDownload("u1", "s", "c1b", 1)))
            assertEquals(listOf("c1b", "c2"), realm.where(RealmDownload::class.java).findAll().map { it.urlChapter })
            realm.updateProgress(50, "u1")
            // 50 then 25 give 75, so each call adds to the stored progress.
            realm.updateProgress(25, "u1")
            assertEquals(75, realm.getRealmDownload("u1")!!.progress)
            realm.deleteRealmDownload("u1")
            assertNull(realm.getRealmDownload("u1"))
            realm.deleteAllRealmDownload()
            assertTrue(realm.where(RealmDownload::class.java).findAll().isEmpty())
        }
    }

    // a story read from a category fills the recommendations with that category's stories
    @Test fun recommendations() {
        RealmDB.init(app)
        val realm = Realm.getDefaultInstance()
        val model = StoryViewModel()
        model.getDataHomeScreen("https://mangakakalot.com/")
        waitUntil { model.objCategory.value!!.isNotEmpty() }
        // The observer is set up before the history entry below is added, so it sees that
        // addition.
        model.setupHistoryObserver()
        realm.addHistory(Story(title = "Old", url = "https://mangakakalot.com/manga/old", category = "Action, Fantasy"))
        val river = "https://mangakakalot.com/manga/silent-river"
        waitUntil { model.recommended.any { it.story?.url == river } }
        // A story already in the recommendations is no longer valid to recommend.
        assertFalse(realm.isValidForRecommend(river))
        // reading a recommended story takes it out of the recommendations
        realm.addHistory(realm.copyFromRealm(model.recommended.first { it.story?.url == river }.story!!))
        assertTrue(model.recommended.none { it.story?.url == river })
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted results
     * arrive, and fails the test on timeout.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test fun migratesAVersion1Store() {
        Realm.init(app)
        // This configuration must reach the same file that RealmDB.init opens later, or the
        // migration would find nothing to convert.
        val v1 = RealmConfiguration.Builder().schemaVersion(1).modules(RealmAppModule()).build()
        Realm.getInstance(v1).use { realm ->
            realm.executeTransaction {
                it.copyToRealm(RealmListStory().apply {
                    realmListHistory.addAll(listOf(story("a"), story("b"), story("c")))
                    realmListFavorite.add(story("f").apply { newChapterAt = Date(77) })
                })
            }
        }
        // the version 1 shape: no details, no recentlyRead or newChapterAt, "chapter", countTime, no recommendations
        DynamicRealm.getInstance(v1).use { dynamic ->
            val schema = dynamic.schema.get("Story")!!
            // DynamicRealm can change the stored schema in place, which the typed API cannot.
            listOf("author", "status", "category", "rate", "summary", "recentlyRead", "chapterCount", "newChapterAt").forEach { schema.removeField(it) }
            schema.renameField("lastedChapter", "chapter").addField("countTime", Int::class.javaPrimitiveType!!)
            dynamic.schema.remove("RecommendedStory")
            dynamic.where("RealmListStory").findFirst()!!.getList("realmListHistory").forEachIndexed { i, row ->
                row.set("countTime", listOf(5, 9, 1)[i])
                // Distinct names let the test check that chapter is renamed back to lastedChapter
                // with its values kept.
                row.set("chapter", "Chapter $i")
            }
        }
        RealmDB.init(app)
        val realm = Realm.getDefaultInstance()
        val lists = realm.getRealmListStory()
        assertEquals(1, realm.where(RealmListStory::class.java).findAll().size)
        assertEquals(listOf("b", "a", "c"), lists.realmListHistory.sort("recentlyRead", Sort.DESCENDING).map { it.url })
        assertEquals(listOf("Chapter 0", "Chapter 1", "Chapter 2"), lists.realmListHistory.map { it.lastedChapter })
        // Fields restored by the migration start at their defaults, as shown for author and
        // chapterCount.
        assertEquals(listOf("", 0), lists.realmListHistory[0].run { listOf(author, chapterCount) })
        // The removed Date(77) is not restored; the migrated favourite gets Date(0).
        assertEquals(Date(0), lists.realmListFavorite[0].newChapterAt)
        DynamicRealm.getInstance(v1).use { dynamic ->
            assertFalse(dynamic.schema.get("Story")!!.hasField("countTime"))
            // The migration recreated RecommendedStory with its story field.
            assertTrue(dynamic.schema.get("RecommendedStory")!!.hasField("story"))
        }
        // Adding a recommendation after the migration shows the recreated class and its story link
        // work.
        realm.addToRecommended(listOf(story("r")))
        assertEquals(listOf("r"), realm.where(RecommendedStory::class.java).findAll().map { it.story!!.url })
    }
}
