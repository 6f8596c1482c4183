/*
 * Hides the given modal bottom sheet; the calling coroutine waits until it finishes.
 */
package com.renlelia.love.app.components

import androidx.compose.material.ModalBottomSheetState

suspend fun hideSheet(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
