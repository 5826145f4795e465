package com.android.apps.realm

import android.content.Context
import com.android.apps.model.RealmListStory
import com.android.apps.realm.migrate.AppMigration
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * The app's two Realm stores: the default one (history, favourites, recommendations; schema version
 * 4, older stores go through AppMigration) and the download queue.
 */
object RealmDB {
    const val SCHEMA_VERSION = 4L
    private const val DOWNLOAD_REALM = "download.realm"

    private val downloadConfiguration: RealmConfiguration by lazy {
        // A separate file and module with no schema version or migration set, apart from the
        // default store.
        RealmConfiguration.Builder().name(DOWNLOAD_REALM).modules(RealmDownloadModule()).build()
    }

    /** Called once by the application class, before any screen opens a Realm. */
    fun init(context: Context) {
        // Must come first: building a RealmConfiguration before Realm.init throws.
        Realm.init(context)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(AppMigration())
                .modules(RealmAppModule())
                // the one RealmListStory row every history and favourites helper reads
                .initialData { it.createObject(RealmListStory::class.java) }
                .build()
        )
    }

    /** A handle on the download store (close it, or use `use {}`). */
    @get:JvmName("realmDownloadInstance")
    val realmDownloadInstance: Realm
        get() = Realm.getInstance(downloadConfiguration)

    /**
     * Each call opens a new handle, which the caller must close.
     */
    fun getRealmDownloadInstance(): Realm = realmDownloadInstance

    /** A handle on the default store. */
    val realmDB: Realm
        get() = Realm.getDefaultInstance()
}
