package com.apps.android.library.iab.api.model

/** Answer of the licence server's /user-licenses: the product ids the account owns. */
data class LicenseResponse(
    val success: Boolean = false,
    val licenses: List<String> = emptyList()
)
