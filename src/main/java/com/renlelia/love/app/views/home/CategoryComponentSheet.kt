/*
 * Animates the category bottom sheet open, suspending the calling coroutine until it is shown; a
 * null state does nothing.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/** 分类组件：展开底部弹窗 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showCategorySheet(categorySheetState: ModalBottomSheetState?) {
    categorySheetState?.show()
}
