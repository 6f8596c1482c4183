/*
 * Animates the settings bottom sheet open from a coroutine, suspending until shown; a null state
 * does nothing.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showSettingsSheet(settingsSheetState: ModalBottomSheetState?) {
    settingsSheetState?.show()
}
