/*
 * Suspends while hiding the modal bottom sheet and returns once the hide finishes.
 */
package com.renlelia.love.app.views

import androidx.compose.material.ModalBottomSheetState

class IntimacyScreenHideSheetEffect(
    private val sheetState: ModalBottomSheetState
) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
