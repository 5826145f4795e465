/*
 * Schedules a single reminder alarm through AlarmManager and keeps notification records in a
 * dedicated Realm database. init must run before the other methods, because they read the
 * preferences and Realm configuration it creates. start and nextInterval add a delay to the
 * current time and pass it through checkRule, which keeps it no earlier than the stored minimum
 * show time and inside the allowed hour range. They then save that time and set a wake-up alarm
 * that fires ScheduleBroadcastReceiver. showDataDialog lists the stored records so one can be
 * fired by hand.
 */
package com.apps.library.auto.notification.library

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.apps.library.auto.notification.library.adapter.DataAdapter
import com.apps.library.auto.notification.library.broadcast.ScheduleBroadcastReceiver
import com.apps.library.auto.notification.library.models.RealmData
import com.apps.library.auto.notification.library.module.NotificationModule

import io.realm.Realm
import io.realm.RealmConfiguration

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

object AutoNotificationManager {

    /**
     * Milliseconds from start to the first alarm, before checkRule adjusts it; setTimeInfo
     * replaces it.
     */
    private var firstTimeDelay = TimeUnit.HOURS.toMillis(8)
    private var nextInterval = TimeUnit.DAYS.toMillis(2) // 2 days

    private const val PREFS_NAME = "auto_notification"
    private const val NOTIFICATION_SHOW_TIME = "notification_next_show_time"
    private const val NOTIFICATION_SCHEDULED_SHOW_TIME = "notification_scheduled_show_time"

    /**
     * Inclusive bounds, as HOUR_OF_DAY values, of the hours in which a scheduled time is accepted;
     * index 0 is the lower bound and index 1 the upper.
     */
    private var showTimeRange = arrayOf(8, 21)

    private var alarmManager: AlarmManager? = null

    private lateinit var realmConfig: RealmConfiguration

    private lateinit var pref: SharedPreferences

    fun init(context: Context) {
        // The alarm service and preferences are set only on the first call, but the Realm
        // configuration is rebuilt on every call.
        if (alarmManager == null) {
            alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        Realm.init(context)
        realmConfig = RealmConfiguration.Builder()
            .name("auto-notification")
            .modules(NotificationModule())
            .build()
    }

    fun start(context: Context) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Example: at 22:00, adding 8 hours gives 06:00 the next day; with the range 8..21,
        // checkRule moves this to 08:00 that same day.
        calendar.timeInMillis += firstTimeDelay
        checkRule(calendar)
        val notificationTime = calendar.timeInMillis

        val editor = pref.edit()
        editor.putLong(NOTIFICATION_SCHEDULED_SHOW_TIME, notificationTime)
        editor.apply()
        // The cancel clears any alarm still pending on this PendingIntent before the new time is
        // set.
        alarmManager?.cancel(getPendingIntent(context))
        alarmManager?.set(AlarmManager.RTC_WAKEUP, notificationTime, getPendingIntent(context))
    }

    private fun forcePushNotification(context: Context, data: RealmData) {
        context.sendBroadcast(Intent(context, ScheduleBroadcastReceiver::class.java).apply {
            putExtra("id", data.id)
        })
    }

    /**
     * Stores now plus nextInterval as the earliest allowed show time, which checkRule enforces as
     * a floor.
     */
    internal fun updateMinNextShowTime() {
        val editor = pref.edit()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.timeInMillis += nextInterval
        editor.putLong(NOTIFICATION_SHOW_TIME, calendar.timeInMillis)
        editor.apply()
    }

    /**
     * Unlike start, this uses nextInterval instead of firstTimeDelay and does not cancel first.
     */
    fun nextInterval(context: Context) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.timeInMillis += nextInterval

        checkRule(calendar)
        val notificationTime = calendar.timeInMillis

        val editor = pref.edit()
        editor.putLong(NOTIFICATION_SCHEDULED_SHOW_TIME, notificationTime)
        editor.apply()

