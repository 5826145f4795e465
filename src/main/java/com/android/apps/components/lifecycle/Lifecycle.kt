/*
 * Ties an Rx subscription to a lifecycle: the observer waits for ON_DESTROY, disposes the
 * subscription, then removes itself so the owner no longer holds it.
 */
package com.android.apps.components.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable

/** Disposes the subscription when this owner is destroyed. */
fun LifecycleOwner.ownRx(disposable: Disposable) {
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.dispose()
                source.lifecycle.removeObserver(this)
            }
        }
    })
}
