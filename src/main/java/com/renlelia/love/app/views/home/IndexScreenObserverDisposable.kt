/*
 * Ends a DisposableEffect by detaching the observer from the owner's lifecycle, so it stops
 * receiving lifecycle events once the effect leaves composition.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 可释放的生命周期观察者，用于 DisposableEffect 的 onDispose
 */
class IndexScreenObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Without this removal, the lifecycle keeps the observer and everything it captures.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
