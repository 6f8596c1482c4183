/*
 * Waits one interval, then advances the shared group index: it wraps around when looping, and
 * otherwise holds at the last group.
 */
package com.renlelia.love.app.components

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun groupedTalkSequenceTicker(
    interval: Long,
    isLoop: Boolean,
    talkGroups: List<List<Message>>,
    currentGroupIndex: MutableIntState
) {
    delay(interval)
    if (isLoop) {
        // With 3 groups, index 2 wraps to 0.
        currentGroupIndex.value = (currentGroupIndex.value + 1) % talkGroups.size
    } else {
        if (currentGroupIndex.value < talkGroups.size - 1) {
            currentGroupIndex.value++
        }
    }
}
