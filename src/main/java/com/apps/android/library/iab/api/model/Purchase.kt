package com.apps.android.library.iab.api.model

/** Answer of the licence server's /check-purchase: whether the account owns the product. */
data class Purchase(val success: Boolean = false)
