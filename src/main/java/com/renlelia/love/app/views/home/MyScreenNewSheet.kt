/*
 * Animates the sheet passed as myTagsSheetState open from a coroutine for the My screen; a null
 * state does nothing.
 */
package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/** 我的页面：展开底部弹窗 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showMyScreenNewSheet(myTagsSheetState: ModalBottomSheetState?) {
    myTagsSheetState?.show()
}
