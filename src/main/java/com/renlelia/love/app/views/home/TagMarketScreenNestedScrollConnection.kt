package com.renlelia.love.app.views.home

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal fun TagMarketScreenNestedScrollConnection(
    listState: LazyListState,
    rootScrollState: ScrollState
): NestedScrollConnection = object : NestedScrollConnection {
    // Upward drags go to the list while it can still scroll; downward drags
    // are consumed while the root container is scrolled away from the top.
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Returning zero leaves the whole upward delta for the list to consume.
        if (available.y < 0f && listState.canScrollForward) {
            return Offset.Zero
        }
        // A positive value means the root is scrolled down; a downward drag scrolls the root
        // back toward the top first, and only what remains goes to the list.
        if (available.y > 0f && rootScrollState.value > 0) {
            return Offset(0f, -rootScrollState.dispatchRawDelta(-available.y))
        }
        // Otherwise consume nothing and let normal nested scrolling proceed.
        return Offset.Zero
    }
}
