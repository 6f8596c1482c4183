/*
 * Once the keyboard is both enabled and selected, moves the pager from the keyboard-switch step to
 * the pinyin step in the given scope; on any other page or state it does nothing.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun imeSwitchCheck(
    isImeEnabled: Boolean,
    isImeSelected: Boolean,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    if (isImeEnabled && isImeSelected) {
        if (pagerState.currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value) {
            coroutineScope.launch {

                pagerState.animateScrollToPage(GuidePagerStep.STEP5_SWITCH_PINYIN.value)

            }
        }
    }
}
