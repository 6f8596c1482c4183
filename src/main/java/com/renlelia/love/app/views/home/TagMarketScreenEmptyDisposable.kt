/*
 * Supplies a disposable effect result whose cleanup does nothing when the effect leaves.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal fun DisposableEffectScope.TagMarketScreenEmptyDisposable(): DisposableEffectResult =
    onDispose { }
