/*
 * Animates a chat-style conversation in which each message is typed out one character at a time
 * before the next one begins. TalkBubble reveals its text on a timer and then calls onFinished.
 * TalkSequence keeps a list of completed messages plus one typing message, and it moves forward
 * when that callback fires. GroupedTalkSequence runs one TalkSequence per group and swaps in a
 * fresh one after a delay, while TalkDemo places the whole thing between two avatar images. The
 * left and right bubbles differ only in alignment, spacing and width limits, and both use
 * BubbleTag for the optional speaker label drawn over the bubble.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.renlelia.love.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows messages in order: finished ones render at full length, and only the message at
 * currentIndex types. The typing bubble's onFinished drives the chain, so a bubble that never
 * finishes stalls the sequence. Example with three messages: the first finishes and messageDelay
 * passes, so finishedMessages holds one message, currentIndex becomes 1 and the second starts
 * typing. After the third finishes, currentIndex is 3 and onAllFinished fires.
 */
@Composable fun TalkSequence(
    messages: List<Message>,
    typingSpeed: Long = 50L,        // milliseconds per char
    messageDelay: Long = 500L,      // delay before starting next message
    onAllFinished: (() -> Unit)? = null   // callback after all messages shown
) {
    // Index of the message being typed. It equals messages.size once all are done, which removes
    // the typing item and triggers the end effect.
    val currentIndex: MutableIntState = remember { mutableIntStateOf(0) }
    // Messages already typed, rendered with immediate = true. Each append assigns a new list, so
    // the change is observed.
    val finishedMessages = remember { mutableStateOf(listOf<Message>()) }
    // Makes onAllFinished run at most once for this remembered state, even if the end effect
    // relaunches because messages changed.
    val allFinishedCalled: MutableState<Boolean> = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    val listState: LazyListState = rememberLazyListState()
    // Keeps the newest row in view. The item count is the finished messages plus one while a
    // message is still typing, and the last index is that count minus one. Example: two finished
    // and currentIndex 2 of 3 gives a count of 3, so item 2, the typing bubble, is scrolled to.
    // With no items nothing scrolls.
    LaunchedEffect(finishedMessages.value.size, currentIndex.intValue) {
        val index = finishedMessages.value.size + if (currentIndex.intValue < messages.size) 1 else 0
        if (index > 0)
            listState.animateScrollToItem(index = index - 1)
    }

    // At end, call onAllFinished once
    LaunchedEffect(currentIndex.intValue, messages) {
        // With an empty messages list this holds on the first run, so the callback fires at once
        // without any typing.
        if (currentIndex.intValue >= messages.size && !allFinishedCalled.value) {
            allFinishedCalled.value = true
            onAllFinished?.invoke()
        }
    }

    // Center arrangement only matters while the rows are shorter than the list. Past that the list
    // scrolls, and the effect above follows the end.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center, 
        state = listState
    ) {
        // messages already typed out, shown in full
        items(finishedMessages.value) { message ->
            if (message.speaker == Speaker.LEFT) {
                // immediate skips typing, so a message moved into the finished list appears whole.
                LeftTalkBubble(message, immediate = true)
            } else {
                RightTalkBubble(message, immediate = true)
            }
        }
        // one current typing message
        if (currentIndex.intValue < messages.size) {
            // Present only while currentIndex is in range, so after the last message the list
            // holds just the finished rows.
            item {
                val message = messages[currentIndex.intValue]
                // Launched in this composable's scope rather than the bubble's. The message is
                // appended before the index advances, with no suspension between the two writes,
                // so the current message leaves the typing slot and joins the finished rows
                // together.
                val onFinished: () -> Unit = {
                    scope.launch {
                        delay(messageDelay)
                        finishedMessages.value = finishedMessages.value + message
                        currentIndex.intValue = currentIndex.intValue + 1
                    }
                }
                if (message.speaker == Speaker.LEFT) {
                    // The bubble waits typingSpeed milliseconds after each character it reveals.
                    LeftTalkBubble(message, typingSpeed = typingSpeed, onFinished = onFinished)
                } else {
                    RightTalkBubble(message, typingSpeed = typingSpeed, onFinished = onFinished)
                }
            }
        }
    }
}


/**
 * Plays groups one after another, each as its own TalkSequence. When a group's onAllFinished
 * fires, it waits groupDelay and advances groupIndex. With finished true it stops at the last
 * group, which stays on screen complete. With finished false the index passes the end and the else
 * branch shows the last group again. Example with three groups and finished false: indices 0, 1
 * and 2 play, then index 3 replays group 2 under a new key and stays.
 */
