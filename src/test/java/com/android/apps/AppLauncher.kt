package com.android.apps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.apps.views.activities.main.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandIn
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app as its launcher does (README): the stand-in internet, then the launcher activity
 * resolved from the manifest, the main looper run until the main screen shows its home; prints the
 * visible texts and writes a screenshot (target/screenshot.png, or -Dscreenshot=...).
 * Run: mvn -q test-compile exec:exec (README), which calls main(); mvn -q test -Dtest=AppLauncher runs it as a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        // Runs first so that the app's earliest requests already find it.
        StandIn.start()
        val app = ApplicationProvider.getApplicationContext<App>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first launcher activity in the manifest; first() throws if there is none.
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        println("Launcher activity: $name")
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher).setup().get()
        val main = startMain(splash)
        // a moment for the covers (Glide loads them on threads of its own)
        repeat(150) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val root = main.window.decorView
        println("Main screen (${main.javaClass.simpleName}) shows:")
        visibleTexts(root).forEach { println("  $it") }
        // absoluteFile guarantees a parent even for a bare file name, so mkdirs below has a folder
        // to create.
        val file = File(System.getProperty("screenshot", "target/screenshot.png")).absoluteFile
        file.parentFile.mkdirs()
        // Sized to the laid-out decor view: 360x640 dp at xhdpi (2x) is 720x1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file (${root.width}x${root.height})")
    }

    companion object {
        /** Runs the main looper until value() gives something (tasks of other threads post there). */
        fun <T> waitFor(timeoutMs: Long = 30_000, value: () -> T?): T {
            // A wall-clock deadline, 30 s by default.
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // The first non-null value ends the wait; null keeps polling.
                value()?.let { return it }
                Thread.sleep(10)
            }
            // An AssertionError makes a timeout fail the test the way a failed assert does.
            throw AssertionError("timed out")
        }

        /** The screen the splash starts (its intent), once the splash has gone through its steps. */
        fun startedBy(activity: Activity): Intent = waitFor { shadowOf(activity).peekNextStartedActivity() }

        /** The main screen the splash leads to, run until its home shows the source's blocks. */
        fun startMain(splash: Activity): MainActivity {
            val intent = startedBy(splash)
            // Uses the splash's own intent, so MainActivity gets whatever extras the splash put in
            // it.
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Up to 60 s for the home list to have rows; an adapter that isn't set yet counts as
            // not ready.
            waitFor(60_000) { main.findViewById<RecyclerView>(R.id.list_home).adapter?.itemCount?.takeIf { it > 0 } }
            // One more idle runs anything posted after the rows arrived.
            shadowOf(Looper.getMainLooper()).idle()
            return main
        }

        fun visibleTexts(view: View): List<String> = when {
            // isShown also checks every parent, so a hidden subtree is skipped as a whole.
            !view.isShown -> listOf()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> listOf()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // Set before the run starts, because Robolectric reads its system properties when it
            // starts.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore().run(Request.aClass(AppLauncher::class.java))
            result.failures.forEach { System.err.println(it.trace) }
            // The exit code is 0 only if the test passed, so scripts can check it.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
