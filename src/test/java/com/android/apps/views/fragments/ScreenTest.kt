/*
 * Base class for screen tests. Before each test it builds and sets up MainActivity. show pushes a
 * fragment onto the back stack in the R.id.main container, then idles the main looper. The helpers
 * read the fragment currently in that container and its views, advance the looper in 50 ms steps,
 * poll a condition with a 10 s real-time limit, read which reader the screen started, and tap a
 * button on the latest AlertDialog.
 */
package com.android.apps.views.fragments

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.android.apps.App
import com.android.apps.R
import com.android.apps.views.activities.main.MainActivity
import com.android.apps.utils.fragment.push
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import java.time.Duration

/** A screen pushed into the main screen's container as the main screen does, with the stand-in sites up. */
abstract class ScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun startStandIn() { StandIn.start() }
    }

    val app: App get() = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity

    @Before fun openHost() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * True when the start drawer is locked closed, which tests check while a screen is shown.
     */
    val drawerLocked get() = activity.findViewById<DrawerLayout>(R.id.drawer_main)
        .getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED

    fun show(fragment: Fragment) {
        activity.supportFragmentManager.push(fragment, containerId = R.id.main, addToBackStack = true)
        idle()
    }

    /**
     * Whatever fragment currently fills R.id.main; null until something is pushed.
     */
    val shown: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.main)

    /**
     * Fails at once if nothing is shown. The cast to T is unchecked, so a wrong type only shows up
     * where the view is used.
     */
    fun <T : View> view(id: Int): T = shown!!.requireView().findViewById(id)

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until check holds (the sites answer on other threads). */
    fun waitUntil(check: () -> Boolean) {
        // The limit is wall-clock time, not looper time, because the answers come from other
        // threads.
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            // Each round advances the looper 50 ms and sleeps 20 ms, giving background threads
            // time to post their results.
            Thread.sleep(20)
        }
    }

    /** The reader the screen started: [story url, chapter], or null. */
    fun reading(): List<Any?>? = shadowOf(activity).nextStartedActivity?.run {
        // Reading the chapter through extras.get returns it with its stored type, for example Int
        // 2, so a list can be compared with listOf(url, 2).
        listOf(getStringExtra("URL_STORY"), extras?.get("CURRENT_CHAPTER"))
    }

    fun clickDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }
}
