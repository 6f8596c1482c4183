/*
 * Jumps the list instantly, without animation, so item value becomes the first visible item.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.lazy.LazyListState

class CenterAnchorRulerScrollEffect(
    private val listState: LazyListState,
    private val value: Int
) {
    suspend operator fun invoke() {
        listState.scrollToItem(value)
    }
}
