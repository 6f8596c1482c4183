package com.torsarex.common.utils

import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** A tap within this many ms of the last accepted one is ignored. */
private const val SAFE_CLICK_INTERVAL = 500L

fun Modifier.safeClickable(onClick: () -> Unit): Modifier = safeClickable(true, onClick)

/** clickable that drops double taps. */
fun Modifier.safeClickable(enabled: Boolean, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { longArrayOf(0L) }
    clickable(enabled = enabled) {
        val now = System.currentTimeMillis()
        if (now - lastClick[0] >= SAFE_CLICK_INTERVAL) {
            lastClick[0] = now
            onClick()
        }
    }
}
