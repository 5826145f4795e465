/*
 * Tests chapter downloads end to end. setUp installs a WorkManager whose executor runs each worker
 * inline on the thread that starts it and whose task executor is the single tasks thread. It then
 * fetches the config, loads the story, and pushes DownloadChapterFragment into MainHost. The live
 * RealmDownload queue is the shared state: picking chapters adds rows, the worker raises each
 * row's progress and removes the row when it finishes, and the tests watch the queue through
 * change listeners. holdWork parks the task thread on gate so the queue can be checked before
 * WorkManager acts. tearDown opens the gate and shuts the executor down.
 */
package com.android.apps.views.fragments.downloadchapter

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.android.apps.R
import com.android.apps.extensions.DownloadChapterWorker
import com.android.apps.extensions.md5
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.RealmDownload
import com.android.apps.model.Story
import com.android.apps.realm.RealmDB
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.story.StoryRepository
import com.android.apps.utils.fragment.push
import com.android.apps.views.StoryViewModel
import com.android.apps.views.activities.reading.Kit
import com.android.apps.views.activities.reading.Kit.idle
import com.android.apps.views.activities.reading.Kit.waitFor
import com.android.apps.views.activities.reading.MangaViewerActivity
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIn
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** The main screen's fragment container, as MainActivity holds it. */
class MainHost : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the AppCompat theme is in place when the
        // activity is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // The only view is a container with id R.id.main, so push(containerId = R.id.main) finds
        // it.
        setContentView(FrameLayout(this).apply { id = R.id.main })
    }
}

