/*
 * Runs a guided tutorial over an example chat screen, driven by a single step counter that each
 * overlay click moves from its own index to the next one. Step 0 points at a target that
 * ChatExampleScreen reports once it is laid out, and copies a fixed phrase to the clipboard. Steps
 * 1 to 3 point at rectangles stored as JSON strings in the ime prefs. Step 1 requests a reply for
 * that same phrase, and step 2 marks it sent; both results go back into ChatExampleScreen. Step 4
 * shows the completion overlay and reports the final step through onStep.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.network.ChatService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.views.guide.GuideCompleteOverlay
import com.renlelia.love.app.views.guide.GuideOverlay

@Composable
fun GuideChatExampleScreen(onStep: ((Int) -> Unit)? = null,
                           onError: ((String) -> Unit)? = null,
                           onFinish: () -> Unit = {}) {
    // Used only to convert the chat target's width from px to dp for the step 0 offset.
    val context = LocalContext.current
    // Only overlay clicks change this value; after the step 4 click it becomes 5, and no branch
    // below draws anything for 5.
    var step by remember {
        mutableIntStateOf(0)
    }
    // Stays null until ChatExampleScreen reports its target, so steps 0 and 4 draw nothing before
    // first layout.
    var chatRect by remember {
        mutableStateOf<Rect?>(null)
    }
    // Holds the generated reply from step 1 and is passed to ChatExampleScreen as sendText.
    var reply by remember {
        mutableStateOf("")
    }
    // Set at step 2 and passed to ChatExampleScreen as guideToSend.
    var sent by remember {
        mutableStateOf(false)
    }
    val clipboardManager = LocalClipboardManager.current
    // True while the step 1 request is in flight; it shows the spinner and makes repeat taps
    // return early.
    var requesting by remember {
        mutableStateOf(false)
    }
    // In preview or inspection mode both effects are skipped, so nothing is logged.
    if (LocalInspectionMode.current.not()) {
        LaunchedEffect(Unit) {
            LogEventUtils.onEvent("guide_chat_example", mapOf("action" to "guide_chat_example_show"))
        }
        // Keyed on step, so the effect runs once per stage, including the initial 0; for example,
        // step 2 logs "guide_chat_example_step_2".
        LaunchedEffect(step) {
            LogEventUtils.onEvent("guide_chat_example", mapOf("action" to "guide_chat_example_step_$step"))
        }
    }

    // Each rectangle read from here is a JSON object with left, top, right and bottom keys.
    val ime = AppPrefs.instance.ime
    Box(modifier = Modifier
        .fillMaxSize()
        .safeClickable({}),
        contentAlignment = Alignment.TopStart) {

        // The zIndex of 100 draws the spinner above the gradient column, which keeps the default
        // z-index.
        if (requesting) { // 显示一个全屏的请求等待框
            Box(modifier = Modifier.fillMaxSize().zIndex(100f), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        Column(modifier = Modifier
            .fillMaxSize()
            .background(brush = Brush.verticalGradient(listOf(
                Color(0xFF9370DB), Color(0x339370DB),
                Color(0x009370DB), Color(0x009370DB),
            )))
            .safeClickable({}),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Storing the reported rect triggers a recomposition, and that makes the step 0
            // overlay appear.
            ChatExampleScreen(modifier = Modifier
                .fillMaxWidth()
                .weight(1f), onTargetPositioned = {
                // chat 布局产生了
                chatRect = it
            }, sendText = reply, guideToSend = sent,
                isGuideMode = true,
                onNavigateToHome = onFinish)
        }

        if (step == 0) {
            if (chatRect != null) {
                // The copied phrase is the same text that the step 1 request sends, so the
                // generated reply answers what was copied.
                GuideOverlay(targetRect = chatRect!!, onClick = {
                    clipboardManager.setText(AnnotatedString("我想你了"))
                    step = it + 1
                }, index = step,
                    text = "点击这里\n复制Ta的对话",
                    offsetX = (AppUtils.pxToDp(context, chatRect!!.run {
                        // The offset is half the target width in dp plus 16dp; for example, if
                        // pxToDp returns 200 for the width, offsetX is 116dp.
                        this.right - this.left
                    }) / 2).dp + 16.dp,
                    offsetY = (18).dp,
                    showBelow = true,
                    padding = PaddingValues(start = 20.dp, end = 20.dp)
                )
            }
        } else if (step == 1) {
            // The rectangle is parsed again on every recomposition of this step.
            val rect = JSONObject.parseObject(ime.guideTagRect.value)
            // On a click, the handler uses the first kb tag. On success it stores the reply, moves
            // to stage + 1 and clears requesting. On failure it reports a message through onError
            // and clears requesting, but leaves step at 1 so the user can tap again.
            GuideOverlay(targetRect = Rect(left = rect.getFloat("left"),
                top = rect.getFloat("top"),
                right = rect.getFloat("right"),
                bottom = rect.getFloat("bottom")),
                contentAlignment = Alignment.BottomEnd,
                onClick = { stage ->
                if (requesting) return@GuideOverlay
                requesting = true
                val kbTag = AuthUtils.getKbTags()[0]
                ChatService.requestChat(kbTag.id, "我想你了", ChatService.ChatType.REPLY, tagType = kbTag.tagType,
                    success = {
                    reply = it
                        step = stage + 1
                        requesting = false
                }, failure = {
                    onError?.invoke("哎呀，出错了，再试试看？")
                        requesting = false
                })

            }, index = 1, offsetY = 20.dp, showBelow = false,
                text = "点击人设\n一键生成高质量回复",
                padding = PaddingValues(start = 20.dp, end = 20.dp)
            )
        } else if (step == 2) {
            // This step does not dim the background; tapping marks the reply as sent and moves to
            // step 3.
            val rect = JSONObject.parseObject(ime.guideSendRect.value)
            GuideOverlay(targetRect = Rect(left = rect.getFloat("left"),
                top = rect.getFloat("top"),
                right = rect.getFloat("right"),
                bottom = rect.getFloat("bottom")),
                contentAlignment = Alignment.BottomStart,
                padding = PaddingValues(10.dp,
                bottom = 60.dp,
                    end = 20.dp),
                onClick = {
                    sent = true
                    step = it + 1
                }, index = 2,
                offsetX = (-20).dp,
                offsetY = 20.dp,
                dimBackground = false,
                showBelow = false,
                text = "点击发送按钮，把喜欢的答复发送给Ta"
            )
        } else if (step == 3) {
            // Tapping the highlighted logo area only moves to step 4.
            val rect = JSONObject.parseObject(ime.guideLogoRect.value)
            GuideOverlay(targetRect = Rect(left = rect.getFloat("left"),
                top = rect.getFloat("top"),
                right = rect.getFloat("right"),
                bottom = rect.getFloat("bottom")),
                onClick = {
                step = it + 1
            }, index = 3,
                text = "这里还有日常输入法~",
                offsetX = 20.dp,
                padding = PaddingValues(start = 20.dp, end = 20.dp),
                offsetY = 20.dp,
                dimBackground = false,
                showBelow = true,
                contentAlignment = Alignment.BottomEnd
            )
        } else if (step == 4) {
            // Completion also waits for chatRect. Inside the click handler, step is written before
            // onStep reads it, so with index 4 onStep receives 5.
            if (chatRect != null) {
                GuideCompleteOverlay(onClick = {
                    step = it + 1
                    onStep?.invoke(step)
                }, index = step)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun GuideChatExampleScreenPreview() {
    // Runs with the default callbacks; inspection mode is on in previews, so no events are logged.
    GuideChatExampleScreen()
}
