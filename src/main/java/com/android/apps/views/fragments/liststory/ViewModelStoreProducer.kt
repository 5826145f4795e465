/*
 * Yields the view model store of whatever owner the given producer returns, calling that producer
 * anew on each invoke.
 */
package com.android.apps.views.fragments.liststory

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
