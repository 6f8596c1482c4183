/*
 * Supplies a disposable effect result whose dispose does no work.
 */
package com.renlelia.love.app.views

import androidx.compose.runtime.DisposableEffectResult

/**
 * TagsGrid 的 DisposableEffect 结果，释放时无需处理
 */
class TagsGridDisposableResult : DisposableEffectResult {
    override fun dispose() {}
}
