/*
 * Animates the pager to the page whose index is the STEP3_READY_PROCESS value.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToStep3(pagerState: PagerState) {
    val targetPage = GuidePagerStep.STEP3_READY_PROCESS.value
    pagerState.animateScrollToPage(targetPage)
}