/** Downloads: the chapter picker, the WorkManager worker against the stand-in site, the downloads screen. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
        const val URL = "https://mangakakalot.com/manga/iron-flower"
    }

    @get:Rule val folder = TemporaryFolder()
    /**
     * With a single thread, one task blocked by holdWork delays every later WorkManager task
     * queued behind it.
     */
    private val tasks = Executors.newSingleThreadExecutor()
    /**
     * A count of 1 means one countDown releases the held task. tearDown counts down too, so a test
     * that never opens the gate does not leave the thread blocked.
     */
    private val gate = CountDownLatch(1)
    private lateinit var host: MainHost

    @Before fun setUp() {
        ROOT_PATH = folder.root.path
        // WorkManager as MainApplication provides it, with the test's executors: a worker runs on the main
        // looper (where WorkManager starts it), WorkManager's own tasks on one thread.
        val network = Kit.app.getSystemService(ConnectivityManager::class.java)
        // The active network is reported with a validated capability before WorkManager is built.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // WorkManager's constraint trackers are process-wide: new ones for this test's app and executor
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // { it.run() } runs each submitted job on the calling thread.
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor(tasks)
            .setDefaultProcessName(Kit.app.packageName).build()
        // From here on, WorkManager.getInstance returns this instance.
        WorkManagerImpl.setDelegate(WorkManagerImpl(Kit.app, config, WorkManagerTaskExecutor(config.taskExecutor)))
        // Both calls block, so the fragment receives a story that is already loaded. first takes
        // the Story out of the returned pair.
        ConfigRepository.getInstance().fetchConfig(Kit.app, true).blockingFirst()
        val story: Story = StoryRepository().getDataDetailScreen(URL).blockingGet().first
        host = Robolectric.buildActivity(MainHost::class.java).setup().get()
        host.supportFragmentManager.push(DownloadChapterFragment.getInstance(story), containerId = R.id.main, addToBackStack = true)
        idle()
    }

    @After fun tearDown() {
        gate.countDown()
        tasks.shutdown()
    }

    private fun click(id: Int) = host.findViewById<View>(id).performClick().also { idle() }

    /** Checks chapters (rows newest first: 3, 2, 1) and starts their download. */
    private fun download(vararg chapters: Int) {
        val list = host.findViewById<RecyclerView>(R.id.list_chapter_download)
        // The three rows are newest first, so chapter n is at position 3 - n: chapter 1 is at
        // position 2. !! fails if that row has not been laid out.
        chapters.forEach { list.findViewHolderForAdapterPosition(3 - it)!!.itemView.performClick() }
        click(R.id.start_download)
    }

    /** Holds WorkManager's own tasks (enqueue, cancel) until [gate] opens. */
    private fun holdWork() = tasks.execute { gate.await() }

    /**
     * findAll returns live results that update, and notify listeners, as the worker commits
     * changes.
     */
    private fun queue(): RealmResults<RealmDownload> = RealmDB.realmDownloadInstance.where(RealmDownload::class.java).findAll()
    private fun chapter(n: Int) = File(folder.root, "${URL.md5()}/chapter_$n")
    /**
     * get() blocks until WorkManager answers. Each queue row's uuid names its unique work.
     */
    private fun works(uuid: String) = WorkManager.getInstance(Kit.app).getWorkInfosForUniqueWork(uuid).get().map { it.state }

    @Test fun pickedChaptersDownloadIntoTheirFoldersWithProgress() {
        shadowOf(Kit.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val progress = sortedMapOf<Int, MutableSet<Int>>()
        val queue = queue()
        // Progress values are collected per chapter into sets, so repeated notifications of the
        // same value count once.
        queue.addChangeListener(OrderedRealmCollectionChangeListener { rows, _ -> rows.forEach { progress.getOrPut(it.chapterIndex) { sortedSetOf() } += it.progress } })
        holdWork()
        download(1, 2)
        val uuids = queue.map { it.uuid }
        // The work is still held, yet the rows for chapters 1 and 2 already exist in pick order
        // and info.json is already written.
        assertEquals(listOf(1, 2), queue.map { it.chapterIndex })
        val info = File(chapter(1).parentFile, "info.json")
        assertTrue(info.readText().contains("\"name\":\"Iron Flower\""))
        // Opening the gate lets the held enqueue run, and the worker starts.
        gate.countDown()
        waitFor { queue.isEmpty() }
        // Each chapter has two pages, so progress runs 0, then 50 after one of two pages, then
        // 100.
        assertEquals(mapOf(1 to setOf(0, 50, 100), 2 to setOf(0, 50, 100)), progress)
        assertEquals(listOf(1, 2).map { listOf("0http", "1http") }, listOf(1, 2).map { chapter(it).list()!!.sorted() })
        // The first page's first four bytes must equal a fixed four-byte header, not the text
        // written in other tests.
        assertTrue(File(chapter(1), "0http").readBytes().copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())))
        // Each uuid has exactly one work entry, and it succeeded.
        assertEquals(uuids.map { listOf(WorkInfo.State.SUCCEEDED) }, uuids.map { works(it) })
        // info.json is written once per story
        info.writeText("first")
        // info.json was overwritten with "first". If it still reads "first" after chapter 3
        // downloads, the file was not written again.
        download(3)
        waitFor { chapter(3).list()?.size == 2 && queue.isEmpty() }
        assertEquals("first", info.readText())
        // the chapter opens offline in the reader
        val viewer = Kit.read(1, URL, MangaViewerActivity::class.java)
        waitFor { ViewModelProvider(viewer)[StoryViewModel::class.java].listImage.value == listOf("0http", "1http").map { "file://${File(chapter(1), it).path}" } }
    }

    @Test fun chapterOnDiskIsNotFetchedAgain() {
        // A chapter folder that already has a page counts as downloaded.
        File(chapter(1).apply { mkdirs() }, "0http").writeText("kept")
        download(1)
        waitFor { queue().isEmpty() }
        assertEquals(listOf("kept"), chapter(1).listFiles()!!.map { it.readText() })
        // The worker's tag is its class name. An empty result means no worker was ever enqueued.
        assertTrue(WorkManager.getInstance(Kit.app).getWorkInfosByTag(DownloadChapterWorker::class.java.name).get().isEmpty())
    }

    @Test fun downloadsScreenFollowsTheProgress() {
        holdWork()
        download(1, 2)
        // While the work is held, the progress chip is shown with the first picked chapter's
        // index.
        val chip = host.findViewById<View>(R.id.fab_prorgess_downloading)
        assertEquals(listOf(View.VISIBLE, "#1"), listOf(chip.visibility, host.findViewById<TextView>(R.id.index_chapter).text.toString()))
        click(R.id.fab_prorgess_downloading)
        val list = host.findViewById<RecyclerView>(R.id.chapters_downloading)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
            .map { "${it.findViewById<TextView>(R.id.title_chapter_downloading).text} ${it.findViewById<ProgressBar>(R.id.progress_chapter_downloading).progress}" }
        assertEquals(listOf("#1 Iron Flower 0", "#2 Iron Flower 0"), rows())
        val seen = mutableListOf<List<String>>()
        queue().addChangeListener(OrderedRealmCollectionChangeListener { _, _ ->
            // a frame, as the screen gets one between the worker's updates
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            seen += rows()
        })
        gate.countDown()
        waitFor { queue().isEmpty() }
        // The first change shows chapter 1 at 50 while chapter 2 is still 0, so chapters are
        // downloaded one after another.
        assertEquals(listOf("#1 Iron Flower 50", "#2 Iron Flower 0"), seen[0])
        assertTrue(seen.contains(listOf("#2 Iron Flower 100")))
        // After the last change the queue is empty, so the screen shows no rows.
        assertEquals(listOf<String>(), seen.last())
    }

    @Test fun cancelOneThenAllRemovesWorkFoldersAndQueue() {
        holdWork()
        download(1, 2, 3)
        val uuids = queue().map { it.uuid }
        // A partial page in every folder lets the test check that cancelling removes folders.
        listOf(1, 2, 3).forEach { File(chapter(it).apply { mkdirs() }, "0http").writeText("part") }
        click(R.id.fab_prorgess_downloading)
        val list = host.findViewById<RecyclerView>(R.id.chapters_downloading)
        // Row 0 is chapter 1. Cancelling it removes only its queue row and its folder.
        list.getChildAt(0).findViewById<View>(R.id.cancel_chapter_downloading).performClick()
        idle()
        assertEquals(listOf(2, 3), queue().map { it.chapterIndex })
        assertEquals(listOf(false, true, true), listOf(1, 2, 3).map { chapter(it).exists() })
        assertEquals(2, list.adapter!!.itemCount)
        // Cancel all empties the queue and removes every chapter folder while WorkManager is still
        // held.
        click(R.id.cancel_all_download)
        assertTrue(queue().isEmpty() && listOf(1, 2, 3).none { chapter(it).exists() })
        gate.countDown()
        // Once the gate opens, the held cancel tasks run and every work ends CANCELLED.
        assertEquals(uuids.map { listOf(WorkInfo.State.CANCELLED) }, uuids.map { works(it) })
    }

    @Test fun workerStoppedMidChapterLeavesNoFiles() {
        var cancelled: RealmDownload? = null
        queue().addChangeListener(OrderedRealmCollectionChangeListener { rows, _ ->
            val row = rows.firstOrNull { it.progress > 0 } ?: return@OrderedRealmCollectionChangeListener
            // The listener fires again as rows change, and this guard cancels only once.
            if (cancelled != null) return@OrderedRealmCollectionChangeListener
            // The detached copy stays readable after its row is deleted from the queue.
            cancelled = row.realm.copyFromRealm(row)
            DownloadChapterWorker.cancelDownload(cancelled!!)
            works(cancelled!!.uuid) // returns once WorkManager has stopped the worker
        })
        download(1)
        waitFor { cancelled != null && queue().isEmpty() }
        idle(500)
        // Even with a page already written before the cancel, the chapter folder is gone.
        assertFalse(chapter(1).exists())
        assertEquals(listOf(WorkInfo.State.CANCELLED), works(cancelled!!.uuid))
    }
}
