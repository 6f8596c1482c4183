/*
 * Renders the message at the shared current index as a typing bubble. When the bubble finishes, it
 * waits, records the message as completed and advances the index. The caller owns the index and
 * the completed-list state. Each advance recomposes this item with the next message, so messages
 * type out one after another.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class TalkSequenceItem(
    private val items: List<Message>,
    private val messageTypingSpeed: Long,
    private val scope: CoroutineScope,
    private val waitTime: Long,
    private val currentIndex: MutableIntState,
    private val completedMessages: MutableState<List<Message>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // The index is read during composition, so incrementing it recomposes this item with the
        // next message; the caller must keep it within items.
        val talk = items[currentIndex.value]
        when (talk.speaker) {
            Speaker.LEFT -> {
                LeftTalkBubble(
                    message = talk,
                    start = true,
                    typingSpeed = messageTypingSpeed,
                    immediate = false,
                    onFinished = {
                        scope.launch {
                            // The pause runs in the given scope, so cancelling that scope drops
                            // the pending record and advance.
                            delay(waitTime)
                            // Plus builds a new list, so the state value changes and anything
                            // reading it recomposes.
                            completedMessages.value += talk
                            currentIndex.value++
                        }
                    }
                )
            }

            // Same flow as the left bubble, drawn on the right side.
            Speaker.RIGHT -> {
                RightTalkBubble(
                    message = talk,
                    start = true,
                    typingSpeed = messageTypingSpeed,
                    immediate = false,
                    onFinished = {
                        scope.launch {
                            delay(waitTime)
                            completedMessages.value += talk
                            currentIndex.value++
                        }
                    }
                )
            }
        }
        // An 8 dp gap separates the live bubble from whatever follows.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
