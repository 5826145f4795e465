package com.apps.android.library.iab.api.model

/** User data kept on the server per account and source (data: the app's own JSON). */
data class User(
    val email: String = "",
    val source: String = "",
    val data: String = ""
)