@Composable
fun GroupedTalkSequence(
    groups: List<List<Message>>,
    groupDelay: Long = 2000L,       // delay before switching to next group
    typingSpeed: Long = 50L,        // milliseconds per char
    messageDelay: Long = 500L,      // delay before starting next message
    finished: Boolean = false
) {
    // Index into groups. It reaches groups.size only when finished is false or groups is empty.
    val groupIndex = remember { mutableIntStateOf(0) }
    // Belongs to this composable rather than to the keyed child, so the group delay it runs is not
    // tied to the child's lifetime.
    val scope = rememberCoroutineScope()

    if (groupIndex.intValue < groups.size) {
        // Keying on the index discards the child's remembered state. Each group therefore starts
        // with an empty finished list, index 0 and a fresh end flag.
        key(groupIndex.intValue) {
            val currentGroup = groups[groupIndex.intValue]
            TalkSequence(
                messages = currentGroup,
                typingSpeed = typingSpeed,
                messageDelay = messageDelay,
                onAllFinished = {
                    scope.launch {
                        delay(groupDelay)
                        // Example with three groups and finished true: from index 0 or 1 the test
                        // passes and the index advances. At index 2 both parts fail, so the last
                        // group stays.
                        if (!finished || groupIndex.intValue < groups.size - 1) {
                            groupIndex.intValue = groupIndex.intValue + 1
                        }
                    }
                }
            )
        }
    } else {
        // after the last group, keep showing it unless finished
        if (!finished) {
            // Guards groups.last(), which throws on an empty list, so empty groups render nothing.
            if (groups.isNotEmpty()) {
                // The separate key gives this copy fresh state, so the last group types out once
                // more. It passes no onAllFinished, so nothing follows.
                key("finalGroup") {
                    TalkSequence(
                        groups.last(),
                        typingSpeed,
                        messageDelay
                    )
                }
            }
        }
    }
}

/**
 * Lays out the conversation between a female avatar on the left and a male avatar on the right,
 * bottom-aligned below the status bar. Timings are fixed: 2000 ms between groups, 50 ms per
 * character and 600 ms between messages. finished defaults to true, so playback stops on the last
 * group.
 */
@Composable fun TalkDemo(groups: List<List<Message>>, finished: Boolean = true) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // The 48 dp top padding comes after fillMaxHeight, so this image is drawn 48 dp shorter
        // than the male one.
        Image(
            painter = painterResource(id = R.drawable.female_avatar),
            contentDescription = "female avatar",
            modifier = Modifier
                .fillMaxHeight()
                .padding(top = 48.dp),
            contentScale = ContentScale.FillHeight
        )
        // Only this child has a weight, so it takes the width left after both images are measured.
        Box(modifier = Modifier.weight(1.4f)) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // finished is passed by position as the fifth argument, matching
                // GroupedTalkSequence's finished parameter.
                GroupedTalkSequence(
                    groups = groups,
                    groupDelay = 2000L,
                    typingSpeed = 50L,
                    messageDelay = 600L,
                    finished
                )
            }
        }
        Image(
            painter = painterResource(id = R.drawable.male_avatar),
            contentDescription = "male avatar",
            modifier = Modifier
                .fillMaxHeight(),
            contentScale = ContentScale.FillHeight
        )
    }
}

// bubble
@Composable fun TalkBubble(
    text: String,
    message: Message,
    modifier: Modifier = Modifier,
    typingSpeed: Long = 50L,      // ms per character
    start: Boolean = true,
    immediate: Boolean = false,
    onFinished: (() -> Unit)? = null
) {
    // Starts as the whole text when immediate and as empty otherwise, so finished messages never
    // show blank.
    val visibleText = remember { mutableStateOf(if (immediate) text else "") }
    // Restarts when start, text or immediate change. onFinished is not a key, so the callback
    // captured at launch is the one called. Example: a five-character text at 50 ms per character
    // gains one character every 50 ms and calls onFinished about 250 ms after starting. An empty
    // text calls it at once.
    LaunchedEffect(start, text, immediate) {
        // A paused or immediate bubble neither types nor calls onFinished.
        if (!start || immediate) return@LaunchedEffect
        // Clears text left from an earlier run before retyping.
        visibleText.value = ""
        for (i in text.indices) {
            // Each step shows a prefix one character longer and then delays, so a delay also
            // follows the last character before onFinished.
            visibleText.value = text.substring(0, i + 1)
            delay(typingSpeed)
        }
        onFinished?.invoke()
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Text(
            visibleText.value,
            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
            color = message.speakerType.bubbleTextColor,
            fontSize = 14.sp, lineHeight = 20.sp)
    }
}

