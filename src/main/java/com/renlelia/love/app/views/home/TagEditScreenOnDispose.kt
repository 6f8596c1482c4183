/*
 * Ends a disposable effect by removing the given observer from the owner's lifecycle, so it gets
 * no events after disposal.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class TagEditScreenOnDispose (
  private val lifecycleOwner: LifecycleOwner,
  private val observer: LifecycleEventObserver
): DisposableEffectResult {
  override fun dispose() {
    lifecycleOwner.lifecycle.removeObserver(observer)
  }
}
