/*
 * A DividerItemDecoration drawn with the given drawable resource; when getDrawable gives null, the
 * default divider stays.
 */
package com.android.apps.utils.divider

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/** A list divider drawn with the given drawable. */
class CustomItemDecoration(context: Context, orientation: Int, drawable: Int) :
    DividerItemDecoration(context, orientation) {
    init {
        ContextCompat.getDrawable(context, drawable)?.let { setDrawable(it) }
    }
}
