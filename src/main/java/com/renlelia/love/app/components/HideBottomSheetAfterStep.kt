/*
 * Hides a modal bottom sheet, suspending the caller until hiding completes.
 */
package com.renlelia.love.app.components

import androidx.compose.material.ModalBottomSheetState

suspend fun hideBottomSheetAfterStep(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
