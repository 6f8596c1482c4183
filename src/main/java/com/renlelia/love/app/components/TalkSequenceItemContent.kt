/*
 * Draws the message at a given list index as a static bubble, shown immediately with zero typing
 * speed and no completion callback, followed by an 8 dp gap. Nothing fires on finish, so drawing
 * it changes no shared state.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TalkSequenceItemContent(
    private val items: List<Message>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the lookup throws.
        val talk = items[index]
        when (talk.speaker) {
            Speaker.LEFT -> {
                LeftTalkBubble(
                    message = talk,
                    start = false,
                    typingSpeed = 0,
                    immediate = true,
                    onFinished = null
                )
            }

            Speaker.RIGHT -> {
                RightTalkBubble(
                    message = talk,
                    start = false,
                    typingSpeed = 0,
                    immediate = true,
                    onFinished = null
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