// left bubble
@Composable fun LeftTalkBubble(
    message: Message,
    modifier: Modifier = Modifier,
    start: Boolean = true,
    typingSpeed: Long = 50L,      // ms per character
    immediate: Boolean = false,
    onFinished: (() -> Unit)? = null
) {
    // Start-aligned row. The inner Box caps tag and bubble together at 160 dp, and the bubble's 16
    // dp top offset leaves room for the tag BubbleTag draws over it.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(modifier = Modifier
            .widthIn(max = 160.dp)) {
            BubbleTag(message)

            // left text container
            Box(modifier = Modifier.padding(top = 16.dp)) {
                // The caller's modifier is extended into the bubble's look: a width of 80 to 160
                // dp, a background in the speaker type's color and the speaker's shape, then inner
                // padding.
                TalkBubble(
                    text = message.text,
                    message = message,
                    modifier = modifier
                        .widthIn(min = 80.dp, max = 160.dp) // max width of bubble
                        .background(
                            message.speakerType.bubbleContainerColor,
                            message.speaker.shape
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    typingSpeed = typingSpeed,
                    start = start,
                    immediate = immediate,
                    onFinished = onFinished
                )
            }
        }
    }
}

/**
 * Draws the speaker type's label as a rounded chip inside the enclosing bubble Box, placed by the
 * speaker's tag alignment and padding. Nothing is drawn for SpeakerType.NONE. The BoxScope
 * receiver supplies align, and zIndex 2 draws the chip above the sibling bubble.
 */
@Composable
private fun BoxScope.BubbleTag(message: Message) {
    if (message.speakerType != SpeakerType.NONE)
        Box(modifier = Modifier
            .padding(message.speaker.tagPaddingValues)
            .clip(RoundedCornerShape(16.dp))
            .zIndex(2f)
            .align(message.speaker.tagAlignment)
            .background(
                message.speakerType.tagContainerColor,
                RoundedCornerShape(16.dp)
            ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                message.speakerType.label,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                color = message.speakerType.tagTextColor,
                fontSize = 12.sp,
            )
        }
}

/**
 * Mirrors LeftTalkBubble with end alignment. The caller's modifier is used on the outer Box, which
 * is 40 to 160 dp wide, and again on the bubble. The bubble sits 8 dp below the top instead of 16
 * dp.
 */
@Composable
fun RightTalkBubble(
    message: Message,
    modifier: Modifier = Modifier,
    start: Boolean = true,
    typingSpeed: Long = 50L,      // ms per character
    immediate: Boolean = false,
    onFinished: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        Box(modifier = modifier
            .widthIn(40.dp, max = 160.dp)) {
            BubbleTag(message)

            // right text container
            Box(modifier = Modifier.padding(top = 8.dp)
            ) {
                TalkBubble(
                    text = message.text,
                    message = message,
                    modifier = modifier
                        .widthIn(max = 160.dp)
                        .background(
                            message.speakerType.bubbleContainerColor,
                            message.speaker.shape
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    typingSpeed = typingSpeed,
                    start = start,
                    immediate = immediate,
                    onFinished = onFinished
                )
            }
        }
    }
}

/**
 * Previews TalkDemo in the top 35 percent of a pink-to-white gradient screen, using three groups
 * of three messages and finished true, so playback ends on the third group. The lower 65 percent
 * column is empty.
 */
@Preview @Composable private fun TalkDemoPreview() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFFFFE5E5),
                        Color(0xFFFFFFFF),
                        Color(0xFFFFFFFF),
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.35f),
            contentAlignment = Alignment.TopStart
        ) {
            TalkDemo(
                groups = listOf(listOf(
                        Message(
                            Speaker.LEFT,
                            "你好啊，我们一起去自习室上晚自习好吗？",
                            speakerType = SpeakerType.AI
                        ),
                        Message(
                            Speaker.RIGHT,
                            "不，你只是想贪恋我的美色，我拒绝！",
                            speakerType = SpeakerType.YOU
                        ),
                        Message(
                            Speaker.RIGHT,
                            "我要和我的好兄弟一起去打篮球，你离我远一点！",
                            speakerType = SpeakerType.AI
                        )
                    ),
                    listOf(
                        Message(
                            Speaker.LEFT,
                            "昨天的作业写完了吗？我可以帮你讲一讲。",
                        ),
                        Message(
                            Speaker.RIGHT,
                            "写完了，我自己就能搞定。",
                            speakerType = SpeakerType.YOU
                        ),
                        Message(
                            Speaker.LEFT,
                            "那好吧，有需要再找我。",
                            speakerType = SpeakerType.AI
                        )
                    ),
                    listOf(
                        Message(
                            Speaker.RIGHT,
                            "其实……谢谢你一直关心我。",
                            speakerType = SpeakerType.YOU
                        ),
                        Message(
                            Speaker.LEFT,
                            "那今晚还去自习吗？"
                        ),
                        Message(
                            Speaker.RIGHT,
                            "去。一起。",
                            speakerType = SpeakerType.AI
                        )
                    ),
                ),
                finished = true
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.65f)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        }
    }
}
