/*
 * Small extensions shared across the app: density-based size conversions, sequence-based iteration
 * and mapping over JSONArray, resource lookups that swallow exceptions, Play Store launching with
 * a web fallback, a permission check, chainable AlertDialog button setup, a count-limited
 * takeWhile and a toast helper. Each helper works on its own, and none keeps state beyond what the
 * platform objects hold.
 */
package com.android.apps.extensions

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import org.json.JSONArray
import java.util.ArrayList

/**
 * Divides by the system display density, so at density 2.0, 48.dp gives 24f; the px variants
 * multiply instead.
 */
inline val Int.dp: Float
    get() = (this / Resources.getSystem().displayMetrics.density)

inline val Int.px: Float
    get() = (this * Resources.getSystem().displayMetrics.density)

inline val Float.dp: Float
    get() = (this / Resources.getSystem().displayMetrics.density)

inline val Float.px: Float
    get() = (this * Resources.getSystem().displayMetrics.density)

fun JSONArray.forEach(body: (Any) -> Unit) {
    (0 until length()).asSequence().map { get(it) }.forEach(body)
}

fun <R> JSONArray.map(transform: (Any) -> R): List<R> {
    return (0 until length()).asSequence().map { get(it) }.map(transform).toList()
}

fun Int.getDrawable(context: Context): Drawable? {
    var result: Drawable? = null

    try {
        // Any exception, such as an unknown resource id, is swallowed and null is returned.
        result = ContextCompat.getDrawable(context, this)
    } catch (e: Exception) {

    }

    return result
}

fun Int.getString(context: Context, vararg args: Any): String {
    var result: String = ""

    try {
        // Formats with args; on any exception the empty initial value is returned instead.
        result = context.getString(this, *args)
    } catch (e: Exception) {

    }

    return result
}

fun Context.goStore(packageId: String) {
    // Tries the store app's market scheme first; if starting it throws, the same id opens as a web
    // URL. NEW_TASK lets a non-Activity context start it.
    try {
        this.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageId}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: Exception) {
        this.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${packageId}")
            )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

fun Context.isPermissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun AlertDialog.onConfirmed(action: () -> Unit): AlertDialog {
    // Returns the dialog so the yes and no handlers can be chained.
    this.setButton(AlertDialog.BUTTON_POSITIVE, this.context.getString(android.R.string.yes))
    { _: DialogInterface, _: Int ->
        action()
    }
    return this
}

fun AlertDialog.onDenied(action: () -> Unit): AlertDialog {
    this.setButton(AlertDialog.BUTTON_NEGATIVE, this.context.getString(android.R.string.no))
    { _: DialogInterface, _: Int ->
        action()
    }
    return this
}

// Takes leading elements while the predicate holds, at most count of them.
fun <T> Collection<T>.takeWhile(count: Int, predicate: (T) -> Boolean): List<T> {
    var current = 0
    val list = ArrayList<T>()

    for (v in this) {
        val until = predicate(v)
        // Stops at the first element that fails the predicate or once count elements are taken, so
        // count 2 over [1, 2, 3] with all passing yields [1, 2].
        val can = until && current < count
        if (can) {
            current++
        } else break
        list.add(v)
    }

    return list
}

fun Context.toast(message: String = "", messageId: Int = -1) {
    // A non-blank message wins over messageId; -1 marks no id, and having neither throws.
    if (message.isNotBlank()) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    } else {
        if (messageId != -1) {
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
        } else throw IllegalArgumentException("You have not set any message.")
    }
}
