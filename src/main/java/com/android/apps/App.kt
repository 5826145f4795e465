package com.android.apps

import android.app.Application

/** The application; holds its instance for code that has no context of its own. */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set here, so reading instance before the application's onCreate throws.
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}
