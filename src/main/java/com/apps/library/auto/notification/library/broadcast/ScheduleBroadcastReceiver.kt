/*
 * Initialises AutoNotificationManager and reads the RealmData whose id matches the "id" extra, or
 * a random record. It then updates the next show time and schedules the next interval. With a
 * record, goAsync keeps the receiver alive while a background thread loads its image through Glide
 * and posts the notification.
 */
package com.apps.library.auto.notification.library.broadcast

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.apps.library.auto.notification.library.AutoNotificationManager
import com.apps.library.auto.notification.library.R
import com.apps.library.auto.notification.library.models.RealmData
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit

/**
 * The scheduled alarm (or a forced push from the debug dialog): posts the record named by the "id"
 * extra, else a random one, as a notification opening its deep link, then schedules the next alarm.
 */
class ScheduleBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // a cold start (the alarm woke the process) has not run the application's init
        AutoNotificationManager.init(context)
        val id = intent.getStringExtra("id")
        // use closes the Realm after the block; copyFromRealm returns an unmanaged copy whose
        // fields stay readable after the close.
        val data = AutoNotificationManager.getRealmInstance().use { realm ->
            val found = id?.let { realm.where(RealmData::class.java).equalTo("id", it).findFirst() }
            (found ?: realm.where(RealmData::class.java).findAll().randomOrNull())?.let { realm.copyFromRealm(it) }
        }
        // These two run before the null check, so they also run when no record is found.
        AutoNotificationManager.updateMinNextShowTime()
        AutoNotificationManager.nextInterval(context)
        if (data == null) return
        // The pending result must be finished, which the thread does once the notification is
        // posted.
        val result = goAsync()
        val app = context.applicationContext
        Thread {
            val image = try {
                // get blocks this thread for at most 10 seconds. A timeout or a load failure gives
                // null, and the notification then has no large icon.
                Glide.with(app).asBitmap().load(data.image).submit().get(10, TimeUnit.SECONDS)
            } catch (e: Exception) {
                null
            }
            notify(app, data, image)
            result?.finish()
        }.start()
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun notify(context: Context, data: RealmData, image: Bitmap?) {
        // Channels exist from API 26. Creating one with an existing id does not add a second
        // channel, so it is safe to run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.auto_notification_channel), NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        // setPackage keeps the deep link inside this app.
        val open = Intent(Intent.ACTION_VIEW, Uri.parse(data.uri)).setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_auto_notification)
            .setContentTitle(data.title)
            .setContentText(data.subtitle)
            .setLargeIcon(image)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, data.id.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // With a fixed id, each post replaces the previous one, so at most one shows.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "auto_notification"
        private const val NOTIFICATION_ID = 7001
    }
}
