package com.android.apps.extensions

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.SystemClock
import android.view.View
import com.android.apps.model.ROOT_PATH
import java.io.File
import java.util.Locale
import java.util.WeakHashMap

/** md5 in the plain form some callers use: md5(url). */
fun md5(s: String): String = s.md5()

/** formatDateTime for Kotlin callers (SimpleDateFormatKt is Java). */
fun formatDateTime(pattern: String, time: Long): String = SimpleDateFormatKt.formatDateTime(pattern, time)

/** Multiplies by the system display density, like px. */
fun Int.getPx(): Float = this * Resources.getSystem().displayMetrics.density

fun toast(context: Context, message: String = "", messageId: Int = -1) = context.toast(message, messageId)

fun Context.toast(resId: Int) = toast(messageId = resId)

fun getLocaleByLanguage(lang: String): Locale = Locale(lang)

/**
 * Weak keys, so a view that is gone is not kept alive by this map.
 */
private val lastClicks = WeakHashMap<View, Long>()

/** Runs action unless this view's previous debounced click was less than delay ms ago. */
fun View.debounceClick(delay: Long = 500L, action: () -> Unit) {
    // Time since boot, so clock changes do not affect the delay.
    val now = SystemClock.elapsedRealtime()
    val last = lastClicks[this]
    // A dropped click does not restart the window. With 500 ms, clicks at 0, 300 and 600 run at 0
    // and 600.
    if (last != null && now - last < delay) return
    lastClicks[this] = now
    action()
}

/** Opens the link (a store page, an ad's target) in the app that takes it. */
fun Context.openCHPlay(uri: Uri?) {
    // A null uri does nothing.
    uri ?: return
    // NEW_TASK lets this run from a context that is not an activity.
    startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Keeps the downloaded pages out of the gallery: ROOT_PATH/.nomedia. */
fun Context.addNoMediaFile() {
    // Failures are swallowed. An existing .nomedia file is left as it is.
    runCatching {
        File(ROOT_PATH).mkdirs()
        File(ROOT_PATH, ".nomedia").createNewFile()
    }
}
