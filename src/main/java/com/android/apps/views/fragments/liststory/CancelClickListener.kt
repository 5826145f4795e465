package com.android.apps.views.fragments.liststory

import android.content.DialogInterface

/** A dialog button that only closes the dialog. */
object CancelClickListener : DialogInterface.OnClickListener {
    /**
     * Holds no state, so the one instance serves every dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
