package com.android.apps.utils

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import com.android.apps.App
import com.android.apps.extensions.onDenied

/** Whether the device has a connected network now. */
@Suppress("DEPRECATION")
fun networkAvailable(): Boolean {
    // No active network, or one that is not connected, answers false.
    val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/** A question with a "no" button; the caller adds the "yes" action (onConfirmed) and shows it. */
fun confirm(context: Context, title: String, message: String): AlertDialog =
    AlertDialog.Builder(context).setTitle(title).setMessage(message).create().onDenied { }
