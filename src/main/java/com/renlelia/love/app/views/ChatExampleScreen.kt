/*
 * Shows a practice chat screen whose message list is loaded from app preferences and trimmed to
 * the last 12 entries. Empty strings in the list are blank placeholder rows, and the last
 * placeholder reports its on-screen bounds through onTargetPositioned. Sending appends the typed
 * text, then 500 ms later appends a new placeholder, trims the list again and saves it as a JSON
 * array. Guide mode can prefill or auto-send text, waits for keyboard tag data, and reserves space
 * below the input bar for a keyboard preview. In preview tooling, fixed sample data replaces
 * preferences, effects and the Android view.
 */
package com.renlelia.love.app.views

import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alibaba.fastjson2.JSONArray
import com.torsarex.common.prefs.AppPrefs
import com.lanvero.imemodule.singleton.EnvironmentSingleton
import com.lanvero.imemodule.view.KeyboardPreviewView
import kotlinx.coroutines.delay

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ChatExampleScreen(
    modifier: Modifier = Modifier,
    imeManager: InputMethodManager? = null,
    onTargetPositioned: ((Rect) -> Unit)? = null,
    sendText: String = "",
    guideToSend: Boolean = false,
    isGuideMode: Boolean = false,
    onNavigateToHome: () -> Unit = {}
) {
    val isInspecting = LocalInspectionMode.current
    // Seeded from sendText only on first composition; later changes to sendText reach the field
    // through the LaunchedEffect keyed on it.
    val chatTextInput = remember { mutableStateOf(sendText) }
    val messages = remember {
        mutableStateOf(
            if (isInspecting) {
                // Sample data for the preview: one message between two placeholders, so both row
                // kinds render.
                listOf("", "你好啊", "")
            } else {
                // The stored value is parsed as a JSON array of strings; if parsing gives null, a
                // single empty placeholder is used so a target row still exists.
                val stored = JSONArray.parseArray(AppPrefs.instance.ime.chatExampleMessages.value, String::class.java)
                    ?: listOf("")
                // Keeps only the newest 12 entries; for 15 stored entries this is subList(3, 15),
                // indices 3 to 14.
                if (stored.size > 12) {
                    stored.subList(stored.size - 12, stored.size)
                } else stored
            }
        )
    }
    // 引导模式下等待键盘标签数据加载（最多约 3 秒）
    val kbTagsReady = remember { mutableStateOf(false) }
    // Outside guide mode, or while inspecting, the flag is set straight away without polling.
    if (!isInspecting && isGuideMode) {
        LaunchedEffect(Unit) {
            // Ready means the tag preference holds text other than an empty string or an empty
            // JSON array "[]".
            val ready = { AppPrefs.instance.ime.kbTags.value.let { it.isNotEmpty() && it != "[]" } }
            if (!ready()) {
                var attempts = 0
                // Polls at most 30 times, 100 ms apart (about 3 s); after a timeout the flag is
                // still set to true, so the preview appears even without tag data.
                while (attempts < 30) {
                    if (ready()) break
                    delay(100)
                    attempts++
                }
            }
            kbTagsReady.value = true
        }
    } else {
        kbTagsReady.value = true
    }
    val focusRequester = remember { FocusRequester() }
    val listState: LazyListState = rememberLazyListState()
    val imeVisible = rememberImeVisible()

    // Remembered once, but it captures the state holders rather than their values, so each call
    // reads the current input and list.
    val sendChatMsg: () -> Unit = remember {
        {
            // Blank or whitespace-only input is ignored and leaves the field unchanged.
            if (chatTextInput.value.isNotBlank()) {
                messages.value = messages.value + chatTextInput.value
                chatTextInput.value = ""
                // The sent text is shown at once; the placeholder append, the trim to 12 and the
                // save happen only after 500 ms on the main thread. With 12 entries, sending gives
                // 13, the delayed step gives 14 and then subList(2, 14).
                Handler(Looper.getMainLooper()).postDelayed({
                    messages.value = messages.value + ""
                    if (messages.value.size > 12) {
                        messages.value = messages.value
                            .subList(messages.value.size - 12, messages.value.size)
                    }
                    AppPrefs.instance.ime.chatExampleMessages.value =
                        JSONArray(messages.value).toString()
                }, 500)
            }
        }
    }

    if (!isInspecting) {
        // sendText 参数变化时自动填入
        LaunchedEffect(sendText) {
            if (sendText.isNotBlank()) {
                chatTextInput.value = sendText
            }
        }

        // Fires once each time guideToSend changes to true; sending again needs it to go back to
        // false first.
        LaunchedEffect(guideToSend) {
            if (guideToSend) {
                sendChatMsg()
            }
        }

        // 非引导模式下让输入框获取焦点
        LaunchedEffect(isGuideMode) {
            // Focus is requested only outside guide mode.
            if (!isGuideMode) {
                focusRequester.requestFocus()
            }
        }

        // 键盘弹出且有消息时滚动到最底部
        LaunchedEffect(imeVisible, messages.value.size) {
            // Reruns whenever IME visibility or the message count changes; the target index equals
            // the message count, e.g. 3 for three entries, and scrolling starts after a 250 ms
            // wait.
            if (imeVisible && messages.value.isNotEmpty()) {
                val index = messages.value.size + 1
                delay(250)
                listState.animateScrollToItem(index - 1, 0)
            }
        }
    }

    // imePadding on the outer box lifts the whole scaffold, including the input bar, above the
    // soft keyboard.
    Box(modifier = modifier.imePadding()) {
        // The back icon calls onNavigateToHome; the settings icon opens the system input method
        // picker and does nothing when imeManager is null.
        Scaffold(
            modifier = Modifier,
            containerColor = Color.Transparent,
            topBar = {
                CenterAlignedTopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = onNavigateToHome) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    actions = {
                        IconButton(onClick = { imeManager?.showInputMethodPicker() }) {
                            Icon(Icons.Filled.Settings, contentDescription = null)
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent
                    )
                )
            }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Color(0xFFF2F2F2),
                    )
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the list all height left over after the input bar and the
                // optional keyboard area.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
                    state = listState
                ) {
                    // Each entry becomes one item with no key, so items are identified by
                    // position; empty strings become placeholder targets and other strings become
                    // message bubbles.
                    messages.value.forEachIndexed { index, message ->
                        if (message.isEmpty()) {
                            item {
                                // The index and the full list are passed so the target can check
                                // whether it is the last entry.
                                ChatExampleScreenTarget(index, onTargetPositioned, messages.value)
                            }
                        } else {
                            item {
                                ChatExampleScreenMessage(message)
                            }
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFCCCCCC)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .background(
                                    color = Color.White,
                                    shape = RoundedCornerShape(4.dp)
                                )
                        ) {
                            // The IME Send action calls sendChatMsg, the same path that
                            // guideToSend triggers.
                            BasicTextField(
                                value = chatTextInput.value,
                                onValueChange = { st -> chatTextInput.value = st },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                                    .focusRequester(focusRequester),
                                textStyle = TextStyle(
                                    color = Color.Black,
                                    textDecoration = TextDecoration.None
                                ),
                                keyboardOptions = KeyboardOptions(
                                    imeAction = ImeAction.Send
                                ),
                                keyboardActions = KeyboardActions(onSend = { sendChatMsg() }),
                                decorationBox = { innerTextField ->
                                    Box(contentAlignment = Alignment.CenterStart) {
                                        innerTextField()
                                    }
                                }
                            )
                        }
                    }
                }

                if (isGuideMode) {
                    // Height is the screen width converted to pixels, times
                    // KEY_BOARD_HEIGHT_RATIO, converted back to dp; previews use a fixed 250 dp
                    // instead.
                    val keyboardHeight =
                        if (isInspecting) 250.dp else {
                            with(LocalDensity.current) {
                                (LocalConfiguration.current.screenWidthDp.dp.toPx() * EnvironmentSingleton.KEY_BOARD_HEIGHT_RATIO).toDp()
                            }
                        }
                    // The box keeps this height even before the preview view exists, so the input
                    // bar does not move when the view appears.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(keyboardHeight)
                    ) {
                        if (!isInspecting && kbTagsReady.value) {
                            // The factory builds the KeyboardPreviewView once when the view enters
                            // composition; later recompositions reuse it.
                            AndroidView(
                                factory = { ctx ->
                                    KeyboardPreviewView(ctx)
                                },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a blank 48 dp row. Only the row at messages.lastIndex reports its bounds in root
 * coordinates, and it does so on every layout pass, so the callback can fire many times while the
 * list scrolls or the keyboard moves it.
 */
@Composable
private fun ChatExampleScreenTarget(
    index: Int,
    onTargetPositioned: ((Rect) -> Unit)?,
    messages: List<String>
) {
    // 最后一个空白占位项向外报告其位置
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .onGloballyPositioned { coordinates ->
                if (index == messages.lastIndex) {
                    onTargetPositioned?.invoke(coordinates.boundsInRoot())
                }
            }
    )
}

/**
 * Draws one message as black text in a white rounded box that fills the row width.
 */
@Composable
private fun ChatExampleScreenMessage(
    message: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(4.dp)
                )
        ) {
            Text(
                text = message,
                color = Color.Black,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun rememberImeVisible(): Boolean {
    // Reads Compose's own inset tracking, so the view's insets listener stays in place and
    // imePadding keeps working.
    // The value is false until the first insets dispatch arrives.
    return WindowInsets.isImeVisible
}

/**
 * Inspection mode makes the screen use sample messages and skip preferences, effects and the
 * keyboard view.
 */
@Preview(showBackground = true)
@Composable
private fun ChatExampleScreenPreview() {
    ChatExampleScreen()
}
