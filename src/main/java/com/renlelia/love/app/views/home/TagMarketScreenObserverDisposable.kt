/*
 * Builds the cleanup for a disposable effect that detaches a lifecycle observer from its owner.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal fun DisposableEffectScope.TagMarketScreenObserverDisposable(
    lifecycleOwner: LifecycleOwner,
    observer: LifecycleEventObserver
): DisposableEffectResult = onDispose {
    // Without this, the observer keeps receiving lifecycle events after disposal.
    lifecycleOwner.lifecycle.removeObserver(observer)
}
