/*
 * Once scrolling has stopped, snaps the ruler to a major tick. It turns the list's scroll position
 * into a fractional tick index, rounds that to a multiple of mainTickInterval, animates there and
 * reports the value if it changed.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

class CenterAnchorRulerSnapEffect(
    private val listState: LazyListState,
    private val tickSpacingPx: Float,
    private val mainTickInterval: Int,
    private val onValueChange: (value: Int) -> Unit,
    private var currentValue: MutableIntState,
) {
    suspend operator fun invoke() {
        if (listState.isScrollInProgress) return
        val firstIndex = listState.firstVisibleItemIndex
        val firstOffset = listState.firstVisibleItemScrollOffset
        // Assumes every item is exactly tickSpacingPx wide.
        val totalScroll = firstIndex * tickSpacingPx + firstOffset
        val visualTickCenteredAtLeft = totalScroll / tickSpacingPx
        // Snap to the nearest major tick
        var targetIndex =
            (visualTickCenteredAtLeft.toInt() / mainTickInterval) * mainTickInterval
        // Example: spacing 20, first index 13, offset 10 gives 13.5; with interval 10 the base is
        // 10, and 3.5 is not above 5, so it stays 10. At 16.0 the remainder 6 rounds up to 20.
        if (visualTickCenteredAtLeft % mainTickInterval > (mainTickInterval / 2)) {
            targetIndex += mainTickInterval
        }
        listState.animateScrollToItem(targetIndex)
        // Writing and calling back only on a real change keeps a repeated snap to the same tick
        // silent.
        if (centerAnchorRulerCurrentValue(currentValue) != targetIndex) {
            setCenterAnchorRulerCurrentValue(currentValue, targetIndex)
            onValueChange(targetIndex)
        }
    }
}
