/*
 * Wraps a bottom sheet state so callers can close the sheet with one suspending call.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ModalBottomSheetState

class TagMarketSheetHider(private val sheetState: ModalBottomSheetState) {
    suspend fun hide() {
        sheetState.hide()
    }

}
