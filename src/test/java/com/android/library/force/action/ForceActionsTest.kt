/*
 * Tests ForceActions.check against a bare FragmentActivity. Each ForceActionModel carries an id,
 * an optional name and a type, and check either runs the action at once or shows a
 * ForceActionDialog whose button runs it. The listener records before, done and error events as
 * strings, so their order can be asserted. The open count and the sets of done rates, installs and
 * channels are read from the shared preferences under KEY_SHARE_PREFERENCE. setUp sets the host
 * package id, which a rate with an empty id uses.
 */
package com.android.library.force.action

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.library.force.action.models.ForceActionModel
import com.android.library.force.action.models.ForceActionModel.ForceActionType
import com.android.library.force.action.view.ForceActionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForceActionsTest {
    private lateinit var activity: FragmentActivity
    /**
     * Events build up across one test in the order the listener receives them.
     */
    private val events = mutableListOf<String>()
    private val listener = object : ForceActions.ForceActionsListener {
        override fun onBeforeAction(action: ForceActionModel) { events += "before ${action.id}" }
        override fun onDone(action: ForceActionModel) { events += "done ${action.id}" }
        override fun onError(t: Throwable) { events += "error ${t.message}" }
    }
    /**
     * A getter, so each read sees what check has written so far.
     */
    private val prefs get() = activity.getSharedPreferences(ForceActions.KEY_SHARE_PREFERENCE, 0)

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ForceActions.setPackageId("com.host.app")
    }

    /**
     * Runs the queued main looper tasks, so dialog transactions and click effects take place
     * before the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(vararg actions: ForceActionModel) {
        ForceActions.check(activity, actions.toList(), activity.supportFragmentManager, listener)
        idle()
    }

    /**
     * Looks the dialog up by its tag; null when none is shown.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("ForceActionDialog") as ForceActionDialog?

    private fun shown() = (dialog()?.requireArguments()?.getSerializable(ForceActions.KEY_FORCE_ACTION_MODEL) as ForceActionModel?)?.id

    private fun press() {
        dialog()!!.requireView().findViewById<Button>(R.id.force_action_button).performClick()
        idle()
    }

    /**
     * Takes the next activity started from the application and returns its data string, or null if
     * none was started.
     */
    private fun opened() = shadowOf(activity.application).nextStartedActivity?.dataString

    private fun openCount() = prefs.getInt(ForceActions.KEY_OPEN_COUNT, 0)

    @Test
    fun rateAsksInDialogThenOpensTheStorePageOfTheHostApp() {
        // An empty id rates the package set in setUp, and the events carry that empty id after
        // before and done.
        open(ForceActionModel("", null, ForceActionType.RATE))
        assertEquals(activity.getString(R.string.text_rate_title),
            dialog()!!.requireView().findViewById<TextView>(R.id.force_action_title).text.toString())
        // An open is counted only when its action is done, so it stays 0 while the dialog waits.
        assertEquals(0, openCount())
        press()
        assertEquals(listOf("before ", "done "), events)
        assertEquals("market://details?id=com.host.app", opened())
        // Done rates are kept under KEY_RATE_US by the package that was rated.
        assertEquals(setOf("com.host.app"), prefs.getStringSet("KEY_RATE_US", null))
        assertEquals(1, openCount())
        assertNull(dialog())
    }

    @Test
    fun rateWithoutAnyPackageIdIsAnError() {
        // With neither an id nor a package id, check calls onError and shows no dialog.
        ForceActions.setPackageId("")
        open(ForceActionModel(null, null, ForceActionType.RATE))
        assertEquals(listOf("error forget set package id"), events)
        assertNull(dialog())
    }

    @Test
    fun openUriRunsAtOnceInTheBrowserOrTheStore() {
        // OPEN_URI shows no dialog. A url opens as it is, and a package name opens its store page.
        open(ForceActionModel("https://site.example/news", null, ForceActionType.OPEN_URI))
        assertNull(dialog())
        assertEquals("https://site.example/news", opened())
        open(ForceActionModel("com.other.app", null, ForceActionType.OPEN_URI))
        assertEquals("market://details?id=com.other.app", opened())
        assertEquals(listOf("before https://site.example/news", "done https://site.example/news",
            "before com.other.app", "done com.other.app"), events)
        // Each action finished here counts one open.
        assertEquals(2, openCount())
    }

    @Test
    fun installCountsAnInstalledAppAsDoneElseWaitsForThePackage() {
        // Registers com.installed with the shadow package manager so it counts as installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.installed"
            applicationInfo = ApplicationInfo().apply { packageName = "com.installed" }
        })
        // An installed package is done at once, with no dialog and no listener events.
        open(ForceActionModel("com.installed", "Installed", ForceActionType.INSTALL))
        assertNull(dialog())
        assertEquals(1, openCount())

        open(ForceActionModel("com.wanted", "Wanted", ForceActionType.INSTALL))
        assertEquals(activity.getString(R.string.text_install_title, "Wanted"),
            dialog()!!.requireView().findViewById<TextView>(R.id.force_action_title).text.toString())
        press()
        assertEquals("market://details?id=com.wanted", opened())
        // Pressing opens the store page, but the action isn't done yet.
        assertEquals(listOf("before com.wanted"), events)
        // The PACKAGE_ADDED broadcast for com.wanted completes it: done fires, the package joins
        // KEY_INSTALL_APPS and the open is counted.
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.wanted")))
        idle()
        assertEquals(listOf("before com.wanted", "done com.wanted"), events)
        assertEquals(setOf("com.installed", "com.wanted"), prefs.getStringSet("KEY_INSTALL_APPS", null))
        assertEquals(2, openCount())
        assertNull(dialog())
    }

    @Test
    fun subscribeOpensTheYoutubeChannel() {
        open(ForceActionModel("UC42", "Channel", ForceActionType.SUBSCRIBE_YOUTUBE))
        press()
        assertEquals("https://www.youtube.com/channel/UC42", opened())
        // The subscribed channel id is kept under KEY_SUBSCRIBED_CHANNELS.
        assertEquals(setOf("UC42"), prefs.getStringSet(ForceActions.KEY_SUBSCRIBED_CHANNELS, null))
        assertEquals(listOf("before UC42", "done UC42"), events)
    }

    @Test
    fun actionsAreTakenInTurnAndAnOpenCountsOnlyOnceItsActionIsDone() {
        val actions = arrayOf(ForceActionModel("com.a", null, ForceActionType.RATE),
            ForceActionModel("com.b", null, ForceActionType.RATE))
        open(*actions)
        assertEquals("com.a", shown())
        // A dismissed dialog leaves com.a undone and the open uncounted, so the next check asks
        // for com.a again.
        dialog()!!.dismiss() // the app is left without rating
        idle()
        open(*actions)
        assertEquals("com.a", shown())
        press()
        open(*actions)
        assertEquals("com.b", shown())
        press()
        open(*actions) // both done: nothing to ask, the open still counts
        assertNull(dialog())
        // The count is 3: the second check (com.a done), the third (com.b done) and this last one;
        // the dismissed first check adds nothing.
        assertEquals(3, openCount())
    }
}
