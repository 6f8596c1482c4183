/*
 * Wraps opening the given bottom sheet as a launchable coroutine block.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * The block suspends until the show animation completes.
 */
internal fun TagMarketScreenShowSheet1(
    sheetState: ModalBottomSheetState
): suspend CoroutineScope.() -> Unit = {
    sheetState.show()
}
