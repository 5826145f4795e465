package com.apps.library.auto.notification.library

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.apps.library.manga_reading_view.HostActivity
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AutoNotificationTest {
    @Test
    fun scheduledAlarmPostsTheStoryNotificationAndSchedulesTheNext() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val link = "manga://story?url=https%3A%2F%2Fmangakakalot.com%2Fmanga%2Fa1"
        // init keeps the alarm manager of the JVM's first application (each test has a new one)
        AutoNotificationManager::class.java.getDeclaredField("alarmManager").apply { isAccessible = true }.set(AutoNotificationManager, null)
        AutoNotificationManager.init(context)
        AutoNotificationManager.updateData("https://mangakakalot.com/manga/a1", "Continue reading", "Story A1", "", link, 1)
        val now = System.currentTimeMillis()
        AutoNotificationManager.start(context)

        val first = alarms.peekNextScheduledAlarm()!!
        assertEquals(1, alarms.scheduledAlarms.size)
        assertTrue(first.triggerAtTime >= now + TimeUnit.HOURS.toMillis(8))
        assertTrue(Calendar.getInstance().apply { timeInMillis = first.triggerAtTime }.get(Calendar.HOUR_OF_DAY) in 8..21)

        alarms.fireAlarm(first)
        val end = System.currentTimeMillis() + 10_000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val posted = notifications.allNotifications.single()
        assertEquals("Continue reading", shadowOf(posted).contentTitle)
        assertEquals("Story A1", shadowOf(posted).contentText)
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(link, open.dataString)
        assertEquals(context.packageName, open.`package`)

        // the next one waits the interval (2 days)
        assertTrue(alarms.peekNextScheduledAlarm()!!.triggerAtTime >= now + TimeUnit.DAYS.toMillis(2))
    }

    @Test
    fun dialogButtonsWithNoStoredRecordOnlyClose() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        AutoNotificationManager.init(activity)
        for (button in listOf(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE)) {
            AutoNotificationManager.showDataDialog(activity)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
    }
}
