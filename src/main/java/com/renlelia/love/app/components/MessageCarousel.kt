/*
 * Two Compose carousels show one message at a time in a fixed-height box, sliding each one upward
 * while it fades in and out. Each keeps a remembered list of MessageAnimState entries. A
 * LaunchedEffect coroutine adds an entry, moves it through ENTERING, CENTER, EXITING and REMOVED
 * with fixed delays, then changes its own key state so it runs again for the next message.
 * Rendering maps each entry's phase to target values for vertical offset and alpha, which
 * animateFloatAsState tweens over 500 ms. MessageCarousel cycles through a caller's list, while
 * DynamicMemberCarousel builds its text from a random four-digit suffix and a member count that
 * keeps growing.
 */
package com.renlelia.love.app.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlelia.love.app.R
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * 消息轮播组件
 * 支持淡入淡出的消息轮播效果，自动循环播放
 * @param messages 消息列表
 * @param loopCount 循环次数，0表示无限循环
 * @param modifier 修饰符
 * @param height 轮播区域高度
 * @param backgroundColor 背景色
 * @param contentColor 内容文本颜色
 * @param onMessageComplete 消息循环完成回调
 */
@Composable
fun MessageCarousel(
    messages: List<String>,
    loopCount: Int = 0,
    modifier: Modifier = Modifier,
    height: Dp = 120.dp,
    backgroundColor: Color = Color.Black.copy(alpha = 0.7f),
    contentColor: Color = Color.White,
    onMessageComplete: (() -> Unit)? = null
) {
    // An empty list renders nothing, and returning here also keeps the modulo and indexing below
    // from running with a size of zero.
    if (messages.isEmpty()) return

    // These two counters are the effect's keys. Changing either one after a message finishes is
    // what schedules the next message.
    var currentIndex by remember { mutableIntStateOf(0) }
    var currentLoop by remember { mutableIntStateOf(0) }
    // Usually holds only the message currently animating, because each entry is filtered out
    // before the next one is added.
    var messageStates by remember { mutableStateOf<List<MessageAnimState>>(emptyList()) }

    // Keyed on both counters so each finished message restarts this effect for the next one. When
    // the index wraps the loop advances, so the key still changes on every step.
    LaunchedEffect(currentIndex, currentLoop) {
        // Once a finite loopCount is reached, the final key change still restarts the effect, and
        // it stops here without adding anything. For example, with loopCount 3 and 5 messages, the
        // effect stops after the 15th message.
        if (loopCount != 0 && currentLoop >= loopCount) {
            return@LaunchedEffect
        }
        
        val now = System.currentTimeMillis()
        // The key stays unique across loops, for example index 2 in loop 1 of a 5-item list gives
        // 2 + 1 * 5 = 7. By the time a later cycle runs, earlier states have been removed.
        val id = currentIndex + currentLoop * messages.size
        
        // The entry starts in ENTERING, so its animations begin at their ENTERING targets: half
        // the height below centre and fully transparent. Nothing visibly moves yet.
        messageStates = messageStates + MessageAnimState(
            message = messages[currentIndex % messages.size],
            key = id,
            now,
            phase = MessagePhase.ENTERING
        )
        
        delay(500) // 进入动画
        
        // Switching to CENTER is what starts the visible 500 ms slide up to the centre and fade
        // in. That tween plays during the 1000 ms stay that follows.
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.CENTER) else it
        }
        
        delay(1000) // 停留时间
        
        // EXITING targets half the height above centre at alpha 0, and the 500 ms delay below
        // matches the tween's length.
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.EXITING) else it
        }
        delay(500) // 退出动画
        
        // The entry is marked REMOVED and dropped in the same step, so the REMOVED phase never
        // reaches the renderer.
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.REMOVED) else it
        }.filter { it.phase != MessagePhase.REMOVED }
        // Wraps to 0 after the last message, and the loop counter advances on each wrap.
        val nextIndex = (currentIndex + 1) % messages.size
        // Because the loop counter advances whenever the index wraps, the key pair changes even
        // for a one-message list, where nextIndex is always 0.
        if (nextIndex == 0) {
            currentLoop++
        }
        currentIndex = nextIndex
        
        // Runs right after the last message of the last loop. The restart this triggers then exits
        // at the check above.
        if (loopCount > 0 && currentLoop >= loopCount) {
            onMessageComplete?.invoke()
        }
    }
    
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        // Inside the preview tool this shows the first message statically instead of the animated
        // entries.
        if (LocalInspectionMode.current) {
            // 预览模式下展示第一条文本
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = messages.first(),
                    color = contentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            }
            // Box is an inline function, so this return leaves MessageCarousel itself and skips
            // the animated branch.
            return
        }

        // Each entry gets its own animated offset and alpha. Their initial values are the targets
        // for the phase the entry has when it is first composed.
        messageStates.forEach { state ->
            val offsetY = animateFloatAsState(
                targetValue = when (state.phase) {
                    // height.value is the number of dp, so a 120.dp carousel enters from 60 below
                    // and exits to 60 above, converted back with .dp.
                    MessagePhase.ENTERING -> height.value / 2
                    MessagePhase.EXITING -> -height.value / 2
                    else -> 0f
                },
                animationSpec = tween(500),
                label = "offsetY${state.key}"
            )
            
            // Alpha is 1 only in CENTER, so the text fades in as it rises and fades out as it
            // leaves.
            val alpha = animateFloatAsState(
                targetValue = when (state.phase) {
                    MessagePhase.CENTER -> 1f
                    else -> 0f
                },
                animationSpec = tween(500),
                label = "alpha${state.key}"
            )
            
            // The offset moves the card inside the outer box without changing the space the outer
            // box takes up.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = offsetY.value.dp)
                    .alpha(alpha.value)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = state.message,
                    color = contentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * 动态会员消息轮播组件
 * 显示随机购买和累计会员数的轮播效果
 * @param loopCount 循环次数，0表示无限循环
 * @param modifier 修饰符
 * @param height 轮播区域高度
 * @param backgroundColor 背景色
 * @param leftIcon 购买文本前的图标
 * @param rightIcon 会员数文本前的图标
 * @param initialMemberCount 初始会员数
 * @param onMessageComplete 消息循环完成回调
 */
@Composable
fun DynamicMemberCarousel(
    loopCount: Int = 0,
    modifier: Modifier = Modifier,
    height: Dp = 120.dp,
    backgroundColor: Color = Color.Black.copy(alpha = 0.7f),
    leftIcon: ImageVector = Icons.Default.Star,
    rightIcon: ImageVector = Icons.Default.Star,
    initialMemberCount: Int = 25326,
    onMessageComplete: (() -> Unit)? = null
) {
    // 从25326开始累计会员数
    var memberCount by remember { mutableIntStateOf(initialMemberCount) }
    // Stays 0 when loopCount is 0, because the advance below is guarded by loopCount > 0.
    var currentLoop by remember { mutableIntStateOf(0) }
    // The entries here carry empty text, because the row below builds its content from the live
    // suffix and member count.
    var messageStates by remember { mutableStateOf<List<MessageAnimState>>(emptyList()) }
    // Random.nextInt excludes the upper bound, so the suffix is between 1000 and 9998. remember
    // keeps the value across recompositions until the effect replaces it.
    var currentPhoneSuffix by remember { mutableIntStateOf(Random.nextInt(1000, 9999)) }

    // Keyed on memberCount, which grows by at least 1 on every step, so the effect restarts after
    // every message even while currentLoop stays the same.
    LaunchedEffect(memberCount, currentLoop) {
        if (loopCount != 0 && currentLoop >= loopCount) {
            return@LaunchedEffect
        }
        
        val now = System.currentTimeMillis()
        // For example, the first message with the default count in loop 0 gets key 25326. The loop
        // term offsets keys once currentLoop starts advancing.
        val id = memberCount + currentLoop * 10000
        
        messageStates = messageStates + MessageAnimState(
            message = "",
            key = id,
            now,
            phase = MessagePhase.ENTERING
        )
        
        // As in MessageCarousel, the entry sits at its initial ENTERING values during this delay.
        // The visible slide starts when the phase becomes CENTER.
        delay(500) // 进入动画
        
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.CENTER) else it
        }
        
        // The stay is 2000 ms here, compared with 1000 ms in MessageCarousel.
        delay(2000) // 停留时间
        
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.EXITING) else it
        }
        
        delay(500) // 退出动画
        
        // Marking the entry REMOVED and filtering it out at once leaves the list empty before the
        // next entry is added.
        messageStates = messageStates.map {
            if (it.key == id) it.copy(phase = MessagePhase.REMOVED) else it
        }.filter { it.phase != MessagePhase.REMOVED }
        
        // 每次动画完成后增加1-4的随机数
        memberCount += Random.nextInt(1, 5)
        // The suffix changes only after the message has left, so the shown text stays the same for
        // its whole animation.
        currentPhoneSuffix = Random.nextInt(1000, 9999) // 更新电话尾号
        // The loop counter depends on the total growth of the count, not on the number of
        // messages. With loopCount 3, increments of 2 and 2 give 4 ≥ 3, so the second step
        // advances currentLoop to 1. Every later step advances it again.
        if (loopCount > 0 && memberCount - initialMemberCount >= loopCount) {
            currentLoop++
        }
        
        // The callback runs once currentLoop reaches loopCount. The restart that follows returns
        // at the first check without adding an entry.
        if (loopCount > 0 && currentLoop >= loopCount) {
            onMessageComplete?.invoke()
        }
    }
    // 计算动态圆角半径
    val cornerRadius = height.value * 2 // 使用高度乘以2作为圆角半径
    
    // cornerRadius is a Float, so this RoundedCornerShape overload takes pixels. With height
    // 100.dp, the radius is 200f, and the same shape is used for background, border and clip.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(
                color = Color(0x80EBD8F3),
                shape = RoundedCornerShape(cornerRadius) // 使用动态计算的圆角半径
            )
            .border(
                width = 1.dp,
                color = Color.White,
                shape = RoundedCornerShape(cornerRadius) // 使用相同的动态圆角半径
            )
            .clip(RoundedCornerShape(cornerRadius)), // 使用动态计算的圆角半径
        contentAlignment = Alignment.Center // 将内容垂直居中
    ) {
        // Same phase-to-offset and alpha mapping as MessageCarousel, so both carousels move the
        // same way.
        messageStates.forEach { state ->
            val offsetY = animateFloatAsState(
                targetValue = when (state.phase) {
                    MessagePhase.ENTERING -> height.value / 2
                    MessagePhase.EXITING -> -height.value / 2
                    else -> 0f
                },
                animationSpec = androidx.compose.animation.core.tween(500),
                label = "offsetY${state.key}"
            )
            // Fully opaque only in CENTER.
            val alpha = animateFloatAsState(
                targetValue = when (state.phase) {
                    MessagePhase.CENTER -> 1f
                    else -> 0f
                },
                animationSpec = androidx.compose.animation.core.tween(500),
                label = "alpha${state.key}"
            )
            // Clipped to a small 8.dp radius and filled with backgroundColor, which the preview
            // sets to transparent so the outer tinted pill shows through.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = offsetY.value.dp)
                    .alpha(alpha.value)
                    .clip(RoundedCornerShape(8.dp))
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Color.Unspecified applies no tint, so the vector draws in its own colours.
                    Icon(
                        imageVector = leftIcon,
                        contentDescription = null,
                        modifier = Modifier.padding(end = 4.dp),
                        tint = Color.Unspecified
                    )

                    // This annotated string has a grey part followed by a red part.
                    BasicText(
                        text = buildAnnotatedString {
                            pushStyle(SpanStyle(color = Color(0xFF3D3D3D), fontSize = 12.sp, fontWeight = FontWeight.W400))
                            // %04d zero-pads to four digits. With the suffix range above, the
                            // value already has four digits.
                            append(String.format("%04d购买",currentPhoneSuffix))
                            // The second pushStyle is stacked without a pop, so the text appended
                            // after it takes the red style.
                            pushStyle(SpanStyle(color = Color(0xFFFF1A51), fontSize = 12.sp, fontWeight = FontWeight.W400))
                            append("终身会员服务")


                        },
                    )

                    // The padding goes after the icon, so there is no gap between the first text
                    // and this icon.
                    Icon(
                        imageVector = rightIcon,
                        contentDescription = null,
                        modifier = Modifier.padding(end = 4.dp),
                        tint = Color.Unspecified
                    )

                    BasicText(
                        text = buildAnnotatedString {
                            pushStyle(SpanStyle(color = Color(0xFF3D3D3D), fontSize = 12.sp, fontWeight = FontWeight.W400))
                            append("累计会员")
                            pushStyle(SpanStyle(color = Color(0xFFFF1A51), fontSize = 12.sp, fontWeight = FontWeight.W400))
                            // Reads memberCount directly, so the shown total changes as soon as
                            // the effect increments it, even while this entry is still on screen.
                            append("${memberCount}人")
                        },
                    )
                }
            }
        }
    }
}

