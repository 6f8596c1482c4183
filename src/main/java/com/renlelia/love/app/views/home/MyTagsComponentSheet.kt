/*
 * Animates the My Tags bottom sheet open from a coroutine, suspending until shown; a null state
 * does nothing.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/** 我的标签组件：展开底部弹窗 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showMyTagsSheet(myTagsSheetState: ModalBottomSheetState?) {
    myTagsSheetState?.show()
}
