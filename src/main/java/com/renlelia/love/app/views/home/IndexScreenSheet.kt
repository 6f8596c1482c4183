/*
 * Animates the home screen bottom sheet open from a coroutine; a null state does nothing.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/** 首页：展开底部弹窗 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showIndexSheet(sheetState: ModalBottomSheetState?) {
    sheetState?.show()
}
