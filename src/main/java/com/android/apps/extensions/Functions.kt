package com.android.apps.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.apps.repository.config.ConfigRepository
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/** 32 lower-case hex digits of the MD5 of the UTF-8 bytes ("" when MD5 is unavailable); names download folders. */
fun String.md5(): String = try {
    // "%02x" keeps leading zeros, so the 16 bytes always give 32 characters.
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
} catch (e: NoSuchAlgorithmException) {
    Log.d("md5Failed", "Failed md5")
    ""
}

/** The whole asset file as text. */
fun readAssets(context: Context, fileName: String): String =
    context.assets.open(fileName).bufferedReader().use { it.readText() }

/**
 * Opens the reader the config gives the story's site (the image reader, else the web reader) at
 * chapter position (the reader's own default, 1, when null).
 */
fun Context.startReading(position: Int?, url: String?) {
    // With no url, the web reader opens.
    val newView = url != null && ConfigRepository.getInstance().isNewReadingView(url)
    // The activity is named by a string, so renaming a reader class or its package fails only at
    // run time.
    val intent = Intent().setClassName(this, READER_PACKAGE + if (newView) "MangaViewerActivity" else "ReadingActivity")
        .putExtra("URL_STORY", url)
    position?.let { intent.putExtra("CURRENT_CHAPTER", it) }
    // Starting an activity from a non-activity context requires a new task.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

private const val READER_PACKAGE = "com.android.apps.views.activities.reading."