//测试代码
@Preview(showBackground = true, backgroundColor = 0xFFD5FFFF)
@Composable
fun MessageCarouselPreview() {
    // Eight sample strings, enough for the index to wrap and advance the loop counter in an
    // interactive preview.
    val messages = listOf(
        "🎉 欢迎使用快乐格子输入法！",
        "✨ 发现更多有趣的功能1",
        "✨ 发现更多有趣的功能2",
        "✨ 发现更多有趣的功能3",
        "✨ 发现更多有趣的功能4",
        "✨ 发现更多有趣的功能5",
        "🚀 开始你的输入体验吧",
        "💝 感谢您的使用！"
    )
    // loopCount 0 makes the cycle endless, so onMessageComplete is left out.
    MessageCarousel(
        messages = messages,
        loopCount = 0, // 无限循环
        modifier = Modifier,
        height = 100.dp,
        backgroundColor = Color(0xFF1976D2).copy(alpha = 0.9f),
        contentColor = Color.White
    )
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFADD3F3 // 添加背景色
)
@Composable
fun DynamicMemberCarouselPreview() {
    val context = LocalContext.current
    // 添加Box包裹并设置背景
    Box(
        modifier = Modifier
            .background(Color(0xFFEBD8F3))  // 设置背景色
            .height(100.dp),  // 设置合适的高度
        contentAlignment = Alignment.Center
    ) {
        // vectorResource turns the app's drawable resources into ImageVector values for the two
        // icon parameters.
        val rose = ImageVector.vectorResource(id = R.drawable.rose)
        val loveHeart = ImageVector.vectorResource(id = R.drawable.love_heart)


        // Uses the default starting count of 25326 and a transparent card background, so only the
        // outer tinted rounded box and the icon row show.
        DynamicMemberCarousel(
            loopCount = 0,
            modifier = Modifier,
            height = 100.dp,
            backgroundColor = Color.Transparent,
            leftIcon = rose,
            rightIcon = loveHeart
        )
    }
}
