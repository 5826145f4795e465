package com.android.apps.views.activities.reading

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.apps.extensions.startReading
import com.android.apps.model.Story
import com.android.apps.realm.addHistory
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.story.StoryRepository
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the reader and download tests share: the looper, a story in history, opening a chapter as the screens do. */
object Kit {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * idleFor advances the looper clock, so delayed posts run as well.
     */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls up to 500 times, each 20 ms of looper time plus a 10 ms sleep, about 5 s of wall time
     * at least, then fails.
     */
    fun waitFor(what: () -> Boolean) {
        repeat(500) {
            idle(20)
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The remote config (as the splash loads it) and the story's detail from the stand-in site, added to history. */
    fun storyInHistory(url: String): Story {
        // The online config comes first, since it decides which reader a story gets.
        ConfigRepository.getInstance().fetchConfig(app, true).blockingFirst()
        val story = StoryRepository().getDataDetailScreen(url).blockingGet().first
        // Tests check currentChapter on the story returned here.
        return Realm.getDefaultInstance().addHistory(story)
    }

    /** Chapter [n] opened the way every screen opens one (startReading), in the reader it picks. */
    fun <T : Activity> read(n: Int, url: String, reader: Class<T>): T {
        app.startReading(n, url)
        // startReading only starts an intent; the reader is built from that intent here.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(reader.name, intent.component!!.className)
        return Robolectric.buildActivity(reader, intent).setup().get()
    }

    /** [from] finished, having started [reader] at chapter [n]. */
    fun assertStarted(from: Activity, reader: Class<*>, n: Int) {
        val intent = shadowOf(from).nextStartedActivity
        // A missing CURRENT_CHAPTER extra reads as 0 and fails the comparison.
        assertEquals(listOf(reader.name, n), listOf(intent.component!!.className, intent.getIntExtra("CURRENT_CHAPTER", 0)))
        assertTrue(from.isFinishing)
    }
}
