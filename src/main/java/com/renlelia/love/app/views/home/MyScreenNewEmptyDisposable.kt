/*
 * Holds one shared DisposableEffectResult whose dispose does nothing, for effects with no cleanup.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult

/** DisposableEffect 无需清理时使用的空实现 */
val myScreenNewEmptyDisposable = object : DisposableEffectResult {
    override fun dispose() {}
}
