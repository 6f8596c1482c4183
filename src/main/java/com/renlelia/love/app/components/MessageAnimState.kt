/*
 * Records one message's animation state: its text, an integer key, a start time and its current
 * phase.
 */
package com.renlelia.love.app.components

data class MessageAnimState(
    val message: String,
    val key: Int,
    val startTime: Long,
    val phase: MessagePhase
)
