/*
 * A base screen that applies the saved language to its context and the saved theme, sets the
 * layout, then calls initializeVariable and initializeViewComponent in that order.
 */
package com.android.apps.views.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.apps.R
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get

/** A screen with its layout, the chosen theme and language; subclasses set up variables, then views. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun initializeVariable() {}

    open fun initializeViewComponent() {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ChangeLanguage.getLocaleContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the views inflate with it; a THEME of 0, or
        // none saved, gives AppTheme, and any other value gives DarkTheme.
        setTheme(if (Preferences.default["THEME", 0] == 0) R.style.AppTheme else R.style.DarkTheme)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initializeVariable()
        initializeViewComponent()
    }
}
