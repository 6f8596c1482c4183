/*
 * Moves a pager back one page with animation, logging the target page first.
 */
package com.renlelia.love.app.components

import android.util.Log

import androidx.compose.foundation.pager.PagerState

import kotlin.ranges.coerceAtLeast

suspend fun goToPreviousPage(pagerState: PagerState) {
    // On the first page this clamps to 0, so the target never goes negative.
    val previousPage = (pagerState.currentPage - 1).coerceAtLeast(0)
    Log.d("GuidePager", "Going to previous page: $previousPage")
    pagerState.animateScrollToPage(previousPage)
}