        alarmManager?.set(AlarmManager.RTC_WAKEUP, notificationTime, getPendingIntent(context))
    }


    /**
     * Both values are in milliseconds and only affect scheduling calls made afterwards.
     */
    fun setTimeInfo(firstTimeDelay: Long, nextInterval: Long) {
        this.firstTimeDelay = firstTimeDelay
        this.nextInterval = nextInterval
    }

    fun setHourRangeRule(fromHour: Int, toHour: Int) {
        showTimeRange = arrayOf(fromHour, toHour)
    }

    // Moves the time to at least the minimum next show time and into the allowed hour range
    private fun checkRule(calendar: Calendar) {
        // With no stored minimum, the default is the current time, so only past times are raised.
        if (calendar.timeInMillis < getMinNextShowTime()) {
            calendar.timeInMillis = getMinNextShowTime()
        }
        val minHour = showTimeRange[0]
        val maxHour = showTimeRange[1]
        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        if (minHour <= hour && maxHour >= hour) {
            Log.d("AutoNotification", "Rule apply return true, apply value")
        } else {
            Log.d("AutoNotification", "Rule apply return false, reset value to rule ")
            // Example: with the range 8..21, hour 5 becomes 08:00 the same day.
            if (hour < minHour) {
                resetCalendarToHour(calendar, minHour, false)
            } else if (hour > maxHour) {
                // Example: with the range 8..21, hour 23 moves forward 24 hours and then to 08:00,
                // which is 08:00 the next day.
                resetCalendarToHour(calendar, minHour, true)
            }
        }
    }

    private fun getMinNextShowTime() =
        pref.getLong(NOTIFICATION_SHOW_TIME, System.currentTimeMillis())

    private fun resetCalendarToHour(calendar: Calendar, hour: Int, nextDate: Boolean) {
        if (nextDate) {
            calendar.add(Calendar.HOUR, 24)
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        // Only hour, minute and second are reset, so the milliseconds field keeps its earlier
        // value.
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
    }

    /**
     * Both getPendingIntent variants use request code 0 and the same receiver, and extras do not
     * count when intents are matched. So they resolve to one PendingIntent, and
     * FLAG_UPDATE_CURRENT keeps the extras of the latest call.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun getPendingIntent(context: Context) = PendingIntent.getBroadcast(
        context,
        0,
        Intent(
            context, ScheduleBroadcastReceiver::class.java
        ),
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun getPendingIntent(context: Context, data: RealmData) = PendingIntent.getBroadcast(
        context,
        0,
        Intent(
            context, ScheduleBroadcastReceiver::class.java
        ).apply {
            putExtra("id", data.id)
        },
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    /**
     * The caller must close the returned instance, as the methods below do with use.
     */
    fun getRealmInstance() = Realm.getInstance(realmConfig)

    fun updateData(id: String, title: String, subtitle: String, image: String, uri: String, times: Int) {
        getRealmInstance().use {
            it.beginTransaction()
            try {
                // This uses id as the primary key. If the id already exists, Realm throws, the
                // error is only printed, and the commit leaves the existing record unchanged.
                val data = it.createObject(RealmData::class.java, id)
                data.title = title
                data.subtitle = subtitle
                data.image = image
                data.uri = uri
                data.times = times
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.commitTransaction()
        }
    }

    fun showDataDialog(context: Context) {
        val list = getRealmInstance().use {
            // Copying detaches the records, so the list stays usable after use closes the
            // instance.
            it.copyFromRealm(it.where(RealmData::class.java).findAll())
        }
        val nextDate = Calendar.getInstance().apply {
            // If no alarm was ever scheduled, the default of 0 makes the title show the epoch.
            timeInMillis = pref.getLong(NOTIFICATION_SCHEDULED_SHOW_TIME, 0)
        }.time
        val title = "Next push notification time: ${
            SimpleDateFormat("HH:mm:ss dd/MM/yyyy").format(
                nextDate
            )
        }"
        AlertDialog.Builder(context)
            .setTitle(title)
            .setAdapter(DataAdapter(context, list)) { dialog, index ->
                dialog.dismiss()
                val value = list[index]
                // Sends the broadcast immediately, carrying the chosen record's id.
                forcePushNotification(context, value)
            }
            .setNeutralButton("Delay 15s") { dialog, index ->
                dialog.dismiss()
                // With no stored record, these buttons only close the dialog.
                val value = list.randomOrNull() ?: return@setNeutralButton
                // Because this matches the scheduling PendingIntent, the alarm at now plus 15
                // seconds replaces any pending scheduled alarm.
                alarmManager?.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 1000, getPendingIntent(context, value))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("Random") { dialog, index ->
                dialog.dismiss()
                val value = list.randomOrNull() ?: return@setPositiveButton
                forcePushNotification(context, value)
            }
            .show()
    }

}
