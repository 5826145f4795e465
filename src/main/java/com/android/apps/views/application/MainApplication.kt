package com.android.apps.views.application

import androidx.work.Configuration
import com.android.apps.App
import com.android.apps.realm.RealmDB
import com.android.apps.utils.prefs.Preferences
import com.apps.library.auto.notification.library.AutoNotificationManager

/**
 * The application: settings first, then the Realm stores and the scheduled notifications. WorkManager
 * is initialised on first use with this class's configuration.
 */
class MainApplication : App(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Settings are set up before the Realm stores and the notifications, as the class comment
        // orders.
        Preferences.init(this)
        RealmDB.init(this)
        AutoNotificationManager.init(this)
    }

    /**
     * A default configuration. Providing it here is what lets WorkManager initialise on first use.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * Each pair holds an exception type name and a part of its message.
     */
    companion object {
        /** (type, value) parts of an exception that drop a Sentry event: network failures, not faults. */
        val eventToFiltered: List<Pair<String, String>> = listOf(
            "UnknownHostException" to "Unable to resolve host",
            "SocketTimeoutException" to "timeout",
            "ConnectException" to "Failed to connect",
            "SSLHandshakeException" to "Handshake failed"
        )
    }
}
