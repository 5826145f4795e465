/*
 * Lists the names of the "com.google" accounts. With none, it finishes at once with
 * RESULT_CANCELED. Otherwise picking a name finishes with RESULT_OK and that name, and cancelling
 * the list finishes with RESULT_CANCELED.
 */
package com.apps.android.library.iab.view

import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.apps.android.library.iab.R

/**
 * Account chooser below API 23 (newChooseAccountIntent's stand-in there): lists the Google accounts and
 * returns the picked one as AccountManager.KEY_ACCOUNT_NAME.
 */
class AccountPickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val names = AccountManager.get(this).getAccountsByType("com.google").map { it.name }.toTypedArray()
        if (names.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.iab_pick_account)
            .setItems(names) { _, which ->
                setResult(RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, names[which]))
                // setResult runs before finish so that the caller receives the picked name.
                finish()
            }
            .setOnCancelListener {
                setResult(RESULT_CANCELED)
                finish()
            }
            .show()
    }
}
